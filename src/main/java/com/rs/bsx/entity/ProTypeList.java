package com.rs.bsx.entity;

import java.util.List;

/**
 * One page of products with count and pageSize; productList may be null.
 */
public class ProTypeList {
	private int count;
	private int pageSize;
	private List<Product> productList;

	public int getCount() {
		return count;
	}

	public int getPageSize() {
		return pageSize;
	}

	public List<Product> getProductList() {
		return productList;
	}
}
