/*
 * Implements DynamicMessageProvider by running the SQL text stored under the SQL key of the
 * parameter map, after replacePlaceholder fills in current-user values from ToftContext.
 */
package com.altedex.widgets.sys.message;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftContext;
import com.altedex.core2.dao.SqlUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicMessageProviderSimpleSqlImpl implements DynamicMessageProvider {

	public  List getDynamicMessageContent(Map para, String userId) throws DBException {
		String sql = (String) para.get("SQL");
		sql=replacePlaceholder(sql);
		List result = SqlUtils.select(sql, ToftContext.getToftContext().getConn());
		return result;
	}

	public  String getDynamicMessageCount(Map para, String userId) throws DBException {
		String sql = (String) para.get("SQL");
		sql=replacePlaceholder(sql);
		// The filled query becomes a subquery, and the COUNT column of its single row is returned
		// as text.
		sql = "select count(*) count from (" + sql + ")";
		Map m = SqlUtils.selectOne(sql, ToftContext.getToftContext().getConn());
		return String.valueOf(m.get("COUNT"));
	}
	public String replacePlaceholder(String sql) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("userId", ToftContext.getToftContext().getUserInfo().getUserId());
		m.put("unitId", ToftContext.getToftContext().getUserInfo().getUnitId());
		m.put("loginName", ToftContext.getToftContext().getUserInfo().getLoginName());
		String result = sql;
		// Each {key} becomes the current user's userId, unitId or loginName, any other key an
		// empty string; id='{userId}' for user u1 gives id='u1'. Searching resumes after the
		// inserted value, so braces inside it stay. Every { needs a later }, or substring throws.
		int start = result.indexOf("{");
		while (start != -1) {
			int end = result.indexOf("}", start);
			String key = result.substring(start + 1, end);
			Object obj = m.get(key);
			String value = null;
			if (obj == null) {
				value = "";
			} else {
				value = obj.toString();
			}

			result = result.substring(0, start) + value + result.substring(end + 1);
			start = result.indexOf("{", start + value.length());
		}
		
		return result;
	}
}
