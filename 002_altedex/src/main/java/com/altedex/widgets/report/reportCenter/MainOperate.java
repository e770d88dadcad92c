/*
 * Service methods over the ReportResource table for the report-center tree, each leaving its
 * outcome in the context's dataResult. Select methods set a result list, while insert, update and
 * delete run the table utility's execute and store its return message. Filters are appended as SQL
 * fragments, with text values quote-doubled by escapeSql.
 */
package com.altedex.widgets.report.reportCenter;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainOperate extends AbstractService {

	/* (non-Javadoc)
	 * @see com.altedex.core2.service.AbstractService#processor()
	 */
	public void processor() throws ToftException {
		List r = TableUtils.getUtils("ReportResource").doSelect();
		this.getContext().dataResult.setResult(r);
	}
	
	public void getTree() throws ToftException{
		List r = TableUtils.getUtils("ReportResource").doSelect("and type='0'");
		this.getContext().dataResult.setResult(r);
	}
	
	public void doInsert() throws ToftException{
		TableUtils tu = TableUtils.getUtils("ReportResource");
		// Insert and delete switch the operator to tree mode before execute; update does not.
		tu.getOperator().isTree = true;
		String retMsg = tu.execute();
		this.getContext().dataResult.setMessage(retMsg);
	}
	
	public void doUpdate() throws ToftException{
		String retMsg = TableUtils.getUtils("ReportResource").execute();
		this.getContext().dataResult.setMessage(retMsg);
	}
	
	public void doDelete() throws ToftException{
		TableUtils tu = TableUtils.getUtils("ReportResource");
		tu.getOperator().isTree = true;
		String retMsg = tu.execute();
		this.getContext().dataResult.setMessage(retMsg);
	}
	
	public void doQuery() throws ToftException{
		// String.valueOf turns a missing parent into the text "null", which is mapped to an empty
		// string, so the query then filters on parent=''.
		String parent = String.valueOf(this.getContext().getParam("parent"));
		if("null".equals(parent)){
			parent = "";
		}

		List r = TableUtils.getUtils("ReportResource").doSelect("and type in (4,32) and parent='" + escapeSql(parent) + "'");
		this.getContext().dataResult.setResult(r);
	}
	
	public void openCatalogDetail() throws ToftException{
		Map m = this.getContext().getAllParams();
		String selectId = (m.get("id") == null?"":m.get("id").toString());
		List r = new ArrayList();
		if(!"".equals(selectId)){
			String where = "";
	    	where += " and id like '"+ escapeSql(selectId) + "' ";
	    	r = TableUtils.getUtils("ReportResource").doSelect(where);
	    	this.getContext().getRequest().setAttribute("opt", "update");
		}else{
			String parent = String.valueOf(m.get("parent"));
			if("null".equals(parent)){
				parent = "";
			}
			String level = String.valueOf(m.get("level"));
			if("null".equals(level)){
				level = "";
			}
			
			//增加parent 和 level到request中
	    	this.getContext().getRequest().setAttribute("parent", parent);
	    	this.getContext().getRequest().setAttribute("level", level);
			this.getContext().getRequest().setAttribute("opt", "insert");
		}
		
    	this.getContext().dataResult.setResult(r);
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
