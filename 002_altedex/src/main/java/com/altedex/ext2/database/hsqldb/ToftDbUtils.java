/*
 * Keeps dictionary data in an in-memory HSQLDB database: getConnection opens it, and move copies a
 * query result from an account database into a per-dictionary table, replacing only the rows for
 * one account type and locale and returning the copied rows as maps.
 */
package com.altedex.ext2.database.hsqldb;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字典数据的内存库（HSQLDB）：每个字典一张以字典名为名的表，各列为字典查询结果的列（大写），
 * 值都存为字符串，另有ACCOUNTTYPE、LOCALE_两列区分账套和语言。
 */
public class ToftDbUtils {

	private static final String URL = "jdbc:hsqldb:mem:toft_dictionary";

	public static Connection getConnection() throws DBException {
		try {
			// Loading the driver class registers it with DriverManager; any failure, including a
			// missing driver, is wrapped as a DBException with code TOFT_DB_00001.
			Class.forName("org.hsqldb.jdbc.JDBCDriver");
			return DriverManager.getConnection(URL, "SA", "");
		} catch (Exception e) {
			throw ToftException.ThrowDBException("TOFT_DB_00001", e);
		}
	}

	/**
	 * 在账套库上执行sql（结果须含accountType、locale_两列），用结果替换内存库表dicName中该账套、该语言的行。
	 * 
	 * @return 复制的行，以大写列名为键
	 */
	public static synchronized List move(String dicName, String sql, Connection hsqlConn, Connection accountConn,
			String accountType, String locale) throws SQLException {
		// Synchronized on the class so concurrent refreshes cannot interleave their delete and
		// insert steps.
		List rows = new ArrayList();
		Statement st = accountConn.createStatement();
		try {
			ResultSet rs = st.executeQuery(sql);
			ResultSetMetaData md = rs.getMetaData();
			String[] names = new String[md.getColumnCount()];
			StringBuffer create = new StringBuffer("create table if not exists " + dicName + " (");
			StringBuffer insert = new StringBuffer("insert into " + dicName + " values (");
			for (int i = 0; i < names.length; i++) {
				names[i] = md.getColumnLabel(i + 1).toUpperCase();
				// Each uppercased label is quoted so the column keeps exactly that name. Example:
				// labels code, accountType, locale_ give columns CODE, ACCOUNTTYPE, LOCALE_ and
				// values (?,?,?).
				create.append(i == 0 ? "" : ",").append('"').append(names[i]).append("\" varchar(32768)");
				insert.append(i == 0 ? "?" : ",?");
			}
			// An existing table is kept as is, so the query must return the same number of columns
			// in the same order as before.
			execute(create.append(")").toString(), new String[0], hsqlConn);
			execute("delete from " + dicName + " where ACCOUNTTYPE = ? and LOCALE_ = ?",
					new String[] { String.valueOf(accountType), String.valueOf(locale) }, hsqlConn);
			PreparedStatement ps = hsqlConn.prepareStatement(insert.append(")").toString());
			try {
				while (rs.next()) {
					Map row = new HashMap();
					for (int i = 0; i < names.length; i++) {
						String value = rs.getString(i + 1);
						row.put(names[i], value);
						ps.setString(i + 1, value);
					}
					ps.executeUpdate();
					rows.add(row);
				}
			} finally {
				ps.close();
			}
		} finally {
			st.close();
		}
		return rows;
	}

	private static void execute(String sql, String[] params, Connection conn) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++)
				ps.setString(i + 1, params[i]);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
}
