package com.rs.bsx.entity;

import java.util.List;

/**
 * count and pageSize describe the page; pictureList may be null.
 */
public class PicTypeList {
	private int count;
	private int pageSize;
	private List<Picture> pictureList;

	public int getCount() {
		return count;
	}

	public int getPageSize() {
		return pageSize;
	}

	public List<Picture> getPictureList() {
		return pictureList;
	}
}
