/*
 * Plain holder for one news comment; CommentAdapter shows all three fields as text.
 */
package com.branenex.ytjw.external.model;

/**
 * 新闻的一条评论。
 */
public class Comment {
	private String name;
	private String content;
	/**
	 * Ready-to-show text, not a parsed date.
	 */
	private String time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
