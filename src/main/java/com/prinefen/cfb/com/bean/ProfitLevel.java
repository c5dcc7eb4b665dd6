package com.prinefen.cfb.com.bean;

/**
 * One second-level invitee from the ProfitLevel array of getProfitSec.do.
 */
public class ProfitLevel {

	private String profitSum;
	private String userID;
	private String profitSum1;
	private String realname;
	private String phone;
	private String tendAccount;
	private String ivtDays;

	public String getProfitSum() {
		return profitSum;
	}

	public String getRealname() {
		return realname;
	}

	public String getTendAccount() {
		return tendAccount;
	}

	public String getIvtDays() {
		return ivtDays;
	}

	public void setProfitSum(String profitSum) {
		this.profitSum = profitSum;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setProfitSum1(String profitSum1) {
		this.profitSum1 = profitSum1;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setTendAccount(String tendAccount) {
		this.tendAccount = tendAccount;
	}

	public void setIvtDays(String ivtDays) {
		this.ivtDays = ivtDays;
	}
}
