/*
 * Data holder for one rate tier; all five fields have setters, but only id and apr have getters.
 */
package com.prinefen.cfb.com.bean;

/**
 * One rate tier from fortune/getRate.do.
 */
public class GetRate {

	private String id;
	/**
	 * apr is kept as received text; nothing here parses it into a number.
	 */
	private String apr;
	private String ename;
	private String name;
	private String period;

	public String getId() {
		return id;
	}

	public String getApr() {
		return apr;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setApr(String apr) {
		this.apr = apr;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPeriod(String period) {
		this.period = period;
	}
}
