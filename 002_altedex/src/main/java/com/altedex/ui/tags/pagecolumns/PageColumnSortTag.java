/*
 * Reuses PageHeaderTag's createPageColumnsDefine to output only the JavaScript type array for
 * displayed columns, without any header row; returns null after a ToftException.
 */
package com.altedex.ui.tags.pagecolumns;

import com.altedex.core2.ToftException;

import java.util.ArrayList;

/**
 * 相关表格列定义的标签，只输出显示列的排序类型数组
 */
public class PageColumnSortTag extends PageHeaderTag {

	@Override
	public String initValue() {
		try {
			ArrayList columnsDef = getColumnsDefine();

			return createPageColumnsDefine(columnsDef);
		} catch (ToftException te) {
			te.printStackTrace();
		}

		return null;
	}

}
