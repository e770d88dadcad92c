/*
 * Bundles the people to be reminded about a task with the reminder template and the way of
 * notifying them.
 */
package com.altedex.widgets.workflow.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务催办信息包含了<br>
 * <li>催办人
 * <li>催办模板
 * <li>催办方式
 */
public class TaskHastenInfo {
	
	/**催办人*/
	private List hasten = new ArrayList();
	/**催办待办模板*/
	private String hastenTemplate;
	/**催办通知方式*/
	private String hastenWay;
	
	/**
	 * The given list replaces the empty default, so passing null leaves hasten null; hastenWay is
	 * not set here and stays null until setHastenWay is called.
	 */
	public TaskHastenInfo(List hasten,String hastenTemplate){
		this.hasten = hasten;
		this.hastenTemplate = hastenTemplate;
	}
	
	public List getHasten() {
		return hasten;
	}
	
	public void setHasten(List hasten) {
		this.hasten = hasten;
	}
	
	public String getHastenTemplate() {
		return hastenTemplate;
	}
	
	public void setHastenTemplate(String hastenTemplate) {
		this.hastenTemplate = hastenTemplate;
	}
	
	public String getHastenWay() {
		return hastenWay;
	}
	
	public void setHastenWay(String hastenWay) {
		this.hastenWay = hastenWay;
	}

}
