/* Stand-in for Runqian Report 4 (com.runqian.*, a report renderer that cannot be had): a plain
 * model with only the members this project calls. */
package com.runqian.report4.usermodel;

/**
 * A data set of a report definition.
 */
public class DataSetConfig {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
