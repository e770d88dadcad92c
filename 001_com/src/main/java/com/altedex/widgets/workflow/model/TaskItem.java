/*
 * Row bean of the task lists that also serves as the filter of task queries. Most properties are
 * plain getter/setter pairs. The id is stored as a Long but read as text, and filters has only a
 * getter.
 */
package com.altedex.widgets.workflow.model;

import java.util.Date;
import java.util.List;

/**
 * 待办/已办任务列表的一行，也是任务查询的条件。
 * Rows come from Hibernate projections and SQL scalars by alias (aliasToBean): the id arrives as
 * the Long task DBID and reads back as the task id text the task service takes.
 */
public class TaskItem {

	/**
	 * Long so the DBID from the query fills it through setId; null until set.
	 */
	private Long id;
	private String activityName;
	private String businessRecordId;
	private String businessType;
	private String businessName;
	private String businessSN;
	/**
	 * Held as text, not as a number.
	 */
	private String businessMoney;
	private Date createTime;
	private Date endTime;
	private String url;
	private String state;
	private String processInstanceId;
	private String agencyId;
	private String departmentId;
	private String submitUser;
	private String assignee;
	private String submitActivity;
	/**
	 * False by default; LeaveAction sets it true to ask for tasks sent back to the submit
	 * activity.
	 */
	private boolean refuseToSubmitActivity;
	/**
	 * No setter in this class, so a new TaskItem returns null here.
	 */
	private List filters;

	public String getId() {
		// 4005L reads as "4005", which LeaveAction parses back with Long.parseLong and
		// ApprovalTest compares with the DBID text.
		return id == null ? null : id.toString();
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getBusinessRecordId() {
		return businessRecordId;
	}

	public void setBusinessRecordId(String businessRecordId) {
		this.businessRecordId = businessRecordId;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getBusinessSN() {
		return businessSN;
	}

	public void setBusinessSN(String businessSN) {
		this.businessSN = businessSN;
	}

	public String getBusinessMoney() {
		return businessMoney;
	}

	public void setBusinessMoney(String businessMoney) {
		this.businessMoney = businessMoney;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public String getAgencyId() {
		return agencyId;
	}

	public void setAgencyId(String agencyId) {
		this.agencyId = agencyId;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getSubmitUser() {
		return submitUser;
	}

	public void setSubmitUser(String submitUser) {
		this.submitUser = submitUser;
	}

	public String getAssignee() {
		return assignee;
	}

	public void setAssignee(String assignee) {
		this.assignee = assignee;
	}

	public String getSubmitActivity() {
		return submitActivity;
	}

	public void setSubmitActivity(String submitActivity) {
		this.submitActivity = submitActivity;
	}

	public boolean isRefuseToSubmitActivity() {
		return refuseToSubmitActivity;
	}

	public void setRefuseToSubmitActivity(boolean refuseToSubmitActivity) {
		this.refuseToSubmitActivity = refuseToSubmitActivity;
	}

	public List getFilters() {
		return filters;
	}
}
