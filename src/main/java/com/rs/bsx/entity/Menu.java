package com.rs.bsx.entity;

public class Menu {
	private int typeid;
	private String name;

	public int getTypeid() {
		return typeid;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
