package com.rs.bsx.entity;

import java.util.List;

/**
 * One page of companies; NQiyeAdapter shows a null qiyeList as no rows.
 */
public class QiTypeList {
	private int pageSize;
	private List<Qiye> qiyeList;

	public int getPageSize() {
		return pageSize;
	}

	public List<Qiye> getQiyeList() {
		return qiyeList;
	}
}
