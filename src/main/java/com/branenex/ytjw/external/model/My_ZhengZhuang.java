/*
 * Holds a date, tiwen and zhengzhuangid, all kept as text, so no date or number parsing or
 * validation happens here.
 */
package com.branenex.ytjw.external.model;

public class My_ZhengZhuang {
	private String date;
	private String tiwen;
   private String zhengzhuangid;
	public String getZhengzhuangid() {
	return zhengzhuangid;
}
public void setZhengzhuangid(String zhengzhuangid) {
	this.zhengzhuangid = zhengzhuangid;
}
	public String getTiwen() {
		return tiwen;
	}
	public void setTiwen(String tiwen) {
		this.tiwen = tiwen;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}

}
