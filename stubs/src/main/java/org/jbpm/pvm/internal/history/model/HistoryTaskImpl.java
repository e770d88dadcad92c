/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.history.model;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.jbpm.api.history.HistoryTask;
import org.jbpm.pvm.internal.task.TaskImpl;

/**
 * The record of a task (JBPM4_HIST_TASK), with the business fields this program keeps; its DBID_
 * is the task's DBID_. Written when the task is created and closed ("completed") when it is done.
 */
public class HistoryTaskImpl implements HistoryTask {

	private long dbid;
	private String executionId;
	private String outcome;
	private String assignee;
	private Date createTime;
	private Date endTime;
	private Long duration;
	private String state;
	private String name;
	private String activityName;
	private String exeId;
	private Long parentId;
	private String agentId;
	private String agencyId;
	private String departmentId;
	private String businessType;
	private String businessName;
	private String businessSN;
	private String businessRecordId;
	private String businessMoney;
	private String applicationUser;
	private String url;
	private String submitActivity;
	private String assignRule;
	private String nextOperator;
	private String abnormal;
	private HistoryProcessInstanceImpl historyProcessInstance;
	private Set<HistoryCommentImpl> details = new HashSet<HistoryCommentImpl>();

	protected HistoryTaskImpl() {
	}

	public HistoryTaskImpl(TaskImpl task) {
		this.dbid = task.getDbid();
		this.executionId = task.getExecutionId();
		this.createTime = task.getCreateTime();
		this.state = task.getState();
		this.name = task.getName();
		this.activityName = task.getActivityName();
		copyBusinessFields(task);
	}

	/** Takes over the assignee and business fields the task holds now. */
	public void copyBusinessFields(TaskImpl task) {
		this.assignee = task.getAssignee();
		this.exeId = task.getExeId();
		this.agencyId = task.getAgencyId();
		this.departmentId = task.getDepartmentId();
		this.businessType = task.getBusinessType();
		this.businessName = task.getBusinessName();
		this.businessSN = task.getBusinessSN();
		this.businessRecordId = task.getBusinessRecordId();
		this.businessMoney = task.getBusinessMoney();
		this.applicationUser = task.getApplicationUser();
		this.url = task.getUrl();
		this.submitActivity = task.getSubmitActivity();
		this.assignRule = task.getAssignRule();
	}

	public void addDetail(HistoryCommentImpl detail) {
		details.add(detail);
	}

	public String getId() {
		return String.valueOf(dbid);
	}

	public long getDbid() {
		return dbid;
	}

	public String getExecutionId() {
		return executionId;
	}

	public void setExecutionId(String executionId) {
		this.executionId = executionId;
	}

	public String getOutcome() {
		return outcome;
	}

	public void setOutcome(String outcome) {
		this.outcome = outcome;
	}

	public void setAssignee(String assignee) {
		this.assignee = assignee;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
		this.duration = endTime == null || createTime == null ? null : endTime.getTime() - createTime.getTime();
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExeId() {
		return exeId;
	}

	public void setExeId(String exeId) {
		this.exeId = exeId;
	}

	public String getParentId() {
		return parentId == null ? null : parentId.toString();
	}

	public void setParentId(String parentId) {
		this.parentId = parentId == null || parentId.length() == 0 ? null : Long.valueOf(parentId);
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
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

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public void setBusinessSN(String businessSN) {
		this.businessSN = businessSN;
	}

	public void setBusinessRecordId(String businessRecordId) {
		this.businessRecordId = businessRecordId;
	}

	public void setBusinessMoney(String businessMoney) {
		this.businessMoney = businessMoney;
	}

	public void setApplicationUser(String applicationUser) {
		this.applicationUser = applicationUser;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setAssignRule(String assignRule) {
		this.assignRule = assignRule;
	}

	public void setNextOperator(String nextOperator) {
		this.nextOperator = nextOperator;
	}

	public void setHistoryProcessInstance(HistoryProcessInstanceImpl historyProcessInstance) {
		this.historyProcessInstance = historyProcessInstance;
	}
}
