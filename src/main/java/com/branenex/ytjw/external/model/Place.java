/*
 * Plain holder for one police station; Location_Adapter shows the name and the phone.
 */
package com.branenex.ytjw.external.model;

/**
 * 附近的一个派出所；weidu 为纬度，jingdu 为经度。
 */
public class Place {
	private String name;
	private String phone;
	/**
	 * A double that defaults to 0.0 when not set, so "unset" cannot be told apart from a real 0.
	 */
	private double weidu;
	private double jingdu;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public double getWeidu() {
		return weidu;
	}

	public void setWeidu(double weidu) {
		this.weidu = weidu;
	}

	public double getJingdu() {
		return jingdu;
	}

	public void setJingdu(double jingdu) {
		this.jingdu = jingdu;
	}
}
