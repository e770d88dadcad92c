/*
 * Adds up displayWidth over columns whose displayEnabled is exactly "1" and returns the total as a
 * plain decimal string with no grouping separators. Returns null after a ToftException.
 */
package com.altedex.ui.tags.pagecolumns;

import com.altedex.core2.ToftException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * 计算所有列的总的宽度，返回的数据没有千分位
 */
public class PageColumnsWidthTag extends PageBaseTag {

	@Override
	protected String initValue() {
		try {
			ArrayList columnsDef = getColumnsDefine();

			long sumWidth = 0;

			Iterator it = columnsDef.iterator();
			while (it.hasNext()) {
				Map map = (Map) it.next();
				// A missing width counts as zero.
				String displayWidth = map.get("displayWidth") == null ? "0"
						: map.get("displayWidth").toString(); // 显示宽度
				boolean displayEnabled = "1".equals((String) map
						.get("displayEnabled"));// 是否显示

				if (displayEnabled) {
					// Widths must be integer strings. For example, 120 and 80 give "200". A value
					// such as 100px makes parseLong throw NumberFormatException, which this method
					// does not catch.
					sumWidth += Long.parseLong(displayWidth);
				}
			}

			return String.valueOf(sumWidth);
		} catch (ToftException te) {
			te.printStackTrace();
		}

		return null;
	}

}
