/*
 * Data holder for one lent-out loan, filled through setters. ChujieDetailsAdapter reads its name
 * and amount.
 */
package com.prinefen.cfb.com.bean;

/**
 * One loan the holding is lent to (LendList2.do ownDetailListVo).
 */
public class ChujieDetails {

	private String realName;
	/**
	 * Kept as a double, so the adapter formats it to two decimals for display.
	 */
	private double creditAcc;
	private String borrowId;

	public String getRealName() {
		return realName;
	}

	public double getCreditAcc() {
		return creditAcc;
	}

	public String getBorrowId() {
		return borrowId;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setCreditAcc(double creditAcc) {
		this.creditAcc = creditAcc;
	}

	public void setBorrowId(String borrowId) {
		this.borrowId = borrowId;
	}
}
