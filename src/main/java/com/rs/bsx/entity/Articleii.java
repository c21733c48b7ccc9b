package com.rs.bsx.entity;

/**
 * Detail form of an article: adds content, addtime and replycount; addtime stays a String, and
 * replycount is 0 until set.
 */
public class Articleii {
	private int aid;
	private String title;
	private String author;
	private String addtime;
	private String content;
	private String imgurl;
	private String copyfrom;
	private String description;
	private int replycount;

	public int getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getContent() {
		return content;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getCopyfrom() {
		return copyfrom;
	}

	public String getDescription() {
		return description;
	}

	public int getReplycount() {
		return replycount;
	}
}
