/*
 * Bean of one task transition with three String properties, each with a getter and a setter. pass
 * is text rather than a boolean.
 */
package com.altedex.widgets.workflow.model;

/**
 * 任务流向：名称、是否通过（pass为"true"/"false"）、按钮显示名称（activityName）。
 * Filled from the engine's transition by BeanUtils.copyProperties.
 */
public class TransitionInfo {

	private String name;
	private String pass;
	private String activityName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
}
