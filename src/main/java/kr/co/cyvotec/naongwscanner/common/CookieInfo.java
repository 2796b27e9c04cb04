package kr.co.cyvotec.naongwscanner.common;

public class CookieInfo {
	public String domain;
	public String fullUrl;
	public String cookie;
	
	/**
	 * Fields start as empty strings, so readers need no null checks.
	 */
	public CookieInfo() {
		domain = "";
		fullUrl = "";
		cookie = "";
	}
}
