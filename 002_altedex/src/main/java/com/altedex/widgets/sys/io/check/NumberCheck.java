/*
 * Accepts null or Number values outright. Other values must parse with the column's DecimalFormat
 * when format_param is set, or as a BigDecimal when it is not.
 */
package com.altedex.widgets.sys.io.check;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * @ClassName: NumberCheck
 * @Description: 检查是否为数字
 */
public class NumberCheck extends ColumnCheck {

	@Override
	public void check() throws InvalidColumnValueExpection {
		Object v = this.getColumnValue();
		if (v == null) {
			return;
		}
		if (v instanceof java.lang.Number) {
			return;
		}
		if (column.format_param != null
				&& !column.format_param.trim().equals("")) {
			DecimalFormat df = column.getDecimalFormat();
			try {
				// DecimalFormat.parse needs only a leading match, so text after a number is not
				// rejected here.
				df.parse(v.toString());
			} catch (ParseException e) {
				throw new InvalidColumnValueExpection("[" + v.toString()
						+ "]不满足格式:" + column.format_param);
			}

		} else {

			try {
				new BigDecimal(v.toString());
			} catch (Exception e) {
				throw new InvalidColumnValueExpection("[" + v.toString()
						+ "]不是数字");
			}
		}
	}
}
