/*
 * Runs a SQL query for a data list, using the Connection under "conn" and the query text under
 * "param" in the map given to setParams.
 */
package com.altedex.core2.authentic;

import com.altedex.core2.dao.SqlUtils;
import com.altedex.utils.ToftLogger;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

public class DefaultSqlDataList implements IDataList {
	private Map params = null;
	public List getList() {
		if(params != null && params.containsKey("conn") && params.containsKey("param"))
		{
			Connection conn = (Connection)params.get("conn");
			String sql = (String)params.get("param");
			try
			{
				return SqlUtils.select(sql,conn);
			}
			catch(Exception e)
			{
				ToftLogger.error(e.getMessage());
			}
		}else
			ToftLogger.error("参数不正确，或者参数不全！");
		// Reached after a logged error, when params are missing or incomplete, or when the query
		// failed.
		return null;
	}

	public void setParams(Map params) {
		this.params = params;
	}
	
	
}
