/*
 * Rejects a null value or one that is empty after trimming, which makes the column required.
 */
package com.altedex.widgets.sys.io.check;

/**
 * @ClassName: SpaceCheck
 * @Description: 检查空值
 */
public class SpaceCheck extends ColumnCheck {

	@Override
	public void check() throws InvalidColumnValueExpection {
		Object v = this.getColumnValue();
		if (v == null || v.toString().trim().equals("")) {
			throw new InvalidColumnValueExpection("不能为空");
		}
	}

}
