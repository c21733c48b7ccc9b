package com.rs.bsx.alipay;

/**
 * 支付结果，为空表示支付成功，否则为提示信息
 */
public class Result {
	/**
	 * Set only in the constructor and has no setter, so a Result never changes.
	 */
	private String result;

	public Result(String result) {
		this.result = result;
	}

	public String getResult() {
		return result;
	}
}
