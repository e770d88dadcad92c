/* Stand-in for Runqian Report 4 (com.runqian.*, a report renderer that cannot be had): a plain
 * model with only the members this project calls. */
package com.runqian.report4.usermodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A data set given by an SQL statement with "?" parameters.
 */
public class SQLDataSetConfig extends DataSetConfig {

	private String sql;

	/** Parameter expressions, in "?" order. */
	final List params = new ArrayList();

	/** Parameter types, in "?" order (Byte). */
	private final List paramTypes = new ArrayList();

	public String getSQL() {
		return sql;
	}

	public void setSQL(String sql) {
		this.sql = sql;
	}

	public void addParam(String expression, byte type) {
		params.add(expression);
		paramTypes.add(new Byte(type));
	}
}
