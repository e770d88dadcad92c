/*
 * Registers a new function header. moduleId, funcId and funcName are read from the request, and a
 * missing value is rejected. Next, the save is refused when SYS_TABLE_HEADER already has the same
 * function id or name. Otherwise a row is inserted with DISABLED_FLAG '0', the
 * CustomTableDescription dictionary is flagged for refresh, and funcId is returned in the request
 * attribute "result".
 */
package com.altedex.widgets.page;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.ext2.dictionary.Dictionary;
import com.altedex.ext2.dictionary.DictionaryManager;

import javax.servlet.http.HttpServletRequest;

public class CustomTableDescriptionAction extends CoreAction {
	public String doSave() throws ToftException {
		HttpServletRequest request = getRequest();
		String moduleId = request.getParameter("moduleId");
		String funcId = request.getParameter("funcId");
		String funcName = request.getParameter("funcName");
		// Only null is rejected, so empty strings pass through to the insert.
		if(moduleId == null || funcId == null || funcName == null)
			throw ToftException.ThrowToftException("字段不能有空!");
		String accountType = getContext().getAccountType();
		// Each statement runs against the database of the current account type, the same one the
		// dictionary below is taken for.
		int funcCount = DbUtils.selectInteger("select count(*) from SYS_TABLE_HEADER where FUNC_ID='" + quote(funcId) + "'", accountType);
		if(funcCount > 0)
			throw ToftException.ThrowToftException("功能编号重复", new Object[] { funcId });
		int funcNameCount = DbUtils.selectInteger("select count(*) from SYS_TABLE_HEADER where FUNC_NAME='" + quote(funcName) + "'",
				accountType);
		if(funcNameCount > 0)
			throw ToftException.ThrowToftException("功能名称重复", new Object[] { funcName });
		DbUtils.execute("insert into SYS_TABLE_HEADER (MODULE_ID, FUNC_ID, FUNC_NAME, DISABLED_FLAG) values ('" + quote(moduleId)
				+ "', '" + quote(funcId) + "', '" + quote(funcName) + "', '0')", accountType);
		// Flagged after the insert, so the refresh happens only once the row exists.
		Dictionary manager = DictionaryManager.getDic(accountType, "CustomTableDescription");
		manager.setNeedRefresh(true);
		request.setAttribute("result", funcId);
		return "success";
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String quote(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
