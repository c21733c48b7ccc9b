package com.rs.bsx.entity;

import java.util.List;

/**
 * One page of articles; articleList may be null, and pageSize is 0 unless set.
 */
public class TypeList {
	private int pageSize;
	private List<Article> articleList;

	public int getPageSize() {
		return pageSize;
	}

	public List<Article> getArticleList() {
		return articleList;
	}
}
