/*
 * Builds and runs one parameterised update of selected columns, keyed by the ID column, on the
 * caller's connection.
 */
package com.altedex.core2.dao;

import com.altedex.core2.ToftException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 按主键更新一行的若干列。
 */
public class TableRelevanceUtils {

	/**
	 * values以大写列名为键，ID为主键的值，其余键为要更新的列。
	 */
	public static void relevanceUpdate(String tableName, Map values, Connection conn) throws ToftException {
		StringBuffer sql = new StringBuffer("update " + TableUtils.checkName(tableName) + " set ");
		List args = new ArrayList();
		for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if ("ID".equalsIgnoreCase((String) entry.getKey()))
				continue;
			if (!args.isEmpty())
				sql.append(",");
			sql.append(TableUtils.checkName((String) entry.getKey())).append("=?");
			args.add(entry.getValue());
		}
		// With nothing besides ID to set, no statement runs.
		if (args.isEmpty())
			return;
		// For example, {ID=7, NAME=a} on table T gives update T set NAME=? where ID=? with
		// arguments [a, 7]; the ID value is read with the exact key ID.
		sql.append(" where ID=?");
		args.add(values.get("ID"));
		TableUtils.update(sql.toString(), args, conn);
	}
}
