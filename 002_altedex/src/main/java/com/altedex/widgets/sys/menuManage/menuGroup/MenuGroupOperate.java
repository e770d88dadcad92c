/*
 * Handles menu-group maintenance through the MenuGroup table utilities. processor selects every
 * group into dataResult for the list view. doInsert and doUpdate reject a code or a name already
 * used by another group before letting execute write the row, and doDelete calls execute directly.
 * The outcome string from execute is returned as the dataResult message, with "1|" added in front
 * by insert.
 */
package com.altedex.widgets.sys.menuManage.menuGroup;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.List;

public class MenuGroupOperate extends AbstractService {

	public void processor() throws ToftException {
		// 查询所有菜单分组信息
		TableUtils utils = TableUtils.getUtils("MenuGroup");
		List result = utils.doSelect();
		getContext().dataResult.setResult(result);
	}

	public void doInsert() throws ToftException {
		TableUtils utils = TableUtils.getUtils("MenuGroup");
		// 1、校验编码已存在
		String code = (String) getContext().getParam("code");
		// The code is checked before the name, so when both clash the error reports the code
		// (TOFT_22006); a name clash on its own gives TOFT_22002.
		List rs = utils.doSelect(" and code='" + escapeSql(code) + "'");
		if (rs != null && rs.size() > 0)
			throw ToftException.ThrowToftException(getErrorText("TOFT_22006",
					new Object[] { code }));
		// 2、校验名称已存在
		String name = (String) getContext().getParam("name");
		rs = utils.doSelect(" and name='" + escapeSql(name) + "'");
		if (rs != null && rs.size() > 0)
			throw ToftException.ThrowToftException(getErrorText("TOFT_22002",
					new Object[] { name }));
		String result = utils.execute();
		// Only insert adds the "1|" prefix; doUpdate and doDelete return the string from execute
		// as it is.
		getContext().dataResult.setMessage("1|" + result);
	}

	public void doUpdate() throws ToftException {
		// 更新数据
		TableUtils utils = TableUtils.getUtils("MenuGroup");
		// 1、校验编码已存在(排除本身 <> )
		String id = (String) getContext().getParam("id");
		String code = (String) getContext().getParam("code");
		// id<>'…' leaves out the group being edited, so it can keep its own code and name.
		List rs = utils.doSelect(" and code='" + escapeSql(code) + "' and id<>'" + escapeSql(id)
				+ "'");
		if (rs != null && rs.size() > 0)
			throw ToftException.ThrowToftException(getErrorText("TOFT_22006",
					new Object[] { code }));
		// 2、校验名称已存在 (排除本身 <>)
		String name = (String) getContext().getParam("name");
		rs = utils.doSelect(" and name='" + escapeSql(name) + "' and id<>'" + escapeSql(id) + "'");
		if (rs != null && rs.size() > 0)
			throw ToftException.ThrowToftException(getErrorText("TOFT_22002",
					new Object[] { name }));
		String result = utils.execute();
		getContext().dataResult.setMessage(result);
	}

	public void doDelete() throws ToftException {
		// No duplicate or reference check is made here; the outcome depends only on execute.
		TableUtils utils = TableUtils.getUtils("MenuGroup");
		String result = utils.execute();
		getContext().dataResult.setMessage(result);
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// For example, it's becomes it''s; null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

}
