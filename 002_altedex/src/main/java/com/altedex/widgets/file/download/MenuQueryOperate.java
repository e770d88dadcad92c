/*
 * Loads every file menu node with its code, name and parent, left-joined to its tact and owning
 * user so that nodes lacking either still appear, ordered by id, and sets that list as the service
 * result.
 */
package com.altedex.widgets.file.download;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.service.AbstractService;

import java.util.ArrayList;

public class MenuQueryOperate extends AbstractService {

	public void processor() throws ToftException {
	   	
		ArrayList list = null;
				
		String sql = "SELECT t.code as code,T.id as id,T.filename as name,T.parent as parent,C.id as tactid,C.tact_name as tactName,U.id as userid,U.Loginname as loginName "+
        "FROM SYS_FILE_MENU T LEFT JOIN SYS_FILE_TACT C ON C.ID = T.TACT_ID LEFT JOIN sys_user U ON T.USER_ID = U.id ORDER BY T.ID ";
		
		list = SqlUtils.select(sql, getContext().getConn());
		getContext().dataResult.setResult(list);
	}
}
