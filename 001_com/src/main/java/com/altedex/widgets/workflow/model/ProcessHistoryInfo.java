/*
 * Holds one row of process history for a business record: who handled a step, when it started and
 * ended, and the handling message. Display names are not stored; getAssigneeName and
 * getAgentIdName look up each user code through WorkflowQueryAdapter on every call, passing a
 * connection from WorkflowFacade with the agency and department ids. The comment type and content
 * are likewise cut from message, in the form type$content, each time they are read.
 */
package com.altedex.widgets.workflow.model;

import com.altedex.widgets.workflow.adpater.WorkflowQueryAdapter;
import com.altedex.widgets.workflow.service.WorkflowFacade;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * <p><strong>业务数据表实体类</strong></p>
 */
public class ProcessHistoryInfo implements Serializable {

	private static final long serialVersionUID = -4962524172436818397L;
	
	//业务类型
	private String businessType;
	
	//业务名称
	private String businessName;

	//业务单号
	private String businessSN;
	
	//业务单ID号
	private String businessRecordId;
	
	//活动名称
	private String activityName;
	
	//处理人
	private String assignee;
	
	//代理人
	private String agentId;
	
	//流转开始时间
	private Date startTime;
	
	//流转结束时间
	private Date endTime;
	
	//处理信息类型(股长)
	private String commentType = "";
	
	//处理信息内容(股长退回)
	private String commentContent = "";
	
	//处理信息
	private String message;
	
	//机构ID
	private String agencyId;
	
	//部门ID
	private String departmentId;
	
	//执行流ID
	private String executionId;
	
	//任务节点名称
	private String transitionName;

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
	
	public String getBusinessRecordId() {
		return businessRecordId;
	}

	public void setBusinessRecordId(String businessRecordId) {
		this.businessRecordId = businessRecordId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	/**
	 * Returns "" instead of null when no assignee is set, so callers can print the value directly.
	 */
	public String getAssignee() {
		if(StringUtils.isEmpty(assignee))
			return "";
		else
			return assignee;
	}
	
	/*
	 * 根据用户代码获取用户姓名
	 */
	public String getAssigneeName() {
		// Looks up a name only when there is an assignee and agentId is null or empty; when an
		// agent took part, this returns "" and the agent's name comes from getAgentIdName.
		if(!StringUtils.isEmpty(assignee)&&!StringUtils.isNotEmpty(agentId)){
			// A new parameter map keyed conn, agencyId, departmentId and userCode is built on each
			// call, so every read of this property makes its own lookup.
			Map map = new HashMap();
			map.put("conn", WorkflowFacade.getConnection());
			map.put("agencyId", agencyId);
			map.put("departmentId", departmentId);
			
			map.put("userCode", assignee);
			return WorkflowQueryAdapter.getInstance().getUserNameByCode(map);
		}else{
			return "";
		}
		
	}
	
	public void setAssignee(String assignee) {
		this.assignee = assignee;
	}

	public String getAgentId() {
		if(StringUtils.isEmpty(agentId))
			return "";
		else
			return agentId;
	}
	
	/*
	 * 根据用户代码获取代理人姓名
	 */
	public String getAgentIdName() {
		if(StringUtils.isEmpty(agentId))
			return "";
		Map map = new HashMap();
		map.put("conn", WorkflowFacade.getConnection());
		map.put("agencyId", agencyId);
		map.put("departmentId", departmentId);
		
		map.put("userCode", agentId);
		return WorkflowQueryAdapter.getInstance().getUserNameByCode(map);
	}
	
	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	/**
	 * Reads message as type$content: "Returned$Missing form" gives type "Returned", and
	 * "Returned$" also gives "Returned" because split drops trailing empty parts. With three or
	 * more parts, such as "a$b$c", the field keeps its earlier value. When message holds a "$",
	 * the split result overwrites any value given to setCommentType.
	 */
	public String getCommentType() {
		if(message!=null && message.indexOf("$")!=-1){
			// The $ is escaped because split takes a regular expression, in which a bare $ matches
			// the end of input.
			String[] ss = message.split("\\$");
			if(ss.length==2)
				commentType = ss[0];
			else if(ss.length==1)
				commentType = ss[0];
		}
		return commentType;
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}

	/**
	 * Only an exact two-part split sets the content, so "Returned$Missing form" gives "Missing
	 * form" while "Returned$" leaves the earlier value, which is "" by default.
	 */
	public String getCommentContent() {
		if(message!=null && message.indexOf("$")!=-1){
			String[] ss = message.split("\\$");
			if(ss.length==2)
				commentContent = ss[1];
		}
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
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

	public String getExecutionId() {
		return executionId;
	}

	public void setExecutionId(String executionId) {
		this.executionId = executionId;
	}

	public String getTransitionName() {
		return transitionName;
	}

	public void setTransitionName(String transitionName) {
		this.transitionName = transitionName;
	}

}
