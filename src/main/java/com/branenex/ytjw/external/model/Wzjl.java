/*
 * Holds five text fields for one record: behaviour, isCashed, isDealed, place and time. The two
 * flag-like fields are strings rather than booleans, so callers compare their text and must allow
 * for null when a field was never set.
 */
package com.branenex.ytjw.external.model;

public class Wzjl {
	private String behaviour;
	private String isCashed;
	private String isDealed;
	private String place;
	private String time;

	public String getBehaviour() {
		return behaviour;
	}

	public void setBehaviour(String behaviour) {
		this.behaviour = behaviour;
	}

	public String getIsCashed() {
		return isCashed;
	}

	public void setIsCashed(String isCashed) {
		this.isCashed = isCashed;
	}

	public String getIsDealed() {
		return isDealed;
	}

	public void setIsDealed(String isDealed) {
		this.isDealed = isDealed;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
