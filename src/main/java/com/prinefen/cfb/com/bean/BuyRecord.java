/*
 * Plain holder for one record: an integer account value and three text fields, each read and
 * written only through a getter and setter with no checks.
 */
package com.prinefen.cfb.com.bean;

public class BuyRecord {
	
	private int account;
	private String addTime, ordid, fname;

	public int getAccount() {
		return account;
	}

	public void setAccount(int account) {
		this.account = account;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getOrdid() {
		return ordid;
	}

	public void setOrdid(String ordid) {
		this.ordid = ordid;
	}

}
