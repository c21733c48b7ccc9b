package com.rs.bsx.entity;

/**
 * brandlogo is a path string; no URL prefix is added here.
 */
public class Brand {
	private int brandid;
	private String brandname;
	private String brandlogo;

	public int getBrandid() {
		return brandid;
	}

	public String getBrandname() {
		return brandname;
	}

	public String getBrandlogo() {
		return brandlogo;
	}
}
