package com.rs.bsx.entity;

import java.util.List;

/**
 * A page of replies with pageSize and total count; replyList may be null.
 */
public class ReplyList {
	private List<Reply> replyList;
	private int pageSize;
	private int count;

	public List<Reply> getReplyList() {
		return replyList;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getCount() {
		return count;
	}
}
