/*
 * Holds the latest version a server reports: a float version code and a site, plus web and app
 * addresses that can only be set.
 */
package com.ralsanex.mobile.update;

/**
 * 服务器返回的最新版本信息
 */
public class Version {
	private float latestVersionCode;
	private String website;
	private String webUrl;
	private String appUrl;

	public float getlatestVersionCode() {
		return latestVersionCode;
	}

	public void setlatestVersionCode(float latestVersionCode) {
		this.latestVersionCode = latestVersionCode;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}
}
