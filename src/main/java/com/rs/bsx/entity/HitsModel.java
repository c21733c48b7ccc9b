package com.rs.bsx.entity;

/**
 * hits is a String here, unlike the int hits field in Product.
 */
public class HitsModel {
	private String hits;

	public String getHits() {
		return hits;
	}
}
