/*
 * Serializes to JSON a list of objects, one per required column. In each object, columnName is the
 * id and displayName is the msg, for client-side required-field checks before submit. A JSON or
 * dictionary error is printed and null is returned.
 */
package com.altedex.ui.tags.pagecolumns;

import com.altedex.core2.ToftException;
import com.altedex.utils.JSONUtils;
import com.altedex.utils.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 返回那些不能为空（非空）的列的列表， 主要提供给js进行数据提交的验证使用
 */
public class PageColumnsNotEmptyTag extends PageBaseTag {

	@SuppressWarnings("unchecked")
	@Override
	protected String initValue() {
		try {
			ArrayList columnsDef = getColumnsDefine();

			ArrayList res = new ArrayList();

			Iterator it = columnsDef.iterator();
			while (it.hasNext()) {
				Map map = (Map) it.next();
				String columnName = (String) map.get("columnName");// 列名
				String displayName = (String) map.get("displayName");// 显示名
				// True here marks a required column. Only the exact string "0" qualifies; a
				// missing or any other value leaves the column out.
				boolean nullable = "0".equals((String) map.get("nullable"));// 是否不可为空

				if (nullable) {
					Map resMap = new HashMap();
					resMap.put("id", columnName);
					resMap.put("msg", displayName);
					res.add(resMap);
				}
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
