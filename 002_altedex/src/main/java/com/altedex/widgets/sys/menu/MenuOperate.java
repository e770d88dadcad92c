/*
 * Carries out the menu service calls. getTree selects Menu rows into the request attribute
 * "result" and leaves out module 'SS' rows for user type "1". Insert, update and delete each run
 * the Menu table operator with isTree set and store its outcome string in "result". The run method
 * writes the flag parameter straight into SYS_MENU.STATUS for the given id and reports "isSet" or
 * "noSet" through dataResult.
 */
package com.altedex.widgets.sys.menu;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.List;

public class MenuOperate extends AbstractService 
{

	public void getTree() throws ToftException 
	{
		TableUtils utils = TableUtils.getUtils("Menu");
		//获取用户有权查看的树节点
		String utype = getContext().getUserInfo().getUserType();
		List result = null;
		// The user type is compared with equals called on the value itself, so a null user type
		// throws here instead of reaching the unfiltered branch.
		if(utype.equals("1"))
			result = utils.doSelect(" AND T.MODULE_ID!='SS'");
		else
			result = utils.doSelect();
		getContext().getRequest().setAttribute("result", result);
	}

	public void insert() throws ToftException 
	{
		TableUtils utils = TableUtils.getUtils("Menu");
		// isTree is set on the operator before execute is called; update and delete repeat exactly
		// these steps.
		utils.getOperator().isTree = true;
		String result = utils.execute();
		getContext().getRequest().setAttribute("result", result);
	}

	public void update() throws ToftException 
	{		
		TableUtils utils = TableUtils.getUtils("Menu");
		utils.getOperator().isTree = true;
		String result = utils.execute();
		getContext().getRequest().setAttribute("result", result);
	}

	public void delete() throws ToftException 
	{
		TableUtils utils = TableUtils.getUtils("Menu");
		utils.getOperator().isTree = true;
		String result = utils.execute();
		getContext().getRequest().setAttribute("result", result);
	}

	public void run() throws Exception, ToftException 
	{
		// A missing flag or id becomes "", so the UPDATE still runs and matches ID = '' instead of
		// failing.
		String sEnabled = getContext().getAllParams().get("flag") == null ? "" : getContext().getAllParams().get("flag").toString();
		String sID = getContext().getAllParams().get("id") == null ? "" : getContext().getAllParams().get("id").toString();
		SqlUtils.execute("UPDATE SYS_MENU SET STATUS='" + escapeSql(sEnabled) + "' WHERE ID = '" + escapeSql(sID) + "'", getContext().getConn());
		String result = "isSet";
		// Only a flag of exactly "0" gives "noSet"; any other value, including "", reports
		// "isSet".
		if(sEnabled.equals("0")) result = "noSet";
		getContext().dataResult.setMessage(result);
	}

	public void processor() throws ToftException {}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value)
	{
		// For example, it's becomes it''s, so the value stays inside its quoted SQL literal; null
		// is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

}
