/*
 * Backs the message-object screens through TableUtils for "MessageObjectManage". doSelect stores
 * the rows as the context result. processor counts SYS_DYNAMIC_MESSAGE_PROVIDER rows with the
 * requested id and refuses an insert of an id that already exists. Otherwise it runs the table
 * operation and stores its message for the action to show.
 */
package com.altedex.widgets.sys.message;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

public class MessageObjectManageOperate extends AbstractService {

	public void doSelect() throws ToftException {
		TableUtils tableUtils = TableUtils.getUtils("MessageObjectManage");
		List result = tableUtils.doSelect();
		getContext().dataResult.setResult(result);
	}

	public void processor() throws ToftException {
		TableUtils tableUtils = TableUtils.getUtils("MessageObjectManage");
		Map allParam = getContext().getAllParams();
		
		// A missing id becomes an empty string, so the count then looks for id ''.
		String id = allParam.get("id")==null?"":allParam.get("id").toString();
		Connection conn = getContext().getConn();
		String sql1 = "select count(*) from SYS_DYNAMIC_MESSAGE_PROVIDER where " +
				" SYS_DYNAMIC_MESSAGE_PROVIDER.id='" + id.replace("'", "''")+"'";
		SqlUtils.selectInteger(sql1, conn);
		int mark = SqlUtils.selectInteger(sql1, conn);
		
		// The check only blocks operant "1": an existing id "7" (count 1) with "1" raises
		// errorMessage1 before any write.
		if(mark>0&&((String)getContext().getParam("operant")).equals("1")){
			throw ToftException.ThrowToftException(getText("errorMessage1"));
		}
		
		String message = tableUtils.execute();
		getContext().dataResult.setMessage(message);
	}
}
