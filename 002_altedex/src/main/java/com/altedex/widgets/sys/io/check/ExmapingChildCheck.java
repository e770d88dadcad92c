/*
 * Rejects a detail value already stored in sys_exmapingchild under a sys_exmaping whose code sits
 * in the same row's exmapingid column, with status and flag both 1 on each table. The code column
 * is found by scanning table.columnList by trimmed, lowercased field name, and its cell is read
 * from the current row. Value and code are then bound to one count query on the context
 * connection. A count above zero or a SQLException raises InvalidColumnValueExpection, and the
 * statement and result set are closed on every path.
 */
package com.altedex.widgets.sys.io.check;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftContext;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.widgets.sys.io.IOTableUtil;
import com.altedex.widgets.sys.io.bean.Sys_io_table_column;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * @ClassName:ExmapingChildCheck
 * @Description: 数据转换细表字段检查
 */
public class ExmapingChildCheck extends ColumnCheck {

	@Override
	public void check() throws InvalidColumnValueExpection {
		// 数据
		Object obj = this.getColumnValue();
		if (obj == null) {
			return;
		}
		// 主表编码
		String codeFN = "exmapingid";
		// If no column matches, index stays 0 and the code comes from the row's first cell.
		int index = 0;
		for (int i = 0; i < table.columnList.size(); i++) {
			Sys_io_table_column tc = (Sys_io_table_column) table.columnList
					.get(i);
			if (codeFN.equals(tc.getDbFieldName().toLowerCase().trim())) {
				index = tc.columnIndexInExcel;
				break;
			}
		}
		Object code = IOTableUtil.cellToObject(workbook, row.getCell(index));
		// 去除数字末尾的.0
		String value = IOTableUtil.toPlainText(obj).replaceAll("\\.0+$", "");
		String dbCol = column.getDbFieldName();
		// 数据值以参数方式传入
		String sql = " select count(*) from sys_exmapingchild t "
				+ " where t." + dbCol + " = ?"
				+ " and t.status = 1 and t.flag=1 and t.exmapingid in "
				+ " (select t2.id from sys_exmaping t2 where t2.code = ?"
				+ " and t2.status = 1 and t2.flag = 1)";
		Connection conn = ToftContext.getToftContext().getConn();
		int count = 0;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(sql);
			ps.setString(1, value);
			ps.setString(2, String.valueOf(code));
			rs = ps.executeQuery();
			if (rs.next()) {
				count = rs.getInt(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new InvalidColumnValueExpection("数据库异常: " + e.getMessage());
		} finally {
			closeQuietly(rs, ps);
		}
		if (count > 0) {
			throw new InvalidColumnValueExpection("数据重复, 请检查");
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
