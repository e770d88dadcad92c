/*
 * Serves the maintenance of check-rule definitions in Sys_io_table_column_check_def: processor
 * returns the rows from doSelect(), and doDelete, doInsert and doUpdate each end with execute() on
 * the IOTableColumnCheckDef helper, returning its text as the message. Before saving, insert and
 * update read the request parameters, refuse a param_length above 5, reject a name or check_class
 * held by another row, and require check_class to match a letter-led pattern.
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
import java.util.regex.Pattern;

public class IOTableColumnCheckDefOperate extends AbstractService {

	/**
	 * 系统校验规则信息表（系统校验规则定义）查询方法
	 */
	public void processor() throws ToftException {
		List list = TableUtils.getUtils("IOTableColumnCheckDef").doSelect();
		getContext().dataResult.setResult(list);
	}
	
	/**
	 * 系统校验规则信息表（系统校验规则定义）删除方法
	 */
	@Override
	public void doDelete() throws ToftException 
	{
		String str =TableUtils.getUtils("IOTableColumnCheckDef").execute();
		getContext().dataResult.setMessage(str);
	}
	
	/**
	 * 系统校验规则信息表（系统校验规则定义）插入方法
	 */
	@Override
	public void doInsert() throws ToftException 
	{
		Map paramMap = getContext().getAllParams();
		Connection conn = getContext().getConn();
		
	    String param_length = paramMap.get("param_length")==null?"":paramMap.get("param_length").toString();
	    // An absent param_length becomes "" and Integer.parseInt then throws NumberFormatException
	    // rather than a ToftException; only values above 5 are refused, so 0 or a negative count
	    // passes.
	    int param_length1 = Integer.parseInt(param_length);
	    if(param_length1 > 5){
	    	throw ToftException.ThrowToftException("参数个数最多5个，请重新输入！", new Object[]{param_length});
	    }
		String name = paramMap.get("name")==null?"":paramMap.get("name").toString();
		String check_class = paramMap.get("check_class")==null?"":paramMap.get("check_class").toString();
		
		String jy1 = "select count(*) from Sys_io_table_column_check_def where  Sys_io_table_column_check_def.name='"+escapeSql(name) + "'";
		String jy2 = "select count(*) from Sys_io_table_column_check_def where  Sys_io_table_column_check_def.check_class='"+escapeSql(check_class) + "'";

		// Both counts are fetched before either is tested, so a request that repeats both name and
		// check_class reports the name clash first.
		int result1 = SqlUtils.selectInteger(jy1, conn);
		int result2 = SqlUtils.selectInteger(jy2, conn);
	
	      if(result1>0){
	    	  throw ToftException.ThrowToftException("名称重复，请重新输入！", new Object[]{name});
	      }
	      if(result2>0){
	    	  throw ToftException.ThrowToftException("实现类名称重复，请重新输入！", new Object[]{check_class});
	      }
	  	// The pattern needs one or more runs of letters, each followed by at most one character of
	  	// any kind because the dot is unescaped: "com.foo.Check" and "a1" match, while "1a" and ""
	  	// fail. It runs after the duplicate checks, so a duplicate is reported even for a
	  	// malformed class name.
	  	String pattern1="(\\p{Alpha}++.?)+";
		  if(!(Pattern.compile(pattern1).matcher(check_class).matches())){
			  throw ToftException.ThrowToftException("实现类名称请按右边提示重新输入！", new Object[]{check_class});
		  }
		// flag and status are forced to "1" in the shared parameter map before execute(); only
		// inserts prefix the message with "1|".
		getContext().getAllParams().put("flag", "1");
		getContext().getAllParams().put("status", "1");
		String str =TableUtils.getUtils("IOTableColumnCheckDef").execute();
		getContext().dataResult.setMessage("1|" + str);
	}
	
	/**
	 * 系统校验规则信息表（系统校验规则定义）更新方法
	 */
	@Override
	public void doUpdate() throws ToftException 
	{
		Map paramMap = getContext().getAllParams();
		Connection conn = getContext().getConn();
	
		String id=paramMap.get("id")==null?"":paramMap.get("id").toString();
	    String name = paramMap.get("name")==null?"":paramMap.get("name").toString();
		String check_class = paramMap.get("check_class")==null?"":paramMap.get("check_class").toString();
		String param_length = paramMap.get("param_length")==null?"":paramMap.get("param_length").toString();
	    int param_length1 = Integer.parseInt(param_length);
	    if(param_length1 > 5){
	    	throw ToftException.ThrowToftException("参数个数最多5个，请重新输入！", new Object[]{param_length});
	    }
		
		// If no row has this id, the uniqueness checks are skipped; the pattern check and
		// execute() still run.
		List list = SqlUtils.select("select c.name,c.check_class from Sys_io_table_column_check_def c where c.id='"+escapeSql(id)+"'", conn);
		if(list!=null && list.size()>0){
			HashMap map = (HashMap) list.get(0);
			String name2=map.get("NAME")==null?"":map.get("NAME").toString();
			String check_class2=map.get("CHECK_CLASS")==null?"":map.get("CHECK_CLASS").toString();
		
			String jy1 = "select count(*) from Sys_io_table_column_check_def where  Sys_io_table_column_check_def.name='"+escapeSql(name) + "' and id != '"+escapeSql(id)+"'";
		    String jy2 = "select count(*) from Sys_io_table_column_check_def where  Sys_io_table_column_check_def.check_class='"+escapeSql(check_class) + "' and id != '"+escapeSql(id)+"'";

			int result1 = SqlUtils.selectInteger(jy1, conn);
			int result2 = SqlUtils.selectInteger(jy2, conn);
			// The queries exclude this row's id, so counts cover other rows only: a changed name
			// fails if any other row has it, an unchanged name only when two or more others share
			// it. Example: keeping name X while one other row is X gives count 1 and passes;
			// renaming to X with one holder gives count 1 and fails.
			if(!name.equals(name2)){
				if(result1>0){
					throw ToftException.ThrowToftException("名称重复，请重新输入！", new Object[]{name});
				}
			}else if(result1>1){
				throw ToftException.ThrowToftException("名称重复，请重新输入！", new Object[]{name});
			  
			}
			if(!check_class.equals(check_class2)){
				if(result2>0){
					throw ToftException.ThrowToftException("实现类名称重复，请重新输入！", new Object[]{check_class});
				}
			}else if(result2>1){
				throw ToftException.ThrowToftException("实现类名称重复，请重新输入！", new Object[]{check_class});
			}
			
		}
		String pattern1="(\\p{Alpha}++.?)+";
		  if(!(Pattern.compile(pattern1).matcher(check_class).matches())){
			  throw ToftException.ThrowToftException("实现类名称请按右边提示重新输入！", new Object[]{check_class});
		  }
		String str5 =TableUtils.getUtils("IOTableColumnCheckDef").execute();
		getContext().dataResult.setMessage(str5);
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubling quotes turns it's into it''s so the value stays inside its SQL literal; null is
		// returned as null.
		return value == null ? null : value.replace("'", "''");
	}
}
