/*
 * Describes a workflow user by login code, group, agency and department, together with a database
 * connection and a raw map of extra attributes. Each constructor fills a different subset of these
 * fields. The rest, including groupId and conn in every case, are set only through setters.
 */
package com.altedex.widgets.workflow.model;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Map;

/**
 * <p><strong>工作流用户对象模型</strong></p>
 *
 */
@SuppressWarnings("unchecked")
public class WorkflowUser implements Serializable{
	
	private static final long serialVersionUID = -8961654090598094159L;

	/**用户代码(登录帐号)*/
	private String code;
	
	/**用户组ID*/
	private String groupId;
	
	/**用户所属机构ID*/
	private String agencyId;
	
	/**用户所属部门ID*/
	private String departmentId;
	
	/**数据库连接*/
	private Connection conn;
	
	/**用户对象扩展属性*/
	private Map attributes;

	
	public WorkflowUser(){}
	
	public WorkflowUser(String code){
		this.code = code;
	}
	
	/**
	 * Builds a user known only by agency and department, with code left null.
	 */
	public WorkflowUser(String agencyId, String departmentId){
		this.agencyId = agencyId;
		this.departmentId = departmentId;
	}
	
	public WorkflowUser(String code, String agencyId, String departmentId,Map attributes){
		this.code = code;
		this.agencyId = agencyId;
		this.departmentId = departmentId;
		this.attributes = attributes;

	}
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getAgencyId() {
		return agencyId;
	}

	public void setAgencyId(String agencyId) {
		this.agencyId = agencyId;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public Connection getConn() {
		return conn;
	}

	public void setConn(Connection conn) {
		this.conn = conn;
	}

	/**
	 * Returns the map that was passed in, not a copy, so a null map given to the four-argument
	 * constructor stays null.
	 */
	public Map getAttributes() {
		return attributes;
	}

	public void setAttributes(Map attributes) {
		this.attributes = attributes;
	}

	
}
