package com.rs.bsx.entity;

public class Menu {
	private int typeid;
	private String name;
	private String url;

	public int getTypeid() {
		return typeid;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Returns name so that list adapters calling toString display the menu name.
	 */
	@Override
	public String toString() {
		return name;
	}
}
