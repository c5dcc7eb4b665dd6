/*
 * Entry built only through its constructor from a name, a user id and a type string; it has no
 * setters. ZQZRProtocol subclasses it.
 */
package com.prinefen.cfb.com.bean;

/**
 * One lending-agreement entry (ownListJson.do ownList, type "0").
 */
public class ZJCJProtocol {

	private String realname;
	private int trunUserId;
	private String type;

	public ZJCJProtocol(String realname, int trunUserId, String type) {
		this.realname = realname;
		this.trunUserId = trunUserId;
		this.type = type;
	}

	public String getRealname() {
		return realname;
	}

	/**
	 * Returns trunUserId under the shorter name getTuId.
	 */
	public int getTuId() {
		return trunUserId;
	}

	public String getType() {
		return type;
	}
}
