/*
 * Rejects a non-blank value outside the inclusive range from param1_value to param2_value; with 0
 * and 100, 100 passes and 100.5 fails. Both bounds are parsed before the blank test, so they must
 * be numbers even for blank cells.
 */
package com.altedex.widgets.sys.io.check;

public class DoubleRangeCheck extends ColumnCheck {

	@Override
	public void check() throws InvalidColumnValueExpection {
		Object value = getColumnValue();
		double v1 = Double.parseDouble(columnCheck.param1_value);
		double v2 = Double.parseDouble(columnCheck.param2_value);

		if (value != null && !value.toString().trim().equals("")) {
			double b = Double.parseDouble(value.toString());
			if (b > v2 || b < v1) {
				throw new InvalidColumnValueExpection("浮点数范围必须在" + v1 + "-"
						+ v2 + "之间！");
			}
		}
	}

}
