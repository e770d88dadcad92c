/*
 * Serves the strategy screens by handing all table work to the TableUtils handle named "strategy".
 * The write methods (processor, insert, update, delete) make the same execute call and store the
 * string it returns as the message. The read methods store a row list as the result. doQuery
 * narrows the rows by tact name from the request.
 */
package com.altedex.widgets.file.strategy;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.List;
import java.util.Map;

public class StrategyOperate extends AbstractService{

	@Override
	public void processor() throws ToftException {
		// processor, insert, update and delete pass nothing to execute, so the method name alone
		// does not tell the handle which write to perform.
		String result = TableUtils.getUtils("strategy").execute();
		
		getContext().dataResult.setMessage(result);
	}

	public void doSelect() throws ToftException{
		List listData = TableUtils.getUtils("strategy").doPageSelect(null, null);
		getContext().dataResult.setResult(listData);
	}
	
	public void insert() throws ToftException{
		String result = TableUtils.getUtils("strategy").execute();
		
		getContext().dataResult.setMessage(result);
	}
	
	public void update() throws ToftException{
		String result = TableUtils.getUtils("strategy").execute();
		
		getContext().dataResult.setMessage(result);
	}
	
	public void delete() throws ToftException{
		String result = TableUtils.getUtils("strategy").execute();
		
		getContext().dataResult.setMessage(result);
	}
	
	
	public void doQuery() throws ToftException{
		Map params = getContext().getAllParams();
		// Single quotes are doubled so the value stays inside the SQL literal; for example, O'Neil
		// becomes O''Neil. A missing parameter is treated as an empty name.
		String queryTactName = params.get("queryTactName") == null ? "" : params.get("queryTactName").toString().replace("'", "''");
	
		String condition = "";
	
		// The fragment matches tact_name as a substring, so "ab" gives " and tact_name like '%ab%'
		// ". With an empty name the condition stays "", and no name filter is added.
		if(!"".equals(queryTactName )) condition = " and tact_name like '%"+queryTactName+"%' ";
	
	
		List listData = TableUtils.getUtils("strategy").doPageSelect(condition, null);
		getContext().dataResult.setResult(listData);
	}
	
}
