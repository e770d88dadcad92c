/*
 * Builds a JSON array with one object per dictionary column, in record order, telling the client
 * grid how to render and edit each column. Every object has an id, plus an edit-type key when one
 * applies. Hidden columns get only hidden:true on top of that. Displayed columns also get
 * className, width and dataType, and where set, readonly, style, inputStyle, help and maxLength.
 * Errors are printed and null is returned.
 */
package com.altedex.ui.tags.pagecolumns;

import com.altedex.core2.ToftException;
import com.altedex.utils.JSONUtils;
import com.altedex.utils.StringUtils;
import com.altedex.utils.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 列定义，主要方面有 Cell的宽度，编辑类型，数据类型，是否只读
 */
public class PageColumnsTag extends PageBaseTag {
	/**
	 * Default CSS class for displayed columns; a tag attribute can override it.
	 */
	private String className = "ItemTxt";

	public void setClassName(String className) {
		this.className = className;
	}

	@Override
	protected String initValue() {
		try {
			ArrayList columnsDef = getColumnsDefine();
			Iterator it = columnsDef.iterator();
			ArrayList res = new ArrayList();
			Map resMap = null;
			while (it.hasNext()) {
				resMap = new HashMap();
				Map map = (Map) it.next();
				String columnName = (String) map.get("columnName");// 列名
				String displayWidth = StringUtils.ifNull(map
						.get("displayWidth"));// 显示宽度
				String displayEnabled = (String) map.get("displayEnabled");// 是否显示
				String editType = (String) map.get("editType");// 编辑类型
				String dataType = (String) map.get("dataType");// 数据类型
				String readonlyFlag = (String) map.get("readonlyFlag");// 是否只读
				String displayStyle = (String) map.get("displayStyle");// 样式
				String inputStyle = (String) map.get("inputStyle");// 输入样式
				String helpButton = (String) map.get("helpButton");// 帮助按钮
				// A missing length defaults to "0", which later means no maxLength entry.
				String dataLength = StringUtils.ifNull(map.get("dataLength"),
						"0");// 输入长度

				// 不管是否显示，编辑类型都放进去
				resMap.put("id", columnName);

				// The edit type itself becomes the key. For select, the value is the option HTML
				// from convertOptions. Other non-empty types except none get true, so checkbox
				// becomes "checkbox": true.
				if ("select".equals(editType)) {
					resMap.put(editType, convertOptions(columnName,
							(String) map.get("optionType")));
				} else if (editType != null && !"".equals(editType)
						&& !"none".equals(editType)) {
					resMap.put(editType, new Boolean(true));
				}

				// Only the exact string "0" hides a column. A missing displayEnabled counts as
				// displayed here, unlike the tags that require "1".
				if ("0".equals(displayEnabled)) {
					resMap.put("hidden", new Boolean("true"));
				} else {
					resMap.put("className", className);
					resMap.put("width", displayWidth);

					resMap.put("dataType", dataType);

					if ("1".equals(readonlyFlag)) {
						resMap.put("readonly", new Boolean(true));
					}

					if (displayStyle != null && displayStyle.length() > 0)
						resMap.put("style", displayStyle);

					if (inputStyle != null && inputStyle.length() > 0)
						resMap.put("inputStyle", inputStyle);

					// The help value becomes the onclick script of a generated button placed in
					// the help entry.
					if (helpButton != null && helpButton.length() > 0)
						resMap
								.put(
										"help",
										"<input type=button value='…' name='helpButton' onclick='"
												+ helpButton
												+ "' class='HelpBtn' >");

					// For example, dataLength 20 gives maxLength "20", while 0 or empty adds
					// nothing.
					if (dataLength.length() > 0 && !"0".equals(dataLength))
						resMap.put("maxLength", dataLength);
				}

				res.add(resMap);
			}

			return JSONUtils.toJSON(res);
		} catch (JSONException je) {
			je.printStackTrace();
		} catch (ToftException te) {
			te.printStackTrace();
		}

		return null;
	}
}
