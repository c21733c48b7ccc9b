package com.rs.bsx.entity;

/**
 * ptime stays a string; no date parsing is done here.
 */
public class Reply {
	private String author;
	private String ptime;
	private String content;

	public String getAuthor() {
		return author;
	}

	public String getPtime() {
		return ptime;
	}

	public String getContent() {
		return content;
	}
}
