/*
 * Serializable data holder for one report, so it can be put into an Intent or Bundle. All nine
 * fields have setters, while only title, addtime, content and headpic can be read back.
 */
package com.prinefen.cfb.com.bean;

import java.io.Serializable;

/**
 * One media report (noticeQuery.do Type 1); every field is kept as text.
 */
public class NoticeList implements Serializable {

	/**
	 * A fixed serial version keeps serialized copies readable while the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String status;
	private String order;
	private String headpic;
	private String footpic;
	/**
	 * Stored as the received string, with no date parsing.
	 */
	private String addtime;
	private String content;
	private String type;

	public String getTitle() {
		return title;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getContent() {
		return content;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public void setFootpic(String footpic) {
		this.footpic = footpic;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setType(String type) {
		this.type = type;
	}
}
