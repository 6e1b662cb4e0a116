/*
 * Describes one medicine entry by name, type id, usage text and notes. The single constructor
 * takes all four values, so there is no empty instance to fill later through setters. YaoWu_type
 * holds these entries in lists.
 */
package com.branenex.ytjw.external.model;

public class YaoWu_Info {

	private String content;
	private int type_id;

	private String yongfa;
	private String zhuyishixiang;//注意事项
	/**
	 * Parameters follow field order; the strings content, yongfa and zhuyishixiang can be swapped
	 * by mistake without any compile error.
	 */
	public YaoWu_Info(String content, int type_id, String yongfa,
			String zhuyishixiang) {
		super();
		this.content = content;
		this.type_id = type_id;
		this.yongfa = yongfa;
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
	public String getYongfa() {
		return yongfa;
	}
	public void setYongfa(String yongfa) {
		this.yongfa = yongfa;
	}
	public String getZhuyishixiang() {
		return zhuyishixiang;
	}
	public void setZhuyishixiang(String zhuyishixiang) {
		this.zhuyishixiang = zhuyishixiang;
	}

}
