/*
 * Fails when the first table already has a row whose insert column equals this cell's text. The
 * value is quoted with single quotes doubled, so a'b becomes 'a''b'. A non-blank param1_value is
 * appended after "and" as an extra SQL condition.
 */
package com.altedex.widgets.sys.io.check;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftContext;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.widgets.sys.io.IOTableUtil;

import java.sql.Connection;

public class DatabaseRepeatCheck extends ColumnCheck {

	@Override
	public void check() throws InvalidColumnValueExpection {
		Object value = null;
		Connection conn = ToftContext.getToftContext().getConn();
		
		String sql = "select count(1) from " + table.getFirstTableName();
		value = IOTableUtil.cellToObject(workbook, cell);
		// Only a null value skips the query; an empty string is still looked up.
		if (value == null) {
			return;
		}
		// 单引号转义，防止单元格内容破坏 SQL
		String whereOrder = " where " + column.getInner_nameForInsert() + " = " 
				+ "'" + value.toString().replace("'", "''") + "' ";
		
		if (columnCheck.param1_value != null && !columnCheck.param1_value.trim().equals("")) {
			whereOrder += " and  " + columnCheck.param1_value;
		}
		sql += whereOrder;
		
		try {
			int result = DbUtils.selectInteger(sql, conn);
			if (result > 0) {
				throw new InvalidColumnValueExpection("数据库已经存在此" + column.outer_name);
			}
			
		} catch (DBException e) {
			e.printStackTrace();
			throw new InvalidColumnValueExpection("数据库异常: " + e.getMessage());
		}
	}

}
