package com.rs.bsx.entity;

/**
 * At registration the trimmed phone number is sent as mname.
 */
public class Member {
	private int mid;
	private String mname;

	public int getMid() {
		return mid;
	}

	public String getMname() {
		return mname;
	}
}
