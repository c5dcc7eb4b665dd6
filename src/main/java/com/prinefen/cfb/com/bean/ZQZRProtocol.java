package com.prinefen.cfb.com.bean;

/**
 * One debt-transfer agreement entry (ownListJson.do ownList, type not "0").
 */
public class ZQZRProtocol extends ZJCJProtocol {

	/**
	 * The subtype lets the debt-transfer adapter accept only these entries.
	 */
	public ZQZRProtocol(String realname, int trunUserId, String type) {
		super(realname, trunUserId, type);
	}
}
