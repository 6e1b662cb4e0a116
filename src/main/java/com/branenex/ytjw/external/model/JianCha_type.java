/*
 * Groups a list of JianCha_Info items under one check-type name and id. The list is stored as the
 * same object the caller passed, not a copy. There is no no-argument constructor, so all three
 * values must be given when the object is created.
 */
package com.branenex.ytjw.external.model;

import java.util.List;

public class JianCha_type {

	private  String content;//检查类型名字
	private int id;//检查类型id
	private List<JianCha_Info> jiancha_array;//每个检查类型的数组
	public List<JianCha_Info> getJiancha_array() {
		return jiancha_array;
	}
	public void setJiancha_array(List<JianCha_Info> jiancha_array) {
		this.jiancha_array = jiancha_array;
	}
	public String getContent() {
		return content;
	}
	public JianCha_type(String content, int id,
			List<JianCha_Info> jiancha_array) {
		super();
		this.content = content;
		this.id = id;
		this.jiancha_array = jiancha_array;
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
