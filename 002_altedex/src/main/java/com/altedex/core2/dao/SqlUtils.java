/*
 * Runs SQL on a connection that the caller supplies and closes: plain and parameterised queries,
 * single values, updates and paged selects. Query results pass through rows, which turns each row
 * into a HashMap keyed by upper-case column label, with SQL dates as java.util.Date and CLOBs as
 * strings. Every statement is closed in finally, and an SQLException is rethrown as DBException
 * with the SQL text appended to its message. doPageSelect wraps the given SQL twice, once to count
 * the rows and once to fetch one page, and the one-argument form takes paging from the request
 * context.
 */
package com.altedex.core2.dao;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.utils.ToftLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 在给定连接上执行SQL。结果行以大写列名为键；连接由调用者关闭。
 */
public class SqlUtils {

	/** 每页行数的默认值，与各屏幕分页器的缺省每页行数相同 */
	public static final int DEFAULT_PAGE_SIZE = 20;

	public static ArrayList select(String sql, Connection conn) throws DBException {
		ToftLogger.debug(sql);
		Statement st = null;
		try {
			st = conn.createStatement();
			// rows closes the result set, and the finally block closes the statement even when the
			// query fails.
			return rows(st.executeQuery(sql));
		} catch (SQLException e) {
			throw ToftException.ThrowDBException(e.getMessage() + ": " + sql, e);
		} finally {
			close(st);
		}
	}

	/** 值以语句参数（?）传入 */
	public static ArrayList select(String sql, Object[] params, Connection conn) throws DBException {
		ToftLogger.debug(sql);
		PreparedStatement st = null;
		try {
			st = prepare(sql, params, conn);
			return rows(st.executeQuery());
		} catch (SQLException e) {
			throw ToftException.ThrowDBException(e.getMessage() + ": " + sql, e);
		} finally {
			close(st);
		}
	}

	/** 值以语句参数（?）传入；返回受影响的行数 */
	public static int execute(String sql, Object[] params, Connection conn) throws DBException {
		ToftLogger.debug(sql);
		PreparedStatement st = null;
		try {
			st = prepare(sql, params, conn);
			return st.executeUpdate();
		} catch (SQLException e) {
			throw ToftException.ThrowDBException(e.getMessage() + ": " + sql, e);
		} finally {
			close(st);
		}
	}

	/**
	 * Binds params[i] to placeholder i+1 with setObject, so each value's Java type chooses how it
	 * is sent. A null array throws at params.length.
	 */
	private static PreparedStatement prepare(String sql, Object[] params, Connection conn) throws SQLException {
		PreparedStatement st = conn.prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
			st.setObject(i + 1, params[i]);
		return st;
	}

	/** 结果集的全部行，列名大写，日期时间为java.util.Date */
	public static ArrayList rows(ResultSet rs) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		ArrayList list = new ArrayList();
		while (rs.next()) {
			HashMap row = new HashMap();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				Object value = rs.getObject(i);
				// Timestamps and SQL dates become plain java.util.Date with the same millisecond
				// time, so callers see one date type.
				if (value instanceof Timestamp || value instanceof java.sql.Date)
					value = new java.util.Date(((java.util.Date) value).getTime());
				else if (value instanceof java.sql.Clob)
					value = ((java.sql.Clob) value).getSubString(1, (int) ((java.sql.Clob) value).length());
				// Labels are used rather than names, so an alias becomes the key, upper-cased.
				// When two columns share a label, only the later value is kept.
				row.put(meta.getColumnLabel(i).toUpperCase(), value);
			}
			list.add(row);
		}
		rs.close();
		return list;
	}

	/** 第一行；没有行时为空Map */
	public static Map selectOne(String sql, Connection conn) throws DBException {
		ArrayList list = select(sql, conn);
		// Every row is read through select and only the first is kept.
		return list.isEmpty() ? new HashMap() : (Map) list.get(0);
	}

	/** 第一行第一列；没有行时为null */
	public static Object selectValue(String sql, Connection conn) throws DBException {
		ToftLogger.debug(sql);
		Statement st = null;
		try {
			st = conn.createStatement();
			ResultSet rs = st.executeQuery(sql);
			// Only the first column of the first row is read; any further rows are ignored.
			Object value = rs.next() ? rs.getObject(1) : null;
			rs.close();
			return value;
		} catch (SQLException e) {
			throw ToftException.ThrowDBException(e.getMessage() + ": " + sql, e);
		} finally {
			close(st);
		}
	}

	/**
	 * Numbers are narrowed with intValue, and other values are trimmed and parsed, so ' 42 ' gives
	 * 42. Null, from no row or a NULL column, gives 0, and non-numeric text throws
	 * NumberFormatException.
	 */
	public static int selectInteger(String sql, Connection conn) throws DBException {
		Object value = selectValue(sql, conn);
		if (value instanceof Number)
			return ((Number) value).intValue();
		return value == null ? 0 : Integer.parseInt(value.toString().trim());
	}

	/** sql为一条语句或语句的列表；返回受影响的行数 */
	public static int execute(Object sql, Connection conn) throws DBException {
		// A List runs each element in order, and anything else runs as one statement. Each element
		// becomes text through String.valueOf, and the counts add up: two updates touching 1 and 3
		// rows return 4.
		List list = new ArrayList();
		if (sql instanceof List)
			list.addAll((List) sql);
		else
			list.add(sql);
		int count = 0;
		Statement st = null;
		// current holds the statement being run, so the error message names the one that failed.
		String current = null;
		try {
			st = conn.createStatement();
			for (Iterator it = list.iterator(); it.hasNext();) {
				current = String.valueOf(it.next());
				ToftLogger.debug(current);
				count += st.executeUpdate(current);
			}
			return count;
		} catch (SQLException e) {
			// 唯一键冲突（SQLState 23505）的消息如同Oracle以ORA-00001开头，调用者据此识别重复
			throw ToftException.ThrowDBException(("23505".equals(e.getSQLState()) ? "ORA-00001: " : "") + e.getMessage() + ": " + current, e);
		} finally {
			close(st);
		}
	}

	/**
	 * 当前页的行：页号和每页行数取请求参数pageNo、pageSize，总行数存入上下文属性Total。
	 */
	public static List doPageSelect(String sql, Connection conn) throws DBException {
		ToftContext context = ToftContext.getToftContext();
		// Without a context, both values stay null and paging falls back to page 1 and the default
		// size.
		String pageNo = context == null ? null : (String) context.getParam("pageNo");
		String pageSize = context == null ? null : (String) context.getParam("pageSize");
		Map page = doPageSelect(sql, pageNo, pageSize, conn);
		if (context != null)
			context.addAttribute("Total", page.get("total"));
		return (List) page.get("rows");
	}

	/** 一页的行：{total: 总行数（字符串）, rows: 当前页} */
	public static Map doPageSelect(String sql, String pageNo, String pageSize, Connection conn) throws DBException {
		int no = toInt(pageNo, 1);
		int size = toInt(pageSize, DEFAULT_PAGE_SIZE);
		int total = selectInteger("select count(*) from (" + sql + ") page_count_", conn);
		// The page skips (no - 1) * size rows and fetches size rows. For example, page 3 of size
		// 20 skips 40 rows and returns rows 41 to 60.
		List rows = select("select * from (" + sql + ") page_rows_ offset " + ((no - 1) * size) + " rows fetch next " + size + " rows only", conn);
		Map page = new HashMap();
		// The total is stored as a string.
		page.put("total", String.valueOf(total));
		page.put("rows", rows);
		return page;
	}

	/**
	 * Null, non-numeric, zero and negative values all give the fallback: '0' and null give the
	 * fallback, and ' 5 ' gives 5.
	 */
	private static int toInt(String value, int fallback) {
		try {
			int number = Integer.parseInt(value.trim());
			return number > 0 ? number : fallback;
		} catch (Exception e) {
			return fallback;
		}
	}

	/**
	 * A failure to close is logged, not rethrown, so it does not replace the caller's result or
	 * exception.
	 */
	static void close(Statement st) {
		try {
			if (st != null)
				st.close();
		} catch (SQLException e) {
			ToftLogger.error(e.getMessage());
		}
	}
}
