/*
 * Serializable data holder for one announcement. id, status, order and type are ints and the rest
 * are strings. Getters exist only for title, content, image, footImage and time, so the int fields
 * can be set but not read back here.
 */
package com.prinefen.cfb.com.bean;

import java.io.Serializable;

/**
 * One official announcement (noticeQuery.do Type 0); addtime is kept as Unix seconds in time.
 */
public class Notices implements Serializable {

	/**
	 * A fixed serial version keeps serialized copies readable while the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String content;
	private String image;
	private int status;
	private int order;
	private String footImage;
	/**
	 * A string even when it holds seconds, so a reader must parse it before converting it to a
	 * date.
	 */
	private String time;
	private int type;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImage() {
		return image;
	}

	public String getFootImage() {
		return footImage;
	}

	public String getTime() {
		return time;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setFootImage(String footImage) {
		this.footImage = footImage;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setType(int type) {
		this.type = type;
	}
}
