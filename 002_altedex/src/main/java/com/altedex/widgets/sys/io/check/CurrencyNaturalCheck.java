package com.altedex.widgets.sys.io.check;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftContext;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.widgets.sys.io.IOTableUtil;

import java.sql.Connection;

/**
 * 币别表 isnatural唯一性校验
 * 
 */
public class CurrencyNaturalCheck extends ColumnCheck {

	/**
	 * Static and shared across all imports and threads: it records that a row marked "是" was seen,
	 * and is reset when a second such row is found and by IOOperate before each import.
	 */
	public static boolean flag = true;

	@Override
	public void check() throws InvalidColumnValueExpection {
		String textContent = IOTableUtil.cellToObject(workbook, cell) == null ? ""
				: IOTableUtil.cellToObject(workbook, cell).toString();
		if (textContent.equals("是")) {
			if (!flag) {
				flag = true;
				throw new InvalidColumnValueExpection("表格中已存在本位币!");
			}

			flag = false;

			String sql = "select count(*) from bs_currency t where t.isnatural = '1'";
			Connection conn = ToftContext.getToftContext().getConn();
			try {
				int isNatural = DbUtils.selectInteger(sql, conn);
				if (isNatural > 0) {
					throw new InvalidColumnValueExpection("数据库中已存在本位币");
				}
			} catch (DBException e) {
				e.printStackTrace();
				throw new InvalidColumnValueExpection("数据库异常: " + e.getMessage());
			}
		}

	}

}
