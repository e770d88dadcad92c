/*
 * Lists the reference code values that belong to one reference: the request's "id" becomes a
 * REFERENCEID condition on the "Code" table query, and the rows are stored as the service result.
 */
package com.altedex.widgets.sys.base.code;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 代码查询接口
 *</p>
 */
public class CodeIntBusiness extends AbstractService {

	/**
	 * 默认执行
	 */
	@Override
	public void processor() throws ToftException {
		Map params = this.getContext().getAllParams();
		String id = (String) params.get("id");
		List result = new ArrayList();
		String sql = "";
		// The fragment starts with "and" so it can follow the conditions that doSelect builds. A
		// missing id is written as the text 'null'.
		sql +="and SYS_REFERENCE_VALUE.REFERENCEID='"+escapeSql(id)+"'";
		result = TableUtils.getUtils("Code").doSelect(sql);
		//查询结果放入接受决策集合中
		this.getContext().dataResult.setResult(result);
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
