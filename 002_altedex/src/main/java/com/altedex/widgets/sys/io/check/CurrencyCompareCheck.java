/*
 * Compares this cell's number with another cell in the same row and fails when the relation named
 * by param2_value holds. param1_value gives the other column's configured number, which is matched
 * against each column's no to find its Excel index and outer_name.
 */
package com.altedex.widgets.sys.io.check;

import com.altedex.widgets.sys.io.IOTableUtil;
import com.altedex.widgets.sys.io.bean.Sys_io_table_column;

public class CurrencyCompareCheck extends ColumnCheck {

	@Override
	public void check() throws InvalidColumnValueExpection {
		Object value = getColumnValue();
		// param1_value and every column's no must parse as integers; otherwise
		// NumberFormatException escapes instead of a validation error.
		int columnNo = Integer.parseInt(columnCheck.param1_value);
		String comparator = columnCheck.param2_value;

		String columnName = "";
		int columnIdx = 0;
		// If no column matches, columnIdx stays 0, so the first Excel column is compared and the
		// message names an empty column name.
		for (int i = 0; i < table.columnList.size(); i++) {
			Sys_io_table_column col = (Sys_io_table_column) table.columnList
					.get(i);
			if (Integer.parseInt(col.no) == columnNo) {
				columnIdx = col.columnIndexInExcel;
				columnName = col.outer_name;
				break;
			}
		}
		// The other cell is parsed only when this value and the other cell are both non-blank, so a
		// non-numeric other cell throws here.
		if (value == null || value.toString().trim().equals("")
				|| row.getCell(columnIdx) == null) {
			return;
		}
		Object other = IOTableUtil.cellToObject(workbook, row.getCell(columnIdx));
		if (other == null || other.toString().trim().equals("")) {
			return;
		}
		double parseDouble = Double.parseDouble(other.toString());

		if (value != null && !value.toString().trim().equals("")) {
			double b = Double.parseDouble(value.toString());

			// The comparator names the forbidden relation: with "<", a value of 5 against 10
			// throws while 15 passes. Any other comparator text checks nothing.
			if ("<".equals(comparator) && b < parseDouble) {
				throw new InvalidColumnValueExpection("不应小于" + columnName
						+ ":" + parseDouble);
			} else if (">".equals(comparator) && b > parseDouble) {
				throw new InvalidColumnValueExpection("不应大于" + columnName
						+ ":" + parseDouble);
			} else if ("<=".equals(comparator) && b <= parseDouble) {
				throw new InvalidColumnValueExpection("不应小于等于"
						+ columnName + ":" + parseDouble);
			} else if (">=".equals(comparator) && b >= parseDouble) {
				throw new InvalidColumnValueExpection("不应大于等于"
						+ columnName + ":" + parseDouble);
			} else if ("=".equals(comparator) && b == parseDouble) {
				throw new InvalidColumnValueExpection("不应等于" + columnName
						+ ":" + parseDouble);
			} else if ("<>".equals(comparator) && b != parseDouble) {
				throw new InvalidColumnValueExpection("不应不等于"
						+ columnName + ":" + parseDouble);
			}

		}
	}

}
