/*
 * Serves the ReportConfig table. processor lists rows, filtered by optional code and name text.
 * doInsert and doUpdate first look for another row with the same function_code and template_code,
 * and refuse with error TOFT_22006 if one exists. doDelete goes straight to the table utility.
 * Each request value comes from the context parameter map and is quote-escaped before it is
 * spliced into a SQL condition.
 */
package com.altedex.widgets.report.reportConfig;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.List;
import java.util.Map;

public class ConfigurationOperate extends AbstractService
{
	public void processor() throws ToftException
	{
		Map all = getContext().getAllParams();
		// A missing parameter becomes "" and its filter is skipped. For example, only fun_code=ab
		// gives " and function_code like '%ab%'", and no parameters at all give "", which selects
		// with no extra condition.
		String funCode = all.get("fun_code")==null?"":all.get("fun_code").toString();
		String funName = all.get("fun_name")==null?"":all.get("fun_name").toString();
		String sql = "";
		if(!"".equals(funCode)){
			sql+=" and function_code like '%"+escapeSql(funCode)+"%'";
		}
		if(!"".equals(funName)){
			sql+=" and funciton_name like '%"+escapeSql(funName)+"%'";
		}
		TableUtils utils = TableUtils.getUtils("ReportConfig");
        List list = utils.doSelect(sql);
        getContext().dataResult.setResult(list);
	}
	
	public void doInsert() throws ToftException{
		Map all = getContext().getAllParams();
		String functionCode = all.get("function_code")==null?"":all.get("function_code").toString();
		String templateCode = all.get("template_code")==null?"":all.get("template_code").toString();
		String selectSql ="and function_code='"+escapeSql(functionCode)+"' and template_code='"+escapeSql(templateCode)+"'";
		TableUtils regionutils = TableUtils.getUtils("ReportConfig");
		List regionLists = regionutils.doSelect(selectSql);
		// A single matching row means the pair is already taken. Only when there is none does
		// execute() run, and its returned text becomes the response message.
		if(regionLists.size()>0){
			throw ToftException.ThrowToftException(this.getErrorText("TOFT_22006", new Object[]{functionCode}));
		}else{
		    String userInfo  = regionutils.execute();
		    getContext().dataResult.setMessage(userInfo);
		}
	}
	
	public void doUpdate() throws ToftException{
		Map all = getContext().getAllParams();
		String functionCode = all.get("function_code")==null?"":all.get("function_code").toString();
		String templateCode = all.get("template_code")==null?"":all.get("template_code").toString();
		String id = all.get("id")==null?"":all.get("id").toString();
		// The id<> clause leaves the row being edited out of the check. Saving a row with its own
		// unchanged pair passes, but matching any other row is refused.
		String selectSql ="and function_code='"+escapeSql(functionCode)+"' and template_code='"+escapeSql(templateCode)+"' and id<>'"+escapeSql(id)+"'";
		TableUtils regionutils = TableUtils.getUtils("ReportConfig");
		List regionLists = regionutils.doSelect(selectSql);
		if(regionLists.size()>0){
			throw ToftException.ThrowToftException(this.getErrorText("TOFT_22006", new Object[]{functionCode}));
		}else{
		    String userInfo  = regionutils.execute();
		    getContext().dataResult.setMessage(userInfo);
		}
	}
	
	public void doDelete() throws ToftException{
		TableUtils tableUtils = TableUtils.getUtils("ReportConfig");
	    String userInfo  = tableUtils.execute();
	    getContext().dataResult.setMessage(userInfo);
	}
	
	//转义单引号，防止拼接SQL时被注入
	private static String escapeSql(String value){
		// Doubling each single quote keeps the value inside its literal, so a'b becomes a''b; null
		// is returned as null.
		return value == null ? null : value.replace("'", "''");
	}
}
