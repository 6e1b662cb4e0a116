/*
 * Plain holder for one guide entry. Syq_Adapter shows guideName, and all fields are strings, so
 * ids and the leaf flag are compared as text.
 */
package com.branenex.ytjw.external.model;

/**
 * 办事指南的一个条目；isLeaf 为 "Y" 时是叶子，guideContent 为其正文。
 */
public class Guide {
	private String parentId;
	private String guideId;
	private String guideName;
	/**
	 * The body text shown by BanShiZhiNanDetails.
	 */
	private String guideContent;
	/**
	 * Compared as a string, so only an exact "Y" counts; null or "y" does not.
	 */
	private String isLeaf;

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getGuideId() {
		return guideId;
	}

	public void setGuideId(String guideId) {
		this.guideId = guideId;
	}

	public String getGuideName() {
		return guideName;
	}

	public void setGuideName(String guideName) {
		this.guideName = guideName;
	}

	public String getGuideContent() {
		return guideContent;
	}

	public void setGuideContent(String guideContent) {
		this.guideContent = guideContent;
	}

	public String getIsLeaf() {
		return isLeaf;
	}

	public void setIsLeaf(String isLeaf) {
		this.isLeaf = isLeaf;
	}
}
