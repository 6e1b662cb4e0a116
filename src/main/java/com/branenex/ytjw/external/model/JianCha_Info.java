/*
 * Carries one check item: its name, item id, result-type id, an array of result strings, an int
 * push_date and a notes string. It is built either all at once through the six-argument
 * constructor or empty and then filled through setters; JianCha_type groups these items in lists.
 */
package com.branenex.ytjw.external.model;

public class JianCha_Info {

	private  String content;//检查项目名称
	private int type_id;//检查项目id
	private int jieguoleixing;//结果类型id
	/**
	 * The constructor and setJieguo keep the caller's array object itself, so later changes the
	 * caller makes to its elements show through getJieguo.
	 */
	private String[] jieguo;
	/**
	 * Stored as a bare int; nothing here fixes its unit or format.
	 */
	private int push_date;
	private String zhuyishixiang;//注意事项
	public String getZhuyishixiang() {
		return zhuyishixiang;
	}
	public void setZhuyishixiang(String zhuyishixiang) {
		this.zhuyishixiang = zhuyishixiang;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getType_id() {
		return type_id;
	}
	public void setType_id(int type_id) {
		this.type_id = type_id;
	}
	public int getJieguoleixing() {
		return jieguoleixing;
	}
	public void setJieguoleixing(int jieguoleixing) {
		this.jieguoleixing = jieguoleixing;
	}

	public String[] getJieguo() {
		return jieguo;
	}
	public void setJieguo(String[] jieguo) {
		this.jieguo = jieguo;
	}
	/**
	 * Arguments are taken in field order; type_id, jieguoleixing and push_date are all ints, so
	 * swapping two of them still compiles and stores the wrong values silently.
	 */
	public JianCha_Info(String content, int type_id, int jieguoleixing,
			String[] jieguo, int push_date,String zhuyishixiang) {
		super();
		this.content = content;
		this.type_id = type_id;
		this.jieguoleixing = jieguoleixing;
		this.jieguo = jieguo;
		this.push_date = push_date;
		this.zhuyishixiang = zhuyishixiang;
	}
	/**
	 * Leaves every int field at 0 and content, jieguo and zhuyishixiang null until their setters
	 * are called.
	 */
	public JianCha_Info() {
		super();
	}
	public int getPush_date() {
		return push_date;
	}
	public void setPush_date(int push_date) {
		this.push_date = push_date;
	}

}
