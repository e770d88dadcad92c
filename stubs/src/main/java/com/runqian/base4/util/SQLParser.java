/* Stand-in for Runqian Report 4 (com.runqian.*, a report renderer that cannot be had): a plain
 * model with only the members this project calls. */
package com.runqian.base4.util;

/**
 * Classifies an SQL statement. Only the "select" type is told apart here.
 */
public class SQLParser {

	/** Type of a query (SELECT ... or WITH ...) that can be wrapped as a derived table. */
	public static final int TYPE_SELECT = 101;

	/** Any other statement. */
	public static final int TYPE_OTHER = 0;

	private final String sql;

	public SQLParser(String sql) {
		this.sql = sql;
	}

	public int parseSQLType() {
		if (sql == null)
			return TYPE_OTHER;
		String s = sql.trim();
		while (s.startsWith("("))
			s = s.substring(1).trim();
		String head = s.length() > 6 ? s.substring(0, 6).toLowerCase() : s.toLowerCase();
		if (head.startsWith("select") || head.startsWith("with"))
			return TYPE_SELECT;
		return TYPE_OTHER;
	}
}
