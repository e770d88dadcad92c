/* Stand-in for Runqian Report 4 (com.runqian.*, a report renderer that cannot be had): a plain
 * model with only the members this project calls. */
package com.runqian.report4.usermodel;

/**
 * A data source of the report context; only its database type is kept.
 */
public class DataSourceConfig {

	private final int dbType;

	public DataSourceConfig(int dbType) {
		this.dbType = dbType;
	}

	public int getDBType() {
		return dbType;
	}
}
