/*
 * Holds a business serial number, a display name and a memo for one workflow as plain serializable
 * strings, with no validation.
 */
package com.altedex.widgets.workflow.model;

import java.io.Serializable;

/**
 * 
 * Title:流程对像</br>
 * Description:实例化该对象,并且封装在内存中不保存在数据库</br>
 */
public class WorkFlowObject implements Serializable {

	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	/**业务单号*/
	private String businessSN;
	/**业务名称，流程发起人可对例流程加标签，以便识别某一流程，比如：张三婚假申请*/
	private String businessName;
	/**业务备注*/
	private String memo;
	
	public String getBusinessSN() {
		return businessSN;
	}
	public void setBusinessSN(String businessSN) {
		this.businessSN = businessSN;
	}
	public String getBusinessName() {
		return businessName;
	}
	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
}
