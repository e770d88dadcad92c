/*
 * Compares this cell's date with another cell in the same row and fails when the relation named by
 * param2_value holds. The other column is found by matching param1_value against each column's no,
 * and the first Excel column is used when none matches.
 */
package com.altedex.widgets.sys.io.check;

import com.altedex.widgets.sys.io.IOTableUtil;
import com.altedex.widgets.sys.io.bean.Sys_io_table_column;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class DateCompareCheck extends ColumnCheck {

	@Override
	public void check() throws InvalidColumnValueExpection {
		// A blank cell is skipped; a date held as text is read with the column's format.
		Object o = getColumnValue();
		DateFormat df = column.getDateFormate();
		if (o == null || o.toString().trim().equals("")) {
			return;
		}
		Date value;
		if (o instanceof Date) {
			value = (Date) o;
		} else {
			try {
				value = df.parse(o.toString().trim());
			} catch (ParseException e) {
				throw new InvalidColumnValueExpection("日期格式不正确:" + o);
			}
		}

		// Formatting the parsed date again puts text input into the column's pattern before the
		// string comparison.
		String v = df.format(value);
		int columnNo = Integer.parseInt(columnCheck.param1_value);
		String comparator = columnCheck.param2_value;

		String columnName = "";
		int columnIdx = 0;
		for (int i = 0; i < table.columnList.size(); i++) {
			Sys_io_table_column col = (Sys_io_table_column) table.columnList
					.get(i);
			if (Integer.parseInt(col.no) == columnNo) {
				columnIdx = col.columnIndexInExcel;
				columnName = col.outer_name;
				break;
			}
		}

		// Both dates are compared as formatted strings, so the order is only right for patterns
		// like yyyy-MM-dd whose text sorts by date. A blank compared cell is skipped.
		Object other = IOTableUtil.cellToObject(workbook, row.getCell(columnIdx));
		if (other == null || other.toString().trim().equals("")) {
			return;
		}
		// A compared cell that holds text is used as trimmed text without parsing. With pattern d,
		// days 2 and 10 become "2" and "10", and "2".compareTo("10") is positive, so ">" throws.
		String c = other instanceof Date ? df.format(other) : other.toString().trim();

		if (v != null && !v.toString().trim().equals("")) {

			// Each comparator names the forbidden relation; an unknown comparator checks nothing.
			if ("<".equals(comparator) && v.compareTo(c) < 0) {
				throw new InvalidColumnValueExpection("不应小于" + columnName
						+ ":" + c);
			} else if (">".equals(comparator) && v.compareTo(c) > 0) {
				throw new InvalidColumnValueExpection("不应大于" + columnName
						+ ":" + c);
			} else if ("<=".equals(comparator) && v.compareTo(c) <= 0) {
				throw new InvalidColumnValueExpection("不应小于等于"
						+ columnName + ":" + c);
			} else if (">=".equals(comparator) && v.compareTo(c) >= 0) {
				throw new InvalidColumnValueExpection("不应大于等于"
						+ columnName + ":" + c);
			} else if ("=".equals(comparator) && v.compareTo(c) == 0) {
				throw new InvalidColumnValueExpection("不应等于" + columnName
						+ ":" + c);
			} else if ("<>".equals(comparator) && v.compareTo(c) != 0) {
				throw new InvalidColumnValueExpection("不应不等于"
						+ columnName + ":" + c);
			}
		}
	}
}
