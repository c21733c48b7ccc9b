package com.rs.bsx.entity;

import com.lidroid.xutils.db.annotation.Id;

public class JsonString {
	@Id
	private String key;
	private String jsonStr;
	private long dateLong;

	public void setKey(String key) {
		this.key = key;
	}

	public String getJsonStr() {
		return jsonStr;
	}

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}

	public void setDateLong(long dateLong) {
		this.dateLong = dateLong;
	}
}
