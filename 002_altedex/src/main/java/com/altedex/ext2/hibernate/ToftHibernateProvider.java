/*
 * Supplies JDBC connections to Hibernate through DbUtils, picking the pool from the account type
 * of the current ToftContext, and hands connections back to DbUtils on close. A DBException from
 * either call is printed and rethrown as an SQLException that carries its converted message, so
 * Hibernate only sees standard JDBC failures.
 */
package com.altedex.ext2.hibernate;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftContext;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.utils.ToftLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.connection.ConnectionProvider;

public class ToftHibernateProvider implements ConnectionProvider {

	public void close() throws HibernateException {
	}

	public void closeConnection(Connection conn) throws SQLException {
		try {
			DbUtils.freeConnection(conn);
		} catch (DBException e) {
			e.printStackTrace();
			throw new SQLException(e.convertMessage());
		}
	}

	public void configure(Properties props) throws HibernateException {
		ToftLogger.debug("new hibernate config");

	}

	/**
	 * The account type falls back to "1" both when there is no current context and when the
	 * context reports a null type.
	 */
	public Connection getConnection() throws SQLException {
		try {
			ToftContext finalContext = ToftContext.getToftContext();
			String type = "1";
			if (finalContext != null)
				type = finalContext.getAccountType();
			if (type == null) {
				type = "1";
			}
			return DbUtils.getConnection(type);
		} catch (DBException e) {
			e.printStackTrace();
			throw new SQLException(e.convertMessage());
		}
	}

	public boolean supportsAggressiveRelease() {
		return true;
	}

}
