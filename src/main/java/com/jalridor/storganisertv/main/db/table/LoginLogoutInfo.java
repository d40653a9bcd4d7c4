/*
 * Stores one login or logout event as a row of an ORMLite table, with every value besides the key
 * kept as text, including the time; callers fill it through the setters before writing it and read
 * it back through the getters.
 */
package com.jalridor.storganisertv.main.db.table;

import com.j256.ormlite.field.DatabaseField;

public class LoginLogoutInfo {

	/**
	 * The database generates this key when a row is created, so it need not be set before an
	 * insert.
	 */
	@DatabaseField(generatedId=true)
	private int _id;

	
	@DatabaseField
	private String changeState;	

	@DatabaseField
	private String changeTime;

	@DatabaseField
	private String changeWay;	

	@DatabaseField
	private String remark;
	
	@DatabaseField
	private String sessionId;
	
	@DatabaseField
	private String userid;
	
	
	public String getChangeState() {
		return changeState;
	}

	public String getChangeTime() {
		return changeTime;
	}

	public String getChangeWay() {
		return changeWay;
	}

	public String getRemark() {
		return remark;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getUserid() {
		return userid;
	}

	public int get_id() {
		return _id;
	}

	public void setChangeState(String changeState) {
		this.changeState = changeState;
	}

	public void setChangeTime(String changeTime) {
		this.changeTime = changeTime;
	}

	public void setChangeWay(String changeWay) {
		this.changeWay = changeWay;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

}
