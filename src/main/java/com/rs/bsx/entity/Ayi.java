package com.rs.bsx.entity;

/**
 * Holds only aid, which stays 0 until a value is filled in.
 */
public class Ayi {
	private int aid;

	public int getAid() {
		return aid;
	}
}
