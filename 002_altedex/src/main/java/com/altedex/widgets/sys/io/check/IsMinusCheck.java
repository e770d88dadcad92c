/*
 * Rejects a non-blank value that starts with a minus sign. Only the first untrimmed character is
 * tested, so " -5" passes.
 */
package com.altedex.widgets.sys.io.check;

/**
 * @ClassName: IsMinusCheck
 * @Description: 检查是否负数
 */
public class IsMinusCheck extends ColumnCheck {

	@Override
	public void check() throws InvalidColumnValueExpection {
		Object v = this.getColumnValue();
		if (v != null && !v.toString().trim().equals("")) {
			if (v.toString().charAt(0) == '-')
				throw new InvalidColumnValueExpection("此处不能为负数！");
		}
	}

}
