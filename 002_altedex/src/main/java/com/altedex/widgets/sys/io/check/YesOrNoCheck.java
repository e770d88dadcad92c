/*
 * Accepts only the two literal values shown, or an empty or null converted cell. Comparison is
 * exact, so surrounding spaces make a value fail.
 */
package com.altedex.widgets.sys.io.check;

import com.altedex.widgets.sys.io.IOTableUtil;

/**
 * @ClassName: YesOrNoCheck
 * @Description: 检查是否为"是"或"否"
 */
public class YesOrNoCheck extends ColumnCheck {

	@Override
	public void check() throws InvalidColumnValueExpection {
		String value = (IOTableUtil.cellToObject(workbook, cell)) == null ? ""
				: IOTableUtil.cellToObject(workbook, cell).toString();
		if (!(value.equals("是") || value.equals("否") || value.equals("")))
			throw new InvalidColumnValueExpection("请输入'是'或'否'，或不填内容！");
	}

}
