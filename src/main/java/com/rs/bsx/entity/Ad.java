package com.rs.bsx.entity;

/**
 * One banner; image is appended to Constant.URL_AD when the pager shows it.
 */
public class Ad {
	private String image;
	private String url;

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}
}
