/*
 * Hands out JDBC connections and runs SqlUtils calls for an account, which may be an account type,
 * a transaction number or an open connection. An account type is looked up first among temporary
 * database settings, then among the configured data sources. The first data-source connection made
 * for each key checks whether the schema has any tables and, if it has none, runs the db scripts
 * found on the classpath. transactionBegin keeps a connection with auto-commit off under a new
 * number, and calls given that number share it and leave it open until commit or rollback closes
 * it. Other connections are closed after each call, and a passed-in connection stays with the
 * caller.
 */
package com.altedex.core2.dao.database;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftConfig;
import com.altedex.core2.ToftDataSource;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.utils.ToftLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 按账号类型取数据库连接，并提供以账号类型执行的查询和编号事务。
 * 一个账号的数据库第一次连接时若没有任何表，执行类路径db目录下的脚本建表并写入初始数据。
 */
public class DbUtils {

	/**
	 * Keys whose schema check has run. A key is added before its check runs, so a check that
	 * throws is not repeated for that key.
	 */
	private static final Set<String> CHECKED = new HashSet<String>();

	/**
	 * Open transactions by number. Every access synchronizes on this map, which also guards
	 * lastTransaction.
	 */
	private static final Map<Integer, Connection> TRANSACTIONS = new HashMap<Integer, Connection>();

	/**
	 * Only incremented under the map lock, so the first number issued is 1 and each later number
	 * is one higher.
	 */
	private static int lastTransaction;

	/** account为账号类型，或transactionBegin返回的事务号 */
	public static Connection getConnection(Object account) throws DBException {
		// An Integer is a transaction number, and the connection it maps to is returned. That is
		// null when the number is unknown or has already ended.
		if (account instanceof Integer) {
			synchronized (TRANSACTIONS) {
				return TRANSACTIONS.get(account);
			}
		}
		String key = String.valueOf(account);
		try {
			Map temp = DBConnection.getTempDBInfo(key);
			// Temporary settings take precedence, and their connections skip the schema check.
			if (temp != null)
				return new ConnectionDesc().getConn((String) temp.get("url"), (String) temp.get("userName"), (String) temp.get("password"));
			ToftDataSource source = ToftConfig.getConfig().getDataSource(key);
			if (source == null)
				throw ToftException.ThrowDBException(ToftException.convert("TOFT_DB_00001", new Object[] { key }), new SQLException(key));
			if (source.getDriver() != null)
				Class.forName(source.getDriver());
			Connection conn = DriverManager.getConnection(source.getUrl(), source.getUser(), source.getPassword());
			// The check runs while holding CHECKED, so two threads cannot both create the schema
			// for one key.
			synchronized (CHECKED) {
				if (CHECKED.add(key))
					createSchema(conn);
			}
			return conn;
		} catch (DBException e) {
			throw e;
		} catch (Exception e) {
			throw ToftException.ThrowDBException(ToftException.convert("TOFT_DB_00001", new Object[] { key }), e);
		}
	}

	public static void freeConnection(Connection conn) throws DBException {
		// A null connection, or one already closed, is left alone.
		if (conn == null)
			return;
		try {
			if (!conn.isClosed())
				conn.close();
		} catch (SQLException e) {
			throw ToftException.ThrowDBException(e.getMessage(), e);
		}
	}

	/** 新数据库（没有表）执行db目录下的全部脚本 */
	private static void createSchema(Connection conn) throws Exception {
		// Any table at all in the current schema counts as an existing database, and no script
		// runs.
		if (SqlUtils.selectInteger("select count(*) from information_schema.tables where table_schema = current_schema", conn) > 0)
			return;
		for (URL script : ToftConfig.listResources("db", ".sql")) {
			ToftLogger.info("执行数据库脚本" + script);
			runScript(script, conn);
		}
	}

	/** 语句以行尾的分号结束，--开头的行为注释 */
	static void runScript(URL script, Connection conn) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(script.openStream(), "UTF-8"));
		StringBuilder sql = new StringBuilder();
		Statement st = conn.createStatement();
		try {
			for (String line; (line = reader.readLine()) != null;) {
				// A line is dropped only when its trimmed text starts with --. A -- after SQL on
				// the same line stays in the statement.
				if (line.trim().startsWith("--"))
					continue;
				sql.append(line).append('\n');
				if (line.trim().endsWith(";")) {
					String text = sql.toString().trim();
					st.execute(text.substring(0, text.length() - 1));
					sql.setLength(0);
				}
			}
			// JDBC's commit throws under auto-commit, so it is called only when auto-commit is
			// off.
			if (!conn.getAutoCommit())
				conn.commit();
		} finally {
			st.close();
			reader.close();
		}
	}

	/** account为账号类型、事务号或连接（连接由调用者关闭） */
	public static ArrayList select(String sql, Object account) throws DBException {
		// A connection passed in is used as is and left open. Otherwise release closes the fetched
		// connection, unless it belongs to a transaction. The other wrappers below follow the same
		// pattern.
		if (account instanceof Connection)
			return SqlUtils.select(sql, (Connection) account);
		Connection conn = getConnection(account);
		try {
			return SqlUtils.select(sql, conn);
		} finally {
			release(account, conn);
		}
	}

	public static Object selectValue(String sql, Object account) throws DBException {
		if (account instanceof Connection)
			return SqlUtils.selectValue(sql, (Connection) account);
		Connection conn = getConnection(account);
		try {
			return SqlUtils.selectValue(sql, conn);
		} finally {
			release(account, conn);
		}
	}

	public static int selectInteger(String sql, Object account) throws DBException {
		if (account instanceof Connection)
			return SqlUtils.selectInteger(sql, (Connection) account);
		Connection conn = getConnection(account);
		try {
			return SqlUtils.selectInteger(sql, conn);
		} finally {
			release(account, conn);
		}
	}

	/** sql为一条语句或语句的列表 */
	public static void execute(Object sql, Object account) throws DBException {
		if (account instanceof Connection) {
			SqlUtils.execute(sql, (Connection) account);
			return;
		}
		Connection conn = getConnection(account);
		try {
			SqlUtils.execute(sql, conn);
		} finally {
			release(account, conn);
		}
	}

	/** 值以语句参数（?）传入 */
	public static ArrayList select(String sql, Object[] params, Object account) throws DBException {
		if (account instanceof Connection)
			return SqlUtils.select(sql, params, (Connection) account);
		Connection conn = getConnection(account);
		try {
			return SqlUtils.select(sql, params, conn);
		} finally {
			release(account, conn);
		}
	}

	/** 值以语句参数（?）传入 */
	public static void execute(String sql, Object[] params, Object account) throws DBException {
		if (account instanceof Connection) {
			SqlUtils.execute(sql, params, (Connection) account);
			return;
		}
		Connection conn = getConnection(account);
		try {
			SqlUtils.execute(sql, params, conn);
		} finally {
			release(account, conn);
		}
	}

	/** 事务中的连接由提交或回滚释放 */
	private static void release(Object account, Connection conn) throws DBException {
		// Transaction connections stay open for later calls with the same number.
		if (!(account instanceof Integer))
			freeConnection(conn);
	}

	public static int transactionBegin(String account) throws DBException {
		Connection conn = getConnection(account);
		try {
			// With auto-commit off, all calls made with this number form one unit of work. If this
			// step fails, the connection is closed and no number is issued.
			conn.setAutoCommit(false);
		} catch (SQLException e) {
			freeConnection(conn);
			throw ToftException.ThrowDBException(e.getMessage(), e);
		}
		synchronized (TRANSACTIONS) {
			TRANSACTIONS.put(++lastTransaction, conn);
			return lastTransaction;
		}
	}

	public static void transactionCommit(int transaction) throws DBException {
		end(transaction, true);
	}

	public static void transactionRollback(int transaction) throws DBException {
		end(transaction, false);
	}

	private static void end(int transaction, boolean commit) throws DBException {
		Connection conn;
		synchronized (TRANSACTIONS) {
			// The connection is removed before it is committed or rolled back, so a second commit
			// or rollback of the same number finds nothing and returns without error.
			conn = TRANSACTIONS.remove(transaction);
		}
		if (conn == null)
			return;
		try {
			if (commit)
				conn.commit();
			else
				conn.rollback();
		} catch (SQLException e) {
			throw ToftException.ThrowDBException(e.getMessage(), e);
		} finally {
			// The connection is closed whether the commit or rollback succeeded or threw.
			freeConnection(conn);
		}
	}
}
