package com.rs.bsx.entity;

/**
 * Order record; isfinished is an int flag and price is text, so no arithmetic happens here.
 */
public class Orderii {
	private String tradeno;
	private String addtime;
	private int isfinished;
	private String orderid;
	private String title;
	private String price;

	public String getTradeno() {
		return tradeno;
	}

	public String getAddtime() {
		return addtime;
	}

	public int getIsfinished() {
		return isfinished;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}
}
