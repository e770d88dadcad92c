/*
 * Emits one COLGROUP element per column whose displayEnabled is exactly "1", in dictionary record
 * order. Its WIDTH comes from that column's displayWidth. On a ToftException it prints the stack
 * trace and returns null.
 */
package com.altedex.ui.tags.pagecolumns;

import com.altedex.core2.ToftException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * 输出表格的COLGROUP定义，宽度取自显示列的定义
 */
public class PageColgroupTag extends PageBaseTag {

	@Override
	protected String initValue() {
		try {
			ArrayList columnsDef = getColumnsDefine();

			StringBuffer sb = new StringBuffer();

			Iterator it = columnsDef.iterator();
			while (it.hasNext()) {
				Map map = (Map) it.next();
				// A missing width produces an empty WIDTH attribute rather than skipping the
				// column.
				String displayWidth = map.get("displayWidth") == null ? ""
						: map.get("displayWidth").toString(); // 显示宽度
				boolean displayEnabled = "1".equals((String) map
						.get("displayEnabled"));// 是否显示

				if (displayEnabled) {
					sb.append("<COLGROUP SPAN=1 WIDTH='" + displayWidth
							+ "'></COLGROUP>\n");
				}
			}

			return sb.toString();
		} catch (ToftException te) {
			te.printStackTrace();
		}

		return null;
	}
}
