/* Stand-in for Runqian Report 4 (com.runqian.*, a report renderer that cannot be had): a plain
 * model with only the members this project calls. */
package com.runqian.report4.usermodel;

/**
 * A report parameter.
 */
public class Param {

	private final String paramName;

	private final int paramType;

	private String value;

	public Param(String paramName, int paramType) {
		this.paramName = paramName;
		this.paramType = paramType;
	}

	public String getParamName() {
		return paramName;
	}

	public int getParamType() {
		return paramType;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
