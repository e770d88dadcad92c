/*
 * Keeps a static name-to-value cache of the sys_param table, loaded when the class initializes and
 * reloaded after each write. save, resume and setDefault build UPDATE statements and run them on a
 * connection borrowed from DbUtils pool "1". After a successful execute they call synchronize,
 * which reads every row through list() and rebuilds the cache. getSystemParam reads the cache and
 * never touches the database. Each connection is returned in a finally block, so it is freed even
 * when the update or the resync throws.
 */
package com.altedex.widgets.sys.base.param;

import com.altedex.core2.DBException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.database.DbUtils;

import flex.messaging.io.ArrayList;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 个人系统参数
 */
public class SystemParam {

	/**
	 * Keyed by the NAME column. synchronize stores a missing VALUE as an empty string, so a null
	 * from getSystemParam means the name was not loaded.
	 */
	private static Map<String,String> paramMap = new HashMap<String,String>();
	
	//类加载时同步系统参数
	static{
		try {
			// A failed load is only printed, so the class still initializes with an empty cache,
			// and getSystemParam returns null for every name until a later synchronize succeeds.
			synchronize();
		} 
		catch (DBException e) {
			System.err.println("加载系统参数失败, 信息如下:");
			e.printStackTrace();
		}
	}

	/**
	 * 转义 SQL 字符串字面量中的单引号
	 */
	private static String escapeSql(String s) {
		// Doubles each single quote so the value stays inside the quoted literal, e.g. O'Neil
		// becomes O''Neil in the SQL text.
		return s == null ? null : s.replace("'", "''");
	}

	/**
	 * 保存修改后的数据
	 * @param params -- 包含传递的数据
	 * @throws DBException
	 */
	public static void save(Map params) throws DBException{
		
		Iterator it = params.keySet().iterator();
		Connection conn = null;
		List list = new ArrayList();
		while(it.hasNext()){
			
			String name = (String)it.next();
			String value = (String)params.get(name);
			// One statement per map entry, matched by name; a name with no row updates nothing.
			String sql = "update sys_param t set t.value = '" + escapeSql(value) + "' where t.name='" + escapeSql(name) + "'";
			list.add(sql);
		}
		
		try{
			conn = DbUtils.getConnection("1");
			SqlUtils.execute(list,conn);
			// Runs only after all statements have executed, so the cache reflects the committed
			// values.
			synchronize();//重新同步数据
		}
		finally{
			DbUtils.freeConnection(conn);
		}
	}
	
	/**
	 * 读取所有数据
	 * @return 系统参数列表
	 * @throws DBException
	 */
	public static List list() throws DBException{
		
		List result = new ArrayList();
		String sql = "select name, value, memo, data_type from sys_param";
		Connection conn = null;
		try{
			conn = DbUtils.getConnection("1");
			// Each row comes back as a map; synchronize reads the keys "NAME" and "VALUE" in upper
			// case.
			result = SqlUtils.select(sql,conn);
		}
		finally{
			DbUtils.freeConnection(conn);
		}
		
		return result;
	}

	/**
	 * 将系统参数恢复成默认值
	 * @param ids -- 参数名称
	 * @throws DBException
	 */
	public static void resume(String[] ids) throws DBException{
		String inList = "";
		// Builds a quoted, comma-separated list, e.g. {"a","b"} gives "'a', 'b'".
		for(int i=0; i < ids.length; i++){
			inList += "'" + ids[i] + "'";
			if(i != ids.length - 1){
				inList += ", ";
			}
		}
			
		Connection conn = null;
		try{
			conn = DbUtils.getConnection("1");
			// This statement restores the defaults before the resynchronisation below.
			String sql = "update sys_param t set t.value = t.default_value where t.name in (" + inList + " )";
			List list = new ArrayList();
			list.add(sql);
			SqlUtils.execute(list,conn);
			synchronize();//重新同步数据
		}
		finally{
			DbUtils.freeConnection(conn);
		}
	}
	
	/**
	 * 将当前值设置成系统参数恢复成默认值
	 * @param params -- 包含传递的数据
	 * @throws DBException
	 */
	public static void setDefault(Map params) throws DBException{
		
		Iterator it = params.keySet().iterator();
		Connection conn = null;
		List list = new ArrayList();
		while(it.hasNext()){
			
			String name = (String)it.next();
			String value = (String)params.get(name);
			// Writes the same value to value and default_value, so a later resume restores this
			// value.
			String sql = "update sys_param t set t.value = '" + escapeSql(value) + "',  t.default_value = '" + escapeSql(value) + "' where t.name='" + escapeSql(name) + "'";
			list.add(sql);
		}
		
		try{
			conn = DbUtils.getConnection("1");
			SqlUtils.execute(list,conn);
			synchronize();//重新同步数据
		}
		finally{
			DbUtils.freeConnection(conn);
		}
	}
	
	/**
	 * 同步数据
	 * @throws DBException
	 */
	public static void synchronize() throws DBException {
		// list() is read before clear(), so a failed query leaves the previous cache untouched.
		List<Map> list = list();
		// Clearing first drops names whose rows were deleted from the table.
		paramMap.clear();
		for(int i=0; i< list.size(); i++){
			Map map = list.get(i);
			String key = map.get("NAME").toString();
			String value = map.get("VALUE") == null ? "" : map.get("VALUE").toString();
			paramMap.put(key, value);
		}
	}
	
	/**
	 * 取得个人系统参数值 
	 * @param name
	 * @return 参数值
	 */
	public static String getSystemParam(String name){
		return paramMap.get(name);
	}
	
	/**
	 * String codes "0" to "4"; SystemParamAction declares the same values.
	 */
	public static class DataType{
		public static final String STRING_TYPE = "0";
		public static final String BOOLEAN_TYPE = "1";
		public static final String NUMBER_TYPE = "2";
		public static final String CODE_TYPE = "3";
		public static final String DATE_TYPE = "4";
	}
	//各标记组件常量
	public static class Const{
		/**
		 * Same value as DataType.DATE_TYPE.
		 */
		public static final String DATE_TYPE = "4";//日期类型
	}
	
	public static void main(String[] args){
		System.out.println();
		String[] names = {"是否预算控制", "使用人数", "启用日期", "系统版本"};
		for(int i=0; i< names.length; i++){
			// Relies on the static initializer having already filled the cache.
			String value = SystemParam.getSystemParam(names[i]);
			System.out.println(names[i] + " : " + value);
		}
		
		try {
			// Encodes a literal as ISO-8859-1, then decodes those bytes as GBK and prints the
			// result.
			System.out.println(new String("乱码".getBytes("iso8859-1"), "gbk"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
}
