/*
 * Opens a new JDBC connection through DriverManager on each call, and nothing is cached or pooled.
 */
package com.altedex.core2.dao.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * 按地址、用户和口令直接建立数据库连接。
 */
public class ConnectionDesc {

	public Connection getConn(String url, String userName, String password) throws SQLException {
		return DriverManager.getConnection(url, userName, password);
	}
}
