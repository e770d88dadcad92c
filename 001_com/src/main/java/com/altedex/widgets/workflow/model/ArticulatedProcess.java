/*
 * Plain bean of one binding record with seven String properties, each with a getter and a setter
 * and no logic or checks.
 */
package com.altedex.widgets.workflow.model;

/**
 * 流程挂接记录（WORKFLOW_ARTICULATED_PROCESS）：流程定义（JBPM4_DEPLOY.ID）挂接到机构与业务类型。
 * operantTime is a date text "yyyy-MM-dd".
 */
public class ArticulatedProcess {

	private String id;
	private String processdefinition;
	private String agency;
	private String business;
	private String operator;
	/**
	 * Kept as text; nothing in this class checks or parses its format.
	 */
	private String operantTime;
	private String modifierid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProcessdefinition() {
		return processdefinition;
	}

	public void setProcessdefinition(String processdefinition) {
		this.processdefinition = processdefinition;
	}

	public String getAgency() {
		return agency;
	}

	public void setAgency(String agency) {
		this.agency = agency;
	}

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getOperantTime() {
		return operantTime;
	}

	public void setOperantTime(String operantTime) {
		this.operantTime = operantTime;
	}

	public String getModifierid() {
		return modifierid;
	}

	public void setModifierid(String modifierid) {
		this.modifierid = modifierid;
	}
}
