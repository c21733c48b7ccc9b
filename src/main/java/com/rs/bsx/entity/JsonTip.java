package com.rs.bsx.entity;

/**
 * Only a status and a message; status is 0 until set.
 */
public class JsonTip {
	private int status;
	private String message;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
