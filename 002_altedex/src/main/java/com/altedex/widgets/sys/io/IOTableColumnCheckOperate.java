/*
 * Maintains the validation rules attached to one table column in Sys_io_table_column_check:
 * processor lists the rules for the request's column_id, doInsert and doUpdate keep each rule
 * number unique within that column before calling execute() on the IOTableColumnCheck helper, and
 * doDelete simply executes. doUpdate also looks up the chosen definition's param_length in
 * Sys_io_table_column_check_def and requires that many leading parameter values to be filled in.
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

public class IOTableColumnCheckOperate extends AbstractService {

	/**
	 * 数据表字段校验信息表查询方法
	 */
	public void processor() throws ToftException {
		TableUtils utils = TableUtils.getUtils("IOTableColumnCheck");
		String column_id= (String) getContext().getAllParams().get("column_id");
		// A missing column_id stays null through escapeSql, and string concatenation then places
		// the text null inside the quotes.
		List list = utils.doSelect(" and column_id='"+escapeSql(column_id)+"'");
		getContext().dataResult.setResult(list);
	}
	
	/**
	 * 数据表字段校验信息表删除方法
	 */
	@Override
	public void doDelete() throws ToftException 
	{
		String str =TableUtils.getUtils("IOTableColumnCheck").execute();
		getContext().dataResult.setMessage(str);
	}
	
	/**
	 * 数据表字段校验信息表插入方法
	 */
	@Override
	public void doInsert() throws ToftException 
	{
		TableUtils utils = TableUtils.getUtils("IOTableColumnCheck");
		String column_id= (String) getContext().getAllParams().get("column_id");
		Map paramMap = getContext().getAllParams();
		Connection conn = getContext().getConn();
	
		String no = paramMap.get("no")==null?"":paramMap.get("no").toString();
		// Rule numbers only have to be unique per column: the same no under another column_id is
		// not counted.
		String jy = "select count(*) from Sys_io_table_column_check where  Sys_io_table_column_check.no= '" + escapeSql(no) +"' and column_id='"+escapeSql(column_id)+"'";
		
		int result = SqlUtils.selectInteger(jy, conn);
		if(result>0){
			throw ToftException.ThrowToftException("编号重复，请重新输入！", new Object[]{no});
		}
		// flag and status are forced to "1" before execute(), and the reply gets a "1|" prefix
		// that updates do not add.
		getContext().getAllParams().put("flag", "1");
		getContext().getAllParams().put("status", "1");
		String str =utils.execute();
		getContext().dataResult.setMessage("1|" + str);
	}
	
	/**
	 * 数据表字段校验信息表更新方法
	 */
	@Override
	public void doUpdate() throws ToftException 
	{
		TableUtils utils = TableUtils.getUtils("IOTableColumnCheck");
		String column_id= (String) getContext().getAllParams().get("column_id");
		Map paramMap = getContext().getAllParams();
		Connection conn = getContext().getConn();
		
		String id=paramMap.get("id")==null?"":paramMap.get("id").toString();
		String no = paramMap.get("no")==null?"":paramMap.get("no").toString();
		String check_id = paramMap.get("check_id")==null?"":paramMap.get("check_id").toString();	
		
		List list = SqlUtils.select("select c.no from Sys_io_table_column_check c where c.id='"+escapeSql(id)+"'", conn);
		if(list!=null && list.size()>0){
			HashMap map = (HashMap) list.get(0);
			String no2=map.get("NO")==null?"":map.get("NO").toString();
			// Excluding the row's own id makes the count cover only other rows in this column; an
			// unchanged number is refused only if two or more of them already use it, a changed
			// one if any does.
			String jy = "select count(*) from Sys_io_table_column_check where  Sys_io_table_column_check.no='"+escapeSql(no) +"' and column_id  ='"+escapeSql(column_id)+"' and id !='"+escapeSql(id)+"'";
			int result = SqlUtils.selectInteger(jy, conn);
			if(!no.equals(no2)){
				if(result>0){
					throw ToftException.ThrowToftException("编号重复，请重新输入！", new Object[]{no});
				}
			}else if(result>1){
				throw ToftException.ThrowToftException("编号重复，请重新输入！", new Object[]{no});
			}
		}
		// 取出行的字符串形式（如 {param_length=3}）中等号后的值
		String param_length1=SqlUtils.select("select c.param_length from Sys_io_table_column_check_def c where c.id='"+escapeSql(check_id)+"'", conn).get(0).toString().split("=")[1].split("}")[0];
		String param1_value = paramMap.get("param1_value")==null?"":paramMap.get("param1_value").toString();
		String param2_value = paramMap.get("param2_value")==null?"":paramMap.get("param2_value").toString();
		String param3_value = paramMap.get("param3_value")==null?"":paramMap.get("param3_value").toString();
		String param4_value = paramMap.get("param4_value")==null?"":paramMap.get("param4_value").toString();
		String param5_value = paramMap.get("param5_value")==null?"":paramMap.get("param5_value").toString();
		// Each case demands that parameters 1 through n be non-empty: with a length of 3, param1
		// to param3 must be filled while param4 and param5 may be blank. A length outside 1 to 5,
		// including 0, passes with no check.
		switch(Integer.parseInt(param_length1)){
		 case 1:
			 if(param1_value.equals("")){
				 throw ToftException.ThrowToftException("请输入参数的值！", new Object[]{param_length1});
			 }
			 break;
		 case 2:
			 if(param2_value.equals("")||param1_value.equals("")){
				 throw ToftException.ThrowToftException("请输入参数的值！", new Object[]{param_length1});
			 }
			 break;
		 case 3:
			 if(param3_value.equals("")||param2_value.equals("")||param1_value.equals("")){
				 throw ToftException.ThrowToftException("请输入参数的值！", new Object[]{param_length1});
			 }
			 break;
		 case 4:
			 if(param4_value.equals("")||param3_value.equals("")||param2_value.equals("")||param1_value.equals("")){
				 throw ToftException.ThrowToftException("请输入参数的值！", new Object[]{param_length1});
			 }
			 break;
		 case 5:
			 if(param5_value.equals("")||param4_value.equals("")||param3_value.equals("")||param2_value.equals("")||param1_value.equals("")){
				 throw ToftException.ThrowToftException("请输入参数的值！", new Object[]{param_length1});
			 }
			 break;
			default:break;
		}
		String str5 =utils.execute();
		getContext().dataResult.setMessage(str5);
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles single quotes so a value stays within its SQL string literal; null passes
		// through unchanged.
		return value == null ? null : value.replace("'", "''");
	}
}
