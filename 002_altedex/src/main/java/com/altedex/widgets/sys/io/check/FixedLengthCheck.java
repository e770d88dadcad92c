/*
 * Rejects a non-blank value whose untrimmed length is not exactly param1_value; a null or blank
 * value passes.
 */
package com.altedex.widgets.sys.io.check;

/**
 * @ClassName: FixedLengthCheck
 * @Description: 检查字符串合固定长度是否匹配
 */
public class FixedLengthCheck extends ColumnCheck {

	@Override
	public void check() throws InvalidColumnValueExpection {
		Object v = this.getColumnValue();
		// Parsed first, so a non-numeric parameter throws NumberFormatException even on blank
		// cells.
		int length = Integer.parseInt(columnCheck.param1_value);
		if (v == null || v.toString().trim().equals("")) {
			return;
		} else {
			if (v.toString().length() != length) {
				throw new InvalidColumnValueExpection("长度必须为" + length);
			}
		}
	}

}
