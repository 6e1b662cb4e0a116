/*
 * Groups a list of YaoWu_Info entries under one medicine-type name and id, in the same form as
 * JianCha_type. The list is kept by reference, and getYaowu_array returns that same list object.
 */
package com.branenex.ytjw.external.model;

import java.util.List;

public class YaoWu_type {

	private String content;//药物类型名字
	private int id;//药物类型id
	private List<YaoWu_Info> yaowu_array;//每个药物类型的数组
	public List<YaoWu_Info> getYaowu_array() {
		return yaowu_array;
	}
	public void setYaowu_array(List<YaoWu_Info> yaowu_array) {
		this.yaowu_array = yaowu_array;
	}
	public String getContent() {
		return content;
	}
	/**
	 * The only constructor, so the name, id and list must all be supplied when the object is
	 * created.
	 */
	public YaoWu_type(String content, int id, List<YaoWu_Info> yaowu_array) {
		super();
		this.content = content;
		this.id = id;
		this.yaowu_array = yaowu_array;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

}
