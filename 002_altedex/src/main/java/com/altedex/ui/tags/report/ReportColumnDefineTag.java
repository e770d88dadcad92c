/*
 * Builds a JSON object listing, for one module and report, the column names defined for each
 * table. Table ids come from the tableId attribute when it is set; otherwise they come from every
 * repds row matching moduleId and reportId. Each table's column names are then read from repsign.
 * Any exception is printed and the tag yields null.
 */
package com.altedex.ui.tags.report;

import com.altedex.core2.dao.database.DbUtils;
import com.altedex.ui.tags.BaseTagUtils;
import com.altedex.ui.tags.CoreTagStartSupport;
import com.altedex.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportColumnDefineTag extends CoreTagStartSupport{
    private String moduleId=null;
    private String reportId=null;
	private String tableId=null;
	
	public void setModuleId(String moduleId){
		this.moduleId=moduleId;
	}
	
	public void setReportId(String reportId){
		this.reportId=reportId;		
	}
	
	public void setTableId(String tableId){
		this.tableId=tableId;
	}
	
	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value){
		return value==null?null:value.replace("'", "''");
	}
	
	@Override
	protected String initValue()  {
		try {
			String accounttype=BaseTagUtils.getAccountType(this.pageContext); 
			
			String[] tableIds = null;
			// Without tableId, each matching repds row contributes its REPDS_DYB value. If no rows
			// match, the array is empty and the result holds only moduleId and reportId.
			if(this.tableId==null){			
				ArrayList tables = DbUtils.select("select repds_dyb from repds where repds_mkbh = '"+escapeSql(this.moduleId)
						+"' and repds_bm = '"+escapeSql(this.reportId)+"'",accounttype);
				tableIds = new String[tables.size()];
				for (int i = 0; i < tables.size(); i++) {
					tableIds[i] = (String)((Map)tables.get(i)).get("REPDS_DYB");
				}
			}else{
				tableIds = new String[1];
				tableIds[0] = this.tableId;
			}
			
			// The map handed to JSONUtils holds moduleId, reportId and one list per table id. For
			// example, table T1 with columns A and B adds the entry T1 -> [A, B].
			Map rtn = new HashMap();
			rtn.put("moduleId", this.moduleId);
			rtn.put("reportId", this.reportId);
			
			for (int i = 0; i < tableIds.length; i++) {
				ArrayList columns = DbUtils.select("select REPSIGN_ZDM from repsign " +
						"where repsign_mkbh = '"+escapeSql(this.moduleId)+"' "+
						"and repsign_bm = '"+escapeSql(this.reportId)+"' " +
						"and repsign_dyb='"+escapeSql(tableIds[i])+"'",accounttype);
				List columnnames=new ArrayList();
				for (int j = 0; j < columns.size(); j++) {
					columnnames.add(((Map)columns.get(j)).get("REPSIGN_ZDM"));
				}
				rtn.put(tableIds[i], columnnames);
			}
			return JSONUtils.toJSON(rtn);
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}


}
