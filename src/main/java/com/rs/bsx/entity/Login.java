package com.rs.bsx.entity;

/**
 * Login reply; member and mqiye stay null unless filled in.
 */
public class Login {
	private int status;
	private String message;
	private Member member;
	private Qiye mqiye;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public Member getMember() {
		return member;
	}

	public Qiye getMqiye() {
		return mqiye;
	}
}
