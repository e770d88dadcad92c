/*
 * Serializable bean for one selectable organization unit; its four string fields are read and
 * written as given, with no checks.
 */
package com.altedex.core2.user;


/**
 * 用户可选的一个机构。
 */
public class UnitModel implements java.io.Serializable {

	/**
	 * Fixed serial version so serialized instances do not depend on a computed class fingerprint.
	 */
	private static final long serialVersionUID = 1L;

	private String id;

	private String code;

	private String name;

	private String levelCode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getLevelCode() {
		return levelCode;
	}

	public void setLevelCode(String levelCode) {
		this.levelCode = levelCode;
	}

}
