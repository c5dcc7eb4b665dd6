/*
 * Data holder for one holding, filled field by field through setters. Every field except userId
 * has a getter, so the user id can be written but not read back from this class.
 */
package com.prinefen.cfb.com.bean;

/**
 * One holding from apiBack/myQuery.do accList; every field is kept as text.
 */
public class MyQuery {

	private String id;
	/**
	 * Amounts such as account and interest stay strings, so any sum or comparison needs parsing
	 * first, and the caller must handle a field that was never set.
	 */
	private String account;
	private String userId;
	private String interest;
	private String holdDays;
	private String aprN;
	private String othDays;
	private String aprP;
	/**
	 * addTime is stored exactly as given, with no parsing into a date.
	 */
	private String addTime;
	private String fname;

	public String getId() {
		return id;
	}

	public String getAccount() {
		return account;
	}

	public String getInterest() {
		return interest;
	}

	public String getHoldDays() {
		return holdDays;
	}

	public String getAprN() {
		return aprN;
	}

	public String getOthDays() {
		return othDays;
	}

	public String getAprP() {
		return aprP;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getFname() {
		return fname;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public void setHoldDays(String holdDays) {
		this.holdDays = holdDays;
	}

	public void setAprN(String aprN) {
		this.aprN = aprN;
	}

	public void setOthDays(String othDays) {
		this.othDays = othDays;
	}

	public void setAprP(String aprP) {
		this.aprP = aprP;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}
}
