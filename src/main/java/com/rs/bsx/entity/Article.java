package com.rs.bsx.entity;

/**
 * List entry for an article; date is a String that nothing here parses or checks.
 */
public class Article {
	private int aid;
	private String title;
	private String description;
	private String date;
	private String imgurl;
	private String author;
	private String copyfrom;

	public int getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getDate() {
		return date;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getAuthor() {
		return author;
	}

	public String getCopyfrom() {
		return copyfrom;
	}
}
