/* Stand-in for Runqian Report 4 (com.runqian.*, a report renderer that cannot be had): a plain
 * model with only the members this project calls. */
package com.runqian.report4.usermodel;

/**
 * A data set read from a database view.
 */
public class ViewDataSetConfig extends DataSetConfig {

	private String viewName;

	public ViewDataSetConfig(String viewName) {
		this.viewName = viewName;
	}

	public String getViewName() {
		return viewName;
	}
}
