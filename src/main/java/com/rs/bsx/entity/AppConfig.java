package com.rs.bsx.entity;

import java.util.List;
import java.util.Map;

/**
 * Config data; listAd feeds the banner pager, which treats a null config or null listAd as no ads.
 */
public class AppConfig {
	private String tip1;
	private String tip2;
	private String tel;
	private String code;
	private List<Ad> listAd;
	private Map<String, String> shareMap;

	public String getTip1() {
		return tip1;
	}

	public String getTip2() {
		return tip2;
	}

	public String getTel() {
		return tel;
	}

	public String getCode() {
		return code;
	}

	public List<Ad> getListAd() {
		return listAd;
	}

	public Map<String, String> getShareMap() {
		return shareMap;
	}
}
