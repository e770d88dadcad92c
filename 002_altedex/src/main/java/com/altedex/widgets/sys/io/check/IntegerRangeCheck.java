/*
 * Rejects an integer outside the inclusive range from param1_value to param2_value, after dropping
 * one trailing .0; a null or blank value passes.
 */
package com.altedex.widgets.sys.io.check;

/**
 * @ClassName: IntegerRangeCheck
 * @Description: 检查是否为Integer型、Integer型范围
 */
public class IntegerRangeCheck extends ColumnCheck {

	@Override
	public void check() throws InvalidColumnValueExpection {
		Object v = this.getColumnValue();
		int min = Integer.parseInt(columnCheck.param1_value);
		int max = Integer.parseInt(columnCheck.param2_value);
		if (v == null || v.toString().trim().equals("")) {
			return;
		}
		String value = v.toString().replaceAll("\\.0$", "");
		// A non-integer such as 3.5 throws NumberFormatException here, not the check exception.
		int i = Integer.parseInt(value);
		if (i > max || i < min) {
			throw new InvalidColumnValueExpection("整数范围必须在" + min + "-" + max + "之间！");
		}
	}
}
