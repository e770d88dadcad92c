/*
 * Service behind MenuResourceAction for the MenuResource entry of TableUtils. processor and
 * doQuery build the same LIKE filter from the query parameters and store the rows as the result.
 * doInsert and doUpdate reject a code or name already used by another row before calling
 * TableUtils.execute and storing its returned string as the message. Every value put into SQL text
 * passes through escapeSql first.
 */
package com.altedex.widgets.sys.menuManage.menuResource;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.List;
import java.util.Map;

public class MenuResourceOperate extends AbstractService {

	@Override
	public void processor() throws ToftException {
		Map<String, Object> allParam = this.getContext().getAllParams();
		String code = allParam.get("queryMenuResCode") == null ? "" : allParam.get("queryMenuResCode").toString();
		String name = allParam.get("queryMenuResName") == null ? "" : allParam.get("queryMenuResName").toString();
		// Each fragment starts with " and " so both filters can be chained; blank parameters add
		// nothing, and with both blank doSelect gets an empty condition. A code of ab becomes: and
		// menu_code like '%ab%'.
		String con = "";
		if (!"".equals(code)) {
			con += " and menu_code like '%" + escapeSql(code) + "%'";
		}
		if (!"".equals(name)) {
			con += " and menu_NAME like '%" + escapeSql(name) + "%'";
		}

		List<Map<String, Object>> result = TableUtils.getUtils("MenuResource").doSelect(con);
		this.getContext().dataResult.setResult(result);
	}

	public void doInsert() throws ToftException {
		TableUtils tu = TableUtils.getUtils("MenuResource");
		String code = (String) this.getContext().getParam("code");
		// The code check runs before the name check, so a row clashing on both reports TOFT_22006
		// with the code. A null code passes escapeSql as null and is concatenated as the text
		// null.
		List<Map<String, Object>> list = tu.doSelect(" and menu_code='" + escapeSql(code) + "'");
		if (list != null && list.size() > 0) {
			throw ToftException.ThrowToftException(this.getErrorText("TOFT_22006", new Object[] { code }));
		}
		String name = (String) this.getContext().getParam("name");
		List<Map<String, Object>> list2 = tu.doSelect(" and menu_name='" + escapeSql(name) + "'");
		if (list2 != null && list2.size() > 0) {
			throw ToftException.ThrowToftException(this.getErrorText("TOFT_22002", new Object[] { name }));
		}
		String result = tu.execute();
		// Only inserts prefix the message with "1|"; doUpdate stores the bare result.
		this.getContext().dataResult.setMessage("1|" + result);
	}

	public void doUpdate() throws ToftException {
		TableUtils tu = TableUtils.getUtils("MenuResource");
		String id = (String) this.getContext().getParam("id");
		String code = (String) this.getContext().getParam("code");
		// The id<> term leaves the row being edited out of the duplicate search, so saving it with
		// its own code or name is allowed.
		List<Map<String, Object>> list = tu.doSelect(" and menu_code='" + escapeSql(code) + "' and id<>'" + escapeSql(id) + "'");
		if (list != null && list.size() > 0) {
			throw ToftException.ThrowToftException(this.getErrorText("TOFT_22006", new Object[] { code }));
		}
		String name = (String) this.getContext().getParam("name");
		List<Map<String, Object>> list2 = tu.doSelect(" and menu_name='" + escapeSql(name) + "' and id<>'" + escapeSql(id) + "'");
		if (list2 != null && list2.size() > 0) {
			throw ToftException.ThrowToftException(this.getErrorText("TOFT_22002", new Object[] { name }));
		}
		String result = tu.execute();
		this.getContext().dataResult.setMessage(result);
	}

	public void doDelete() throws ToftException {
		// Delete runs execute with no duplicate or reference checks.
		String result = TableUtils.getUtils("MenuResource").execute();
		this.getContext().dataResult.setMessage(result);
	}

	public void doQuery() throws ToftException {
		Map<String, Object> allParam = this.getContext().getAllParams();
		String code = allParam.get("queryMenuResCode") == null ? "" : allParam.get("queryMenuResCode").toString();
		String name = allParam.get("queryMenuResName") == null ? "" : allParam.get("queryMenuResName").toString();
		String con = "";
		if (!"".equals(code)) {
			con += " and menu_code like '%" + escapeSql(code) + "%'";
		}
		if (!"".equals(name)) {
			con += " and menu_NAME like '%" + escapeSql(name) + "%'";
		}

		List<Map<String, Object>> result = TableUtils.getUtils("MenuResource").doSelect(con);
		this.getContext().dataResult.setResult(result);
	}

	// doubles single quotes so a value cannot leave its SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
