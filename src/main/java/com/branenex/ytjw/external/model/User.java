/*
 * Plain holder for the logged-in user. Post.Login fills it from the login reply and stores it in
 * ShareVar.user.
 */
package com.branenex.ytjw.external.model;

/**
 * 登录用户；username 为昵称，telphone 为登录手机号，icon 为头像文件名，alias 为推送别名。
 */
public class User {
	/**
	 * Typed as Number; Post.Login stores a Long from getLong, and HttpUtil.Post_MoveCar sends it
	 * using toString, so 42 is sent as "42".
	 */
	private Number userid;
	/**
	 * Filled from the reply's nickname field.
	 */
	private String username;
	private String realname;
	private String telphone;
	/**
	 * Filled from the reply's idcard field.
	 */
	private String idcade;
	private String icon;
	private String alias;

	public Number getUserid() {
		return userid;
	}

	public void setUserid(Number userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getIdcade() {
		return idcade;
	}

	public void setIdcade(String idcade) {
		this.idcade = idcade;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
