/*
 * Plain holder for one move-car request; Syq_Adapter1 shows its number, title and pubTime.
 */
package com.branenex.ytjw.external.model;

/**
 * 一条挪车请求。
 */
public class CarService {
	private String id;
	/**
	 * Shown as the row title in Syq_Adapter1.
	 */
	private String number;
	private String title;
	private String picUrl;
	private String status;
	/**
	 * Kept as ready-to-show text; it is not parsed as a date.
	 */
	private String pubTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPubTime() {
		return pubTime;
	}

	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}
}
