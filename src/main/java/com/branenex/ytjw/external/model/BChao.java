/*
 * Holds five string values (data, left_lp, right_lp, nmhd and pic_path) behind plain getters and
 * setters with no checks. Every setter accepts null, and each getter returns null until its setter
 * has run.
 */
package com.branenex.ytjw.external.model;

public class BChao {
	private String data;
	private String left_lp;
	private String right_lp;
	private String nmhd;
	private String pic_path;
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getLeft_lp() {
		return left_lp;
	}
	public void setLeft_lp(String left_lp) {
		this.left_lp = left_lp;
	}
	public String getRight_lp() {
		return right_lp;
	}
	public void setRight_lp(String right_lp) {
		this.right_lp = right_lp;
	}
	public String getNmhd() {
		return nmhd;
	}
	public void setNmhd(String nmhd) {
		this.nmhd = nmhd;
	}
	public String getPic_path() {
		return pic_path;
	}
	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

}
