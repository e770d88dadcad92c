/*
 * Carries the data of one submit or approve call. The three identifiers are fixed at construction,
 * transition and advice are set later, and process parameters go into a map the caller fills
 * through getParam.
 */
package com.altedex.bpm.approval.service;

import java.util.HashMap;
import java.util.Map;

/**
 * 业务模块提交、审批流程时的上下文：机构编码、业务记录标识、用户登录名、所选流向、审批意见，
 * 以及传给流程的参数（如money、memo）。
 */
public class TaskContext {

	private String agencyId;
	private String businessId;
	private String userId;
	private String transition;
	private String advice;
	/**
	 * Final and handed out as is, so entries put through getParam, such as LeaveAction's "memo",
	 * land in this very map.
	 */
	private final Map param = new HashMap();

	/**
	 * businessId and userId have no setters, so only agencyId can change after construction.
	 */
	public TaskContext(String agencyId, String businessId, String userId) {
		this.agencyId = agencyId;
		this.businessId = businessId;
		this.userId = userId;
	}

	public String getAgencyId() {
		return agencyId;
	}

	public void setAgencyId(String agencyId) {
		this.agencyId = agencyId;
	}

	public String getBusinessId() {
		return businessId;
	}

	public String getUserId() {
		return userId;
	}

	public String getTransition() {
		return transition;
	}

	public void setTransition(String transition) {
		this.transition = transition;
	}

	public String getAdvice() {
		return advice;
	}

	public void setAdvice(String advice) {
		this.advice = advice;
	}

	/** The caller's process parameters; WorkflowService adds its own keys to this map. */
	public Map getParam() {
		return param;
	}
}
