package com.rs.bsx.entity;

import java.io.Serializable;

/**
 * Serializable so it can travel as an Intent or Bundle extra. Every field is a primitive or a
 * String, and any field added must also be serializable.
 */
public class Product implements Serializable {
	private int id;
	private String title;
	private String cover;
	private String pic;
	private String tel;
	private String description;
	private String qname;
	private String qlogo;
	private String addtime;
	private int hits;
	private int style;
	private int ishuodong;
	/**
	 * start_time and end_time are strings; nothing here parses or compares them.
	 */
	private String start_time;
	private String end_time;
	private double price;
	private double price_full;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCover() {
		return cover;
	}

	public String getPic() {
		return pic;
	}

	public String getTel() {
		return tel;
	}

	public String getDescription() {
		return description;
	}

	public String getQname() {
		return qname;
	}

	public String getQlogo() {
		return qlogo;
	}

	public String getAddtime() {
		return addtime;
	}

	public int getHits() {
		return hits;
	}

	public int getStyle() {
		return style;
	}

	public int getIshuodong() {
		return ishuodong;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public double getPrice() {
		return price;
	}

	public double getPrice_full() {
		return price_full;
	}
}
