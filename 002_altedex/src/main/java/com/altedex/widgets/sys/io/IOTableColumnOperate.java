/*
 * Maintains the column definitions of one interface table in Sys_io_table_column, scoped by the
 * request's table_id: processor lists that table's columns, doInsert and doUpdate require no,
 * inner_name and outer_name each to be unique within the table before calling execute() on the
 * IOTableColumn helper, and doDelete just executes. Each duplicate is tested with a separate count
 * query built by concatenation, with escapeSql doubling quotes in every value.
 */
package com.altedex.widgets.sys.io;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IOTableColumnOperate extends AbstractService {

	/**
	 * 数据接口表名头定义查询方法
	 */
	public void processor() throws ToftException {
		TableUtils utils = TableUtils.getUtils("IOTableColumn");
		String table_id= (String) getContext().getAllParams().get("table_id");
		// Unlike the column-check service, a missing table_id is turned into "" so the filter
		// becomes table_id='' rather than containing the text null.
		table_id = table_id==null?"":table_id;
		List list = utils.doSelect(" and table_id='"+escapeSql(table_id)+"'");
		getContext().dataResult.setResult(list);
	}
	
	/**
	 * 数据接口表名头定义删除方法
	 */
	@Override
	public void doDelete() throws ToftException 
	{
		String str =TableUtils.getUtils("IOTableColumn").execute();
		getContext().dataResult.setMessage(str);
	}
	
	/**
	 * 数据接口表名头定义插入方法
	 */
	@Override
	public void doInsert() throws ToftException 
	{
		TableUtils utils = TableUtils.getUtils("IOTableColumn");
		String table_id= (String) getContext().getAllParams().get("table_id");
		Map paramMap = getContext().getAllParams();
		Connection conn = getContext().getConn();
	
		String no = paramMap.get("no")==null?"":paramMap.get("no").toString();
		String inner_name = paramMap.get("inner_name")==null?"":paramMap.get("inner_name").toString();
		String outer_name = paramMap.get("outer_name")==null?"":paramMap.get("outer_name").toString();
		
		// All three counts are limited to the current table_id, so the same number or names may
		// repeat under another table.
		String jy1 = "select count(*) from Sys_io_table_column where  Sys_io_table_column.no='"+escapeSql(no) +"' and table_id='"+escapeSql(table_id)+"'";
		String jy2 = "select count(*) from Sys_io_table_column where  Sys_io_table_column.inner_name='"+escapeSql(inner_name) +"' and table_id='"+escapeSql(table_id)+"'";
		String jy3 = "select count(*) from Sys_io_table_column where  Sys_io_table_column.outer_name='"+escapeSql(outer_name) +"' and table_id='"+escapeSql(table_id)+"'";

		// All three queries run before any check, and the checks go in the order number, inner
		// name, outer name, so only the first clash found is reported.
		int result1 = SqlUtils.selectInteger(jy1, conn);
		int result2 = SqlUtils.selectInteger(jy2, conn);
		int result3 = SqlUtils.selectInteger(jy3, conn);
	
	      if(result1>0){
	    	  throw ToftException.ThrowToftException("编号重复，请重新输入！", new Object[]{no});
	      }
	      if(result2>0){
	    	  throw ToftException.ThrowToftException("内部名称重复，请重新输入！", new Object[]{inner_name});
	      }
	      if(result3>0){
	    	  throw ToftException.ThrowToftException("外部名称重复，请重新输入！", new Object[]{outer_name});
	      }
		// flag and status are forced to "1" in the shared parameter map before execute(); only
		// inserts prefix the reply with "1|".
		getContext().getAllParams().put("flag", "1");
		getContext().getAllParams().put("status", "1");
		String str =utils.execute();
		getContext().dataResult.setMessage("1|" + str);
	}
	
	/**
	 * 数据接口表名头定义更新方法
	 */
	@Override
	public void doUpdate() throws ToftException 
	{
		TableUtils utils = TableUtils.getUtils("IOTableColumn");
		// table_id is not null-defaulted here; if it is absent, concatenation puts the text null
		// into each query.
		String table_id= (String) getContext().getAllParams().get("table_id");
		Map paramMap = getContext().getAllParams();
		Connection conn = getContext().getConn();
		
		String id=paramMap.get("id")==null?"":paramMap.get("id").toString();
		String no = paramMap.get("no")==null?"":paramMap.get("no").toString();
		 String inner_name = paramMap.get("inner_name")==null?"":paramMap.get("inner_name").toString();
		String outer_name = paramMap.get("outer_name")==null?"":paramMap.get("outer_name").toString();
				
		// When no row has this id, all three uniqueness checks are skipped and execute() still
		// runs.
		List list = SqlUtils.select("select c.no ,c.inner_name,c.outer_name from Sys_io_table_column c where c.id='"+escapeSql(id)+"'", conn);
		if(list!=null && list.size()>0){
			HashMap map = (HashMap) list.get(0);
			String no2=map.get("NO")==null?"":map.get("NO").toString();
			String inner_name2=map.get("INNER_NAME")==null?"":map.get("INNER_NAME").toString();
			String outer_name2=map.get("OUTER_NAME")==null?"":map.get("OUTER_NAME").toString();
			
			// Each query excludes the row being updated, so the counts cover only other columns of
			// the same table.
			String jy1 = "select count(*) from Sys_io_table_column where  Sys_io_table_column.no='"+escapeSql(no) +"' and table_id='"+escapeSql(table_id)+"' and id != '"+escapeSql(id)+"'";
			String jy2 = "select count(*) from Sys_io_table_column where  Sys_io_table_column.inner_name='"+escapeSql(inner_name) +"' and table_id='"+escapeSql(table_id)+"' and id != '"+escapeSql(id)+"'";
			String jy3 = "select count(*) from Sys_io_table_column where  Sys_io_table_column.outer_name='"+escapeSql(outer_name) +"' and table_id='"+escapeSql(table_id)+"' and id != '"+escapeSql(id)+"'";

			int result1 = SqlUtils.selectInteger(jy1, conn);
			int result2 = SqlUtils.selectInteger(jy2, conn);
			int result3 = SqlUtils.selectInteger(jy3, conn);
			
			// A changed number fails if any other row has it; an unchanged one fails only when at
			// least two other rows share it. Example: keeping no 7 while one other row is 7 gives
			// count 1 and passes; changing to 7 with one holder gives count 1 and fails.
			if(!no.equals(no2)){
			  if(result1>0){
				 throw ToftException.ThrowToftException("编号重复，请重新输入！", new Object[]{no});
			  }
			}else if(result1>1){
				throw ToftException.ThrowToftException("编号重复，请重新输入！", new Object[]{no});
			  
			}
			// The same rule applies to the inner name: a changed value may not be taken by any
			// other row of the table.
			if(!inner_name.equals(inner_name2)){
			  if(result2>0){
			     throw ToftException.ThrowToftException("内部名称重复，请重新输入！", new Object[]{inner_name});
			  }
			}else if(result2>1){
				throw ToftException.ThrowToftException("内部名称重复，请重新输入！", new Object[]{inner_name});
			}
			// Likewise for the outer name.
			if(!outer_name.equals(outer_name2)){
			   if(result3>0){
			      throw ToftException.ThrowToftException("外部名称重复，请重新输入！", new Object[]{outer_name});
			   }
		    }else if(result3>1){
			       throw ToftException.ThrowToftException("外部名称重复，请重新输入！", new Object[]{outer_name});
	        }
		
		}
		String str5 =utils.execute();
		getContext().dataResult.setMessage(str5);
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubling quotes turns it's into it''s inside the literal; null comes back as null.
		return value == null ? null : value.replace("'", "''");
	}
}
