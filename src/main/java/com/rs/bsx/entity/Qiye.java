package com.rs.bsx.entity;

/**
 * Company; NQiyeAdapter appends logo to Constant.URL_IMAGE and uses title as the row text.
 */
public class Qiye {
	private int qid;
	private String title;
	private String logo;
	private String content;
	private String tel;
	private String url;
	private String copyfrom;
	private int status;

	public int getQid() {
		return qid;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public String getContent() {
		return content;
	}

	public String getTel() {
		return tel;
	}

	public String getUrl() {
		return url;
	}

	public String getCopyfrom() {
		return copyfrom;
	}

	public int getStatus() {
		return status;
	}
}
