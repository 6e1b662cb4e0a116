/*
 * Plain holder of strings for one citizen request and its reply. Nothing here checks values; type,
 * status and isread keep whatever text they are given. Both times are text ready to show, not
 * parsed dates. area and areaStr are separate fields and do not update each other.
 */
package com.branenex.ytjw.external.model;

/**
 * 一条诉求（举报、建议、咨询）及其回复；type 1 举报、2 建议、3 咨询。
 */
public class Mess {
	private String title;
	private String opinionId;
	private String username;
	private String email;
	private String telphone;
	private String area;
	private String idcard;
	private String servicecategory;
	private String content;
	/**
	 * Ready-to-show text.
	 */
	private String pubtimeStr;
	private String reply;
	/**
	 * Ready-to-show text; no value is set until a reply exists.
	 */
	private String replytimeStr;
	/**
	 * Compared as text, for example "1", not as a number.
	 */
	private String type;
	private String status;
	private String isread;
	private String areaStr;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOpinionId() {
		return opinionId;
	}

	public void setOpinionId(String opinionId) {
		this.opinionId = opinionId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getServicecategory() {
		return servicecategory;
	}

	public void setServicecategory(String servicecategory) {
		this.servicecategory = servicecategory;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPubtimeStr() {
		return pubtimeStr;
	}

	public void setPubtimeStr(String pubtimeStr) {
		this.pubtimeStr = pubtimeStr;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getReplytimeStr() {
		return replytimeStr;
	}

	public void setReplytimeStr(String replytimeStr) {
		this.replytimeStr = replytimeStr;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getAreaStr() {
		return areaStr;
	}

	public void setAreaStr(String areaStr) {
		this.areaStr = areaStr;
	}
}
