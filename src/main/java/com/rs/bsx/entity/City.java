package com.rs.bsx.entity;

public class City {
	private int cityid;
	private int pid;
	private String name;

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns name so that views showing items by toString, such as ArrayAdapter, show the city
	 * name.
	 */
	@Override
	public String toString() {
		return name;
	}
}
