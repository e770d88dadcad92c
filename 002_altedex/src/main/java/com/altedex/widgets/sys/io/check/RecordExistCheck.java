/*
 * Confirms that a cell value exists in a configured table. param1_value names the table,
 * param2_value names the field, and param3_value is the message thrown when no row matches. The
 * value, with one trailing .0 removed, is bound as a parameter of a count query on the context
 * connection, while the table and field are joined into the SQL text. A null or empty value, or an
 * empty table or field setting, skips the check.
 */
package com.altedex.widgets.sys.io.check;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftContext;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.widgets.sys.io.IOTableUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * @ClassName: RecordExistCheck
 * @Description: 查询关联记录是否存在
 */
public class RecordExistCheck extends ColumnCheck {

	@Override
	public void check() throws InvalidColumnValueExpection {
		Object v = this.getColumnValue();
		// 判断空值
		if (v == null || v.toString().equals(""))
			return;
		else
			// 去除所有的小数位.0的情况
			v = IOTableUtil.toPlainText(v).replaceAll("\\.0$", "");

		// 关联表、关联字段及提示信息
		String table = columnCheck.param1_value;
		String field = columnCheck.param2_value;
		String message = columnCheck.param3_value;
		if (table.equals("") || field.equals(""))
			return;

		// 检查关联数据，数据值以参数方式传入
		String sql = "select count(*) from " + table + " where " + field + "=?";
		Connection conn = ToftContext.getToftContext().getConn();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(sql);
			ps.setString(1, v.toString());
			rs = ps.executeQuery();
			if (rs.next() && rs.getInt(1) == 0)
				throw new InvalidColumnValueExpection(message);
		} catch (SQLException e) {
			e.printStackTrace();
			// A query failure reports the same configured message as a missing record.
			throw new InvalidColumnValueExpection(message);
		} finally {
			closeQuietly(rs, ps);
		}
	}

	private static void closeQuietly(ResultSet rs, PreparedStatement ps) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			if (ps != null) {
				ps.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
