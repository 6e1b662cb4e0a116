/*
 * Plain holder of strings for one comment: author, publication time text and content.
 */
package com.branenex.ytjw.external.model;

/**
 * 一条评论（旧的详情页使用）。
 */
public class PingLun {
	private String authorEN;
	/**
	 * Ready-to-show text, not a parsed date.
	 */
	private String pubtime;
	private String content;

	public String getAuthorEN() {
		return authorEN;
	}

	public void setAuthorEN(String authorEN) {
		this.authorEN = authorEN;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
