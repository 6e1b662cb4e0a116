/*
 * Holds one news or post entry as plain string fields plus an is_reply flag, with getters and
 * setters only. JsonToList fills different subsets from server JSON: getmyList sets only maintitle
 * and picurl, while getCollectList sets up to ten fields. Every string getter whose field was
 * never set returns null.
 */
package com.branenex.ytjw.external.model;

public class News {
	private String username;
	/**
	 * Starts explicitly as false; the other fields start as null.
	 */
	private boolean is_reply = false;
	private String classType;
	/**
	 * The local news table declares its detailid column unique, so inserting a value that is
	 * already stored there fails.
	 */
	private String detailid;

	private String userid;
	private String mulPicurl;
	private String albumId;
	private String showTime;
	private String nick_url;
	private String nickname;
	private String position;
	private String comments;
	/**
	 * getCollectList fills this from the JSON key "pubtimeStr", not "pubtime", so the stored text
	 * is whatever that key carries.
	 */
	private String pubtime;
	private String summary;
	private String newsId;
	/**
	 * Counts such as likecount, commentcount, toporder and hit are stored as strings, so ordering
	 * or arithmetic needs an explicit parse first, and a parse of null or non-digit text throws.
	 */
	private String likecount;
	private String commentcount;
	private String toporder;
	/**
	 * The field name R is used as it stands; its getter and setter are getR and setR.
	 */
	private String R;
	private String maintitle;
	private String picurl;
	private String newsType;
	private String picname;
	private String hit;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public boolean isIs_reply() {
		return is_reply;
	}

	public void setIs_reply(boolean is_reply) {
		this.is_reply = is_reply;
	}

	public String getClassType() {
		return classType;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}

	public String getMulPicurl() {
		return mulPicurl;
	}

	public void setMulPicurl(String mulPicurl) {
		this.mulPicurl = mulPicurl;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNick_url() {
		return nick_url;
	}

	public void setNick_url(String nick_url) {
		this.nick_url = nick_url;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getDetailid() {
		return detailid;
	}

	public void setDetailid(String detailid) {
		this.detailid = detailid;
	}

	public String getLikecount() {
		return likecount;
	}

	public void setLikecount(String likecount) {
		this.likecount = likecount;
	}

	public String getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}

	public String getToporder() {
		return toporder;
	}

	public void setToporder(String toporder) {
		this.toporder = toporder;
	}

	public String getR() {
		return R;
	}

	/**
	 * The parameter is lowercase r, so the bare assignment reaches the field R without needing
	 * this.
	 */
	public void setR(String r) {
		R = r;
	}

	public String getMaintitle() {
		return maintitle;
	}

	public void setMaintitle(String maintitle) {
		this.maintitle = maintitle;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getNewsType() {
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public String getPicname() {
		return picname;
	}

	public void setPicname(String picname) {
		this.picname = picname;
	}

	public String getHit() {
		return hit;
	}

	public void setHit(String hit) {
		this.hit = hit;
	}
}
