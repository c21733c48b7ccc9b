package com.rs.bsx.entity;

/**
 * Version and url are plain strings; nothing here compares or parses them.
 */
public class AppVersion {
	private String url;
	private String version;

	public String getUrl() {
		return url;
	}

	public String getVersion() {
		return version;
	}
}
