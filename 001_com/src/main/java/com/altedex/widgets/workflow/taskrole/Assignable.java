/*
 * Holds one candidate participant for a task, with the agency and department it was resolved for
 * and an exclusion flag set after construction.
 */
package com.altedex.widgets.workflow.taskrole;

import java.io.Serializable;

public class Assignable  implements Serializable{
	
	/** serialVersionUID*/
	private static final long serialVersionUID = -5984464276020771923L;

	/**参与者ID*/
	private String assignableId;
	
	/**指定范围类型*/
	private boolean group;

	/** 机构ID*/
	private String agencyId;
	
	/** 部门ID*/
	private String departmentId;
	
	/**是否排除*/
	private boolean isExclude;
	
	/**
	 * @param assignableId
	 * @param group
	 * @param agencyId
	 * @param departmentId
	 */
	public Assignable(String assignableId, boolean group,String agencyId,String departmentId) {
		super();
		this.assignableId = assignableId;
		this.group = group;
		this.agencyId = agencyId;
		this.departmentId = departmentId;
	}

	public String getAssignableId() {
		return assignableId;
	}

	/**
	 * In TaskRoleDao, false marks a user id, and true marks a post id that is either taken from
	 * the rule or resolved from SYS_R_DUTY_AGENCY.
	 */
	public boolean isGroup() {
		return group;
	}

	public String getAgencyId() {
		return agencyId;
	}

	public String getDepartmentId() {
		return departmentId;
	}
	public boolean isExclude() {
		return isExclude;
	}

	/**
	 * Not set by the constructor, so it stays false until set; TaskRoleDao copies it from the
	 * rule's IS_EXCLUDE column.
	 */
	public void setExclude(boolean isExclude) {
		this.isExclude = isExclude;
	}

	@Override
	public String toString() {
		return "Assignable [assignableId=" + assignableId + ", group=" + group
				+ ", agencyId=" + agencyId + ", departmentId=" + departmentId
				+ ", isExclude=" + isExclude + "]";
	}
}
