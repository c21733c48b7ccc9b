package com.rs.bsx.entity;

import java.util.List;

/**
 * One page of brands; brandList can be null, and pageSize is 0 unless set.
 */
public class BrandTypeList {
	private int pageSize;
	private List<Brand> brandList;

	public int getPageSize() {
		return pageSize;
	}

	public List<Brand> getBrandList() {
		return brandList;
	}
}
