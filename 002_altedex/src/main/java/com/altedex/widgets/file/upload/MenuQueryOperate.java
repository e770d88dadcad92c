/*
 * Loads every menu node with its code, id, file name and parent, joined to its tact and assigned
 * user and ordered by id, and stores the rows as the service result. Both joins are left joins, so
 * a menu with no tact or no user is still listed, with those columns null.
 */
package com.altedex.widgets.file.upload;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.service.AbstractService;

import java.util.ArrayList;

public class MenuQueryOperate  extends AbstractService {

	@Override
	public void processor() throws ToftException {
		String sql = 
			"SELECT t.code as code,T.id as id,T.filename as name,T.parent as parent,C.id as tactid,C.tact_name as tactName," +
			"U.id as userid,U.Loginname as loginName " +
			"FROM SYS_FILE_MENU T LEFT JOIN SYS_FILE_TACT C ON C.ID = T.TACT_ID LEFT JOIN sys_user U ON T.USER_ID = U.id " +
			"ORDER BY T.ID " ;
		
		ArrayList listData = SqlUtils.select(sql, getContext().getConn() );
		
		getContext().dataResult.setResult(listData);
	}
	
}
