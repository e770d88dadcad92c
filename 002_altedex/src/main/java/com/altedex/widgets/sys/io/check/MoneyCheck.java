/*
 * Accepts a value made only of digits, signs, commas and points, with at most one point. The
 * positions of signs and commas are not checked, so "+,1-2" passes.
 */
package com.altedex.widgets.sys.io.check;

/**
 * @ClassName: MoneyCheck
 * @Description: 检查金额
 */
public class MoneyCheck extends ColumnCheck {

	@Override
	public void check() throws InvalidColumnValueExpection {
		Object v = this.getColumnValue();
		if (v == null || v.toString().trim().equals("")) {
			return;
		}
		String str = "+-.,0123456789";
		String s = v.toString();
		int count = 0;
		boolean match = true;
		for (int i = 0; i < s.length(); i++) {
			if (str.indexOf(s.toCharArray()[i]) == -1) {
				match = false;
			}
			if (s.toCharArray()[i] == '.') {
				count++;
			}
		}
		if (!match || count > 1) {
			throw new InvalidColumnValueExpection("此处必须是一个标准的金额！");
		}
	}
}
