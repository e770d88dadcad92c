/*
 * Loads every catalog menu with its schedule name and its owning user's login name in one query,
 * ordered by menu id, and stores the rows as the service result.
 */
package com.altedex.widgets.file.plan;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.service.AbstractService;

import java.util.ArrayList;

/**
 * 功能名称：档案编目菜单查询 功能描述：查询编目菜单及其编目计划、所属用户
 */
public class PlanMenuQueryOperate extends AbstractService{
	public void processor() throws ToftException {
		// The LEFT JOINs keep menus that have no schedule or no user, and their tact and user
		// columns come back null.
		String sql = "SELECT t.code as code,T.id as id,T.filename as name,T.parent as parent,C.id as tactid,C.tact_name as tactName,U.id as userid,U.Loginname as loginName" +
				" FROM SYS_FILE_MENU T LEFT JOIN SYS_FILE_TACT C ON C.ID = T.TACT_ID LEFT JOIN sys_user U ON T.USER_ID = U.id " +
				"ORDER BY T.ID ";
		ArrayList result = SqlUtils.select(sql, getContext().getConn());
		getContext().dataResult.setResult(result);
	}
}
