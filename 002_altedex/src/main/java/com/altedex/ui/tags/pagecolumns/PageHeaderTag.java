/*
 * Renders the table header row: one nowrap cell per displayed column, showing its displayName at
 * its width. A script block follows that publishes funcId, moduleId and a per-column type array to
 * page JavaScript. createPageColumnsDefine builds that array, and PageColumnSortTag reuses it. A
 * ToftException yields a printed trace and null.
 */
package com.altedex.ui.tags.pagecolumns;

import com.altedex.core2.ToftException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * 相关表格列定义的标签，输出表头行和前端js需要的列信息
 */
public class PageHeaderTag extends PageBaseTag {

	/**
	 * Default CSS class for the header cells; a tag attribute can override it.
	 */
	private String className = "GridHeader";

	public String getModuleId() {
		return moduleId;
	}

	@Override
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getFuncId() {
		return funcId;
	}

	@Override
	public void setFuncId(String funcId) {
		this.funcId = funcId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	// 来产生前端的js需要的信息
	String createPageColumnsDefine(Collection all) {
		// Tracks whether an entry was already written, so commas go only between entries.
		boolean hasWrite = false;

		Iterator it = all.iterator();
		StringBuffer sb = new StringBuffer("[");
		while (it.hasNext()) {
			Map map = (Map) it.next();

			String displayEnabled = (String) map.get("displayEnabled");// 是否显示

			String dataType = (String) map.get("dataType");// 数据类型

			String editType = (String) map.get("editType");// 编辑类型

			// Uses the same exact "1" filter as the header row, so each array entry lines up with
			// a header cell.
			if ("1".equals(displayEnabled)) {
				if (hasWrite)
					sb.append(",");
				hasWrite = true;

				// Checkbox and radio are tested first, so their dataType is ignored. For example,
				// displayed columns [checkbox, dataType 1, dataType 2] yield
				// ['None','String','Number']. Any dataType other than "1", including a missing
				// one, gives Number.
				if ("checkbox".equalsIgnoreCase(editType)
						|| "radio".equalsIgnoreCase(editType)) {
					sb.append("'None'");
				} else if ("1".equals(dataType)) {
					sb.append("'String'");
				} else {
					sb.append("'Number'");
				}
			}
		}

		sb.append("]");

		return sb.toString();
	}

	@Override
	protected String initValue() {
		try {
			ArrayList columnsDef = getColumnsDefine();

			StringBuffer sb = new StringBuffer("<tr>\n");

			Iterator it = columnsDef.iterator();
			while (it.hasNext()) {
				Map map = (Map) it.next();
				String displayName = (String) map.get("displayName");// 显示名
				String displayWidth = map.get("displayWidth") == null ? ""
						: map.get("displayWidth").toString(); // 显示宽度
				boolean displayEnabled = "1".equals((String) map
						.get("displayEnabled"));// 是否显示

				if (displayEnabled) {
					sb.append("<td nowrap class='" + className + "' width='"
							+ displayWidth + "'>" + displayName + "</td>\n");
				}
			}

			sb.append("</tr>\n");

			sb.append("<script language='javaScript'>\n");
			// The ids are inserted into single-quoted JavaScript strings as they are stored.
			sb.append("var pri_innerUsed_funcId = '" + funcId + "';\n");
			sb.append("var pri_innerUsed_moduleId = '" + moduleId + "';\n");
			sb.append("var pri_innerUsed_columnsType = "
					+ createPageColumnsDefine(columnsDef) + ";\n");
			sb.append("</script>\n");

			return sb.toString();
		} catch (ToftException te) {
			te.printStackTrace();
		}

		return null;
	}

}
