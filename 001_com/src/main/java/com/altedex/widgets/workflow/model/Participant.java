/*
 * Bean of one task participant, with code and type both readable and writable, but name only
 * writable.
 */
package com.altedex.widgets.workflow.model;

/**
 * 任务参与者：编码、名称与类型（0用户，1组，2岗位）。
 */
public class Participant {

	private String code;
	private String name;
	private String type;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
