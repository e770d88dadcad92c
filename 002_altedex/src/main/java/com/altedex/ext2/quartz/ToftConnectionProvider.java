/*
 * Quartz ConnectionProvider that gives the scheduler connections from DbUtils for the configured
 * data source type, "1" by default. Quartz can set another type through setDataSourceType. A
 * DBException becomes an SQLException carrying the converted message, and shutdown releases
 * nothing.
 */
package com.altedex.ext2.quartz;

import com.altedex.core2.DBException;
import com.altedex.core2.dao.database.DbUtils;

import java.sql.Connection;
import java.sql.SQLException;

import org.quartz.utils.ConnectionProvider;

public class ToftConnectionProvider implements ConnectionProvider {

	private String dataSourceType = "1";
	
	public ToftConnectionProvider() {
	}
	
	public String getDataSourceType() {
		return dataSourceType;
	}
	
	public void setDataSourceType(String dataSourceType) {
		this.dataSourceType = dataSourceType;
	}
	
	/**
	 * 获取数据库连接对象
	 */
	public Connection getConnection() throws SQLException {
		try {
			return DbUtils.getConnection(this.getDataSourceType());
		} catch (DBException e) {
			throw new SQLException(e.convertMessage());
		}
	}

	public void shutdown() throws SQLException {
		
	}
	
}
