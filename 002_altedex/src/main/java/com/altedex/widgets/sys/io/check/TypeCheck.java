/*
 * Requires the cell's text to equal some name in sys_reference, counted by a parameterised query
 * on the context connection; the statement and result set are closed on every path.
 */
package com.altedex.widgets.sys.io.check;

import com.altedex.core2.DBException;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.core2.ToftContext;
import com.altedex.widgets.sys.io.IOTableUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * @ClassName: TypeCheck
 * @Description: 类型验证
 */
public class TypeCheck extends ColumnCheck {

	@Override
	public void check() throws InvalidColumnValueExpection {
		// The cell is read directly, so a null converted value becomes an empty string and is
		// still looked up. It fails unless sys_reference holds an empty name.
		String value = (IOTableUtil.cellToObject(workbook, cell)) == null ? ""
				: IOTableUtil.cellToObject(workbook, cell).toString();
		// 数据值以参数方式传入
		String sql = "select count(*) from sys_reference where name = ?";
		Connection conn = ToftContext.getToftContext().getConn();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(sql);
			ps.setString(1, value);
			rs = ps.executeQuery();
			int count = rs.next() ? rs.getInt(1) : 0;
			if (count == 0)
				throw new InvalidColumnValueExpection("不存在此类型!");
		} catch (SQLException e) {
			e.printStackTrace();
			throw new InvalidColumnValueExpection("类型验证失败!");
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
