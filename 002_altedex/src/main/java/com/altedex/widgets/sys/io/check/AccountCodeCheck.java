package com.altedex.widgets.sys.io.check;

import com.altedex.widgets.sys.io.IOTableUtil;

public class AccountCodeCheck extends ColumnCheck {

	@Override
	public void check() throws InvalidColumnValueExpection {
		Object value = getColumnValue();

		if (null != value && !value.toString().equals("")) {
			// Numeric cells can come back as "123.0"; they are written out in full and the
			// trailing ".0" is dropped before the digit test.
			String v = IOTableUtil.toPlainText(value).replaceAll("\\.0$", "");

			for (int i = 0; i < v.length(); i++) {
				char c = v.charAt(i);

				if (c != '-' && (c < '0' || c > '9')) {
					throw new InvalidColumnValueExpection("账户必须由数字和'-'组成！");
				}
			}
		}
	}

}
