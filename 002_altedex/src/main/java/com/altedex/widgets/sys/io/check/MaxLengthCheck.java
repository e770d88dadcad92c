/*
 * Rejects a non-blank value whose untrimmed string is longer than param1_value characters; equal
 * length passes, and so does a null or blank value.
 */
package com.altedex.widgets.sys.io.check;

/**
 * @ClassName: MaxLengthCheck
 * @Description: 字符串长度检查
 */
public class MaxLengthCheck extends ColumnCheck {

	@Override
	public void check() throws InvalidColumnValueExpection {
		Object v = this.getColumnValue();
		int length = Integer.parseInt(columnCheck.param1_value);
		if (v == null || v.toString().trim().equals("")) {
			return;
		} else {
			if (v.toString().length() > length) {
				throw new InvalidColumnValueExpection("超过最大长度" + length
						+ "的限制");
			}
		}
	}

}
