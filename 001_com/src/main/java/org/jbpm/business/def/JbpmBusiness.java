/*
 * Serializable bean holding the id, name, code, description, operant and query strings of a
 * configured workflow business, plus a raw set of linked processes. It has no logic beyond its
 * constructors, getters and setters, and it checks none of the values it stores.
 */
package org.jbpm.business.def;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * @function: 工作流配置的工作流业务类 <p>
 */
public class JbpmBusiness implements Serializable {

	private String id;
	private String name;
	private String code;
	private String desc;
	private String operant;
	private String query;
	/**
	 * Starts as an empty set, so the getter returns a non-null set unless null is later passed to
	 * the setter or to the full constructor.
	 */
	private Set jbpmArticulatedProcesses = new HashSet(0);

	// Constructors

	/** default constructor */
	public JbpmBusiness() {
	}

	/** minimal constructor */
	public JbpmBusiness(String id) {
		// Only the id is set; the other strings stay null and the process set stays empty.
		this.id = id;
	}
	
	/** full constructor */
	public JbpmBusiness(String id, String name, String code, String desc,
			String operant, String query,Set jbpmArticulatedProcesses) {
		this.id = id;
		this.name = name;
		this.code = code;
		this.desc = desc;
		this.operant = operant;
		this.query = query;
		// The given set reference is stored as is, replacing the empty default.
		this.jbpmArticulatedProcesses = jbpmArticulatedProcesses;
	}

	// Property accessors

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDesc() {
		return this.desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getOperant() {
		return this.operant;
	}

	public void setOperant(String operant) {
		this.operant = operant;
	}

	public String getQuery() {
		return this.query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public Set getJbpmArticulatedProcesses() {
		return jbpmArticulatedProcesses;
	}

	public void setJbpmArticulatedProcesses(Set jbpmArticulatedProcesses) {
		this.jbpmArticulatedProcesses = jbpmArticulatedProcesses;
	}
	 
}
