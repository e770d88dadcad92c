/*
 * Gathers what a dynamic task step needs in one object: the jBPM task being assigned, its
 * execution, and the branch rule, assignment rule, rule class name and target path as strings.
 * There is no constructor with arguments, so every field stays null until its setter runs.
 */
package com.altedex.widgets.workflow.model;

import org.jbpm.api.model.OpenExecution;
import org.jbpm.api.task.Assignable;

/**<p><strong>动态任务用到的整体信息</strong></p>
 *
 */
public class DynamicTaskInfo {
	
	/**当前任务实例*/
	private Assignable assignable;
	
	/**执行流实例*/
	private OpenExecution execution;
	
	/**动态流程分支规则*/
	private String dynamicTaskRule;
	
	/**任务分配规则*/
	private String assignRule;
	
	/**任务分配规则所在类*/
	private String assignRuleClassName;
	
	/**任务分配跳转路径*/
	private String taskUrl;

	public Assignable getAssignable() {
		return assignable;
	}

	public void setAssignable(Assignable assignable) {
		this.assignable = assignable;
	}

	public OpenExecution getExecution() {
		return execution;
	}

	public void setExecution(OpenExecution execution) {
		this.execution = execution;
	}

	public String getDynamicTaskRule() {
		return dynamicTaskRule;
	}

	public void setDynamicTaskRule(String dynamicTaskRule) {
		this.dynamicTaskRule = dynamicTaskRule;
	}

	public String getAssignRule() {
		return assignRule;
	}

	public void setAssignRule(String assignRule) {
		this.assignRule = assignRule;
	}

	/**
	 * Only the class name is held as text; nothing here loads or checks the class.
	 */
	public String getAssignRuleClassName() {
		return assignRuleClassName;
	}

	public void setAssignRuleClassName(String assignRuleClassName) {
		this.assignRuleClassName = assignRuleClassName;
	}

	public String getTaskUrl() {
		return taskUrl;
	}

	public void setTaskUrl(String taskUrl) {
		this.taskUrl = taskUrl;
	}
}
