/*
 * Looks up the reference values that belong to one reference id. The id request parameter is
 * quote-escaped and added as an extra condition to a select through the Code table mapping, and
 * the returned list becomes the context result.
 */
package com.altedex.widgets.sys.base.systemCode;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Title:提供引用表创建
 * Descirption:根据提供的ID值查询引用值
 */

public class SCodeIntBusiness extends AbstractService {

	public void processor() throws ToftException { // AbstractService 抽象类中的 processor 方法
		Map params = getContext().getAllParams();
		getContext();

		// A missing id gives null from escapeSql, which the string concatenation writes as the
		// text null.
		String astrId = (String) params.get("id");

		List items = new ArrayList();
		String extCon = "";
		extCon += "and SYS_REFERENCE_VALUE.REFERENCEID='" + escapeSql(astrId) + "'"; // SYS_REFERENCE_VALUE 数据库表

		TableUtils codeItem = TableUtils.getUtils("Code");
		items = codeItem.doSelect(extCon);

		getContext().dataResult.setResult(items);
	}

	// 转义单引号，防止 SQL 注入
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
