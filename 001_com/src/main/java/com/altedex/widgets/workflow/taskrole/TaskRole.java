/*
 * Bean of one participant rule with three String properties, code, name and className, each
 * readable and writable.
 */
package com.altedex.widgets.workflow.taskrole;

/**
 * 参与者规则（JBPM4_EXT_RULE的一行）：编码、名称、实现类名。
 */
public class TaskRole {

	private String code;
	private String name;
	private String className;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
