package com.rs.bsx.entity;

/**
 * Product type entry; pid and rank are ints that are 0 until set.
 */
public class pMenu {
	private int protypeid;
	private int pid;
	private int rank;
	private String protypename;
	private String protypelogo;

	public int getProtypeid() {
		return protypeid;
	}

	public int getPid() {
		return pid;
	}

	public int getRank() {
		return rank;
	}

	public String getProtypename() {
		return protypename;
	}

	public String getProtypelogo() {
		return protypelogo;
	}
}
