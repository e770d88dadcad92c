/*
 * Carries one authorization record as twelve string fields, filled once through the constructor
 * and then read or changed through paired getters and setters. Nothing here checks or converts a
 * value, so times, states and flags stay in whatever string form the caller supplies.
 */
package com.altedex.widgets.workflow.model;

public class AuthorizedManagement {
	private String id;
	private String authorizedperson;
	private String authorizer;
	private String businesstype;
	private String authorizedstate;
	private String starttime;
	private String flag;
	private String status;
	private String endtime;
	private String modtime;
	private String commiterid;
	private String modifierid;
	/**
	 * Arguments are assigned in the order id, authorizedperson, authorizer, businesstype,
	 * authorizedstate, starttime, flag, status, endtime, modtime, commiterid, modifierid. All are
	 * String, so swapping two of them still compiles, and callers must keep this order. Because
	 * this constructor is declared, Java adds no no-argument constructor, so every instance must
	 * be built with all twelve values, any of which may be null.
	 */
	public AuthorizedManagement(String id, String authorizedperson,
			String authorizer, String businesstype, String authorizedstate,
			String starttime, String flag, String status, String endtime,
			String modtime, String commiterid, String modifierid) {
		// Calls only the Object constructor and has no effect on the fields.
		super();
		this.id = id;
		this.authorizedperson = authorizedperson;
		this.authorizer = authorizer;
		this.businesstype = businesstype;
		this.authorizedstate = authorizedstate;
		this.starttime = starttime;
		this.flag = flag;
		this.status = status;
		this.endtime = endtime;
		this.modtime = modtime;
		this.commiterid = commiterid;
		this.modifierid = modifierid;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAuthorizedperson() {
		return authorizedperson;
	}
	public void setAuthorizedperson(String authorizedperson) {
		this.authorizedperson = authorizedperson;
	}
	public String getAuthorizer() {
		return authorizer;
	}
	public void setAuthorizer(String authorizer) {
		this.authorizer = authorizer;
	}
	public String getBusinesstype() {
		return businesstype;
	}
	public void setBusinesstype(String businesstype) {
		this.businesstype = businesstype;
	}
	public String getAuthorizedstate() {
		return authorizedstate;
	}
	public void setAuthorizedstate(String authorizedstate) {
		this.authorizedstate = authorizedstate;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getModtime() {
		return modtime;
	}
	public void setModtime(String modtime) {
		this.modtime = modtime;
	}
	public String getCommiterid() {
		return commiterid;
	}
	public void setCommiterid(String commiterid) {
		this.commiterid = commiterid;
	}
	public String getModifierid() {
		return modifierid;
	}
	public void setModifierid(String modifierid) {
		this.modifierid = modifierid;
	}
}
