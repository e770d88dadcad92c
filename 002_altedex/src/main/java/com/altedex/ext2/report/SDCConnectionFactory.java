/*
 * Supplies JDBC connections to the report engine through IConnectionFactory, fetching each one
 * from DbUtils by the account type passed to the constructor.
 */
package com.altedex.ext2.report;

import com.runqian.report4.usermodel.IConnectionFactory;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.utils.ToftLogger;

import java.sql.Connection;

public class SDCConnectionFactory implements IConnectionFactory {
	
	private  String acountType = "1";
	
	public SDCConnectionFactory(String acountType) {
		this.acountType = acountType;
	}
	

	/*
	 * JDBC连接工厂
	 */
	public Connection getConnection() throws Exception {
		// Any failure, including a null connection from DbUtils, is logged and printed, and the
		// caller then receives null rather than an exception.
		try {						
			Connection conn = DbUtils.getConnection(acountType);						
			if (conn == null) {
				throw ToftException.ThrowToftException("JDBC连接工厂没有获取到连接");
			}
			return conn;
		} catch (Exception e) {
			ToftLogger.error(e.getMessage());
			e.printStackTrace();
		}
		return null;
	}
}
