/*
 * Rejects a value whose text is not an int once a single trailing .0 is dropped; null passes.
 */
package com.altedex.widgets.sys.io.check;

/**
 * @ClassName: IntegerNumberCheck
 * @Description: 检查是否为整数
 */
public class IntegerNumberCheck extends ColumnCheck {

	@Override
	public void check() throws InvalidColumnValueExpection {
		Object v = this.getColumnValue();
		if (v == null) {
			return;
		}
		try {
			// E.g. 42.0 passes as 42, while 42.5, 42.00 and values past int range fail.
			Integer.parseInt(v.toString().replaceAll("\\.0$", ""));
		} catch (Exception e) {
			throw new InvalidColumnValueExpection("[" + v.toString() + "]不是整数");
		}
	}

}
