/* Stand-in for Runqian Report 4 (com.runqian.*, a report renderer that cannot be had): a plain
 * model with only the members this project calls. */
package com.runqian.report4.usermodel;

/**
 * A report macro, replaced by its value in the report's SQL.
 */
public class Macro {

	private final String macroName;

	private String macroValue;

	public Macro(String macroName) {
		this.macroName = macroName;
	}

	public String getMacroName() {
		return macroName;
	}

	public String getMacroValue() {
		return macroValue;
	}

	public void setMacroValue(String macroValue) {
		this.macroValue = macroValue;
	}
}
