/*
 * Models one activity of a process as a node in a tree for history display, holding handling text,
 * people, times and status as strings. Each node points up to its parent and down to a raw list of
 * child activities, and both links are plain fields that callers must keep in step.
 */
package com.altedex.widgets.workflow.model;

import java.util.ArrayList;
import java.util.List;

/**  
 * 表示一个流程中的一个活动,主要为"流程历史信息"显示服务 
 */   
@SuppressWarnings("unchecked")
public class ProcessActivity {
	
	//处理信息
	private String message;
	
	//活动类型
	private String activityType;
	
	//处理人
	private String taskExecutor;
	
	//代理人
	private String taskAgent;
	
	//创建时间
	private String createTime;
	
	//结束时间
	private String endTime;
	
	//处理信息类型(股长)
	private String taskCommentType;
	
	//处理信息内容(股长退回)
	private String taskCommentConent;

	//活动状态
	private String activityStatus;
	
	//流转
	private String transition;
	
	//父流转
	private ProcessActivity parent;
	
	//子流转
	private List subProcessActivitys = new ArrayList();  //list<ProcessActivity>
	
	public ProcessActivity getParent() {
		return parent;
	}

	/**
	 * Setting the parent does not add this node to the parent's child list; a caller building the
	 * tree must also add it there.
	 */
	public void setParent(ProcessActivity parent) {
		this.parent = parent;
	}

	public String getTransition() {
		return transition;
	}

	public void setTransition(String transition) {
		this.transition = transition;
	}

	public String getActivityType() {
		return activityType;
	}
	
	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}
	
	public String getTaskExecutor() {
		return taskExecutor;
	}
	
	public void setTaskExecutor(String taskExecutor) {
		this.taskExecutor = taskExecutor;
	}
	
	public String getTaskAgent() {
		return taskAgent;
	}
	
	public void setTaskAgent(String taskAgent) {
		this.taskAgent = taskAgent;
	}
	
	public String getCreateTime() {
		return createTime;
	}
	
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	public String getEndTime() {
		return endTime;
	}
	
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	public String getTaskCommentType() {
		return taskCommentType;
	}
	
	public void setTaskCommentType(String taskCommentType) {
		this.taskCommentType = taskCommentType;
	}
	
	public String getTaskCommentConent() {
		return taskCommentConent;
	}
	
	public void setTaskCommentConent(String taskCommentConent) {
		this.taskCommentConent = taskCommentConent;
	}
	
	
	/**
	 * Returns the stored list itself, which starts as an empty ArrayList, so adding to the result
	 * changes this node's children.
	 */
	public List getSubProcessActivitys() {
		return subProcessActivitys;
	}
	
	/**
	 * Replaces the list outright; passing null makes later getSubProcessActivitys calls return
	 * null instead of an empty list.
	 */
	public void setSubProcessActivitys(List subProcessActivitys) {
		this.subProcessActivitys = subProcessActivitys;
	}

	public String getActivityStatus() {
		return activityStatus;
	}

	/**
	 * Takes any string; nothing ties it to the values in ActivityStatus.
	 */
	public void setActivityStatus(String activityStatus) {
		this.activityStatus = activityStatus;
	}
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
