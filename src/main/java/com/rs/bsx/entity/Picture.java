package com.rs.bsx.entity;

/**
 * pics is one String, not a list, and nothing here splits it.
 */
public class Picture {
	private int id;
	private String title;
	private String cover;
	private String pics;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCover() {
		return cover;
	}

	public String getPics() {
		return pics;
	}
}
