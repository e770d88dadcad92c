/*
 * Rejects a non-blank value shorter than param1_value characters, counting untrimmed length; a
 * null or blank value skips the check rather than failing it.
 */
package com.altedex.widgets.sys.io.check;

/**
 * @ClassName: MinLengthCheck
 * @Description: 字符串长度检查
 */
public class MinLengthCheck extends ColumnCheck {

	@Override
	public void check() throws InvalidColumnValueExpection {
		Object v = this.getColumnValue();
		int length = Integer.parseInt(columnCheck.param1_value);
		if (v == null || v.toString().trim().equals("")) {
			return;
		} else {
			if (v.toString().length() < length) {
				throw new InvalidColumnValueExpection("未达到最小长度" + length + "的要求");
			}
		}
	}

}
