package com.prinefen.cfb.com.bean;

/**
 * One debt-transfer agreement entry (ownListJson.do ownList, type not "0").
 */
public class ZQZRProtocol {

	private String realname;
	private int trunUserId;
	private String type;

	public ZQZRProtocol(String realname, int trunUserId, String type) {
		this.realname = realname;
		this.trunUserId = trunUserId;
		this.type = type;
	}

	public String getRealname() {
		return realname;
	}

	public int getTuId() {
		return trunUserId;
	}

	public String getType() {
		return type;
	}
}
