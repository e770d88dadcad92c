/*
 * Returns the outcome of completing a workflow task: whether the flow reached its end or moved
 * backward, the process instance and business record involved, and the next operators. The
 * operators are kept as a list, and their comma-joined text form is worked out from that list each
 * time it is read.
 */
package com.altedex.widgets.workflow.model;

import com.altedex.widgets.workflow.utils.ReflectionUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 完成流转任务方法的封装类
 */
public class CompleteTaskResult implements Serializable {
	
	private static final long serialVersionUID = -3971436616570150622L;
	
	//是否已经到达结束流程的结点
	private boolean ended;
	
	//是否流程流转为回退
	private boolean back;
	
	//下一步操作人员，多个以逗号,分隔
	private String nextOperators;
	
	//下一步操作人员list
	private List nextOperatorsList;
	
	//当前流程实例ID
	private String processInstanceId;
	
	//业务类型名称
	private String businessType;
	
	//业务ID
	private String businessRecordId;
	
	/**
	 * Leaves both flags false and every reference null, so getNextOperators returns an empty
	 * string until a list is set.
	 */
	public CompleteTaskResult(){}
	
	public CompleteTaskResult(boolean ended, boolean back,
			String processInstanceId, String businessType,
			String businessRecordId,List nextOperatorsList) {
		super();
		this.ended = ended;
		this.back = back;
		this.nextOperatorsList = nextOperatorsList;
		this.processInstanceId = processInstanceId;
		this.businessType = businessType;
		this.businessRecordId = businessRecordId;
	}

	public boolean isEnded() {
		return ended;
	}

	public void setEnded(boolean ended) {
		this.ended = ended;
	}

	public boolean isBack() {
		return back;
	}

	public void setBack(boolean back) {
		this.back = back;
	}

	/**
	 * The result comes only from nextOperatorsList, which is handed to ReflectionUtils with the
	 * property name "NAME" and the separator ","; a value given to setNextOperators is not read
	 * here. A null list yields "" rather than null.
	 */
	public String getNextOperators() {
		if(nextOperatorsList==null){
			return "";
		}else{
			return ReflectionUtils.convertElementPropertyToString(nextOperatorsList, "NAME", ",");
		}
	}

	public void setNextOperators(String nextOperators) {
		this.nextOperators = nextOperators;
	}

	public List getNextOperatorsList() {
		return nextOperatorsList;
	}
	
	public void setNextOperatorsList(List nextOperatorsList) {
		this.nextOperatorsList = nextOperatorsList;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getBusinessRecordId() {
		return businessRecordId;
	}

	public void setBusinessRecordId(String businessRecordId) {
		this.businessRecordId = businessRecordId;
	}
	
}
