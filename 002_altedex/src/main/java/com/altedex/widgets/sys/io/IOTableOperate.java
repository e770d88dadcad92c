/*
 * Checks and saves rows of the Sys_io_table template table on behalf of the current request
 * context. Listing and deleting hand the work straight to the TableUtils helper registered under
 * "IOTable". Insert and update first read the request parameters and validate them against the
 * database: the name's byte length, duplicate code and name counts, and the characters allowed in
 * the sort order. Insert also confirms the linked table exists through JDBC metadata. Only after
 * every check passes do they delegate the write to the same helper and put its result in the
 * response message.
 */
package com.altedex.widgets.sys.io;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class IOTableOperate extends AbstractService {
	
	public void processor() throws ToftException{
		// Delegates the listing to the "IOTable" helper and hands the returned list to the
		// context's data result unchanged.
		List list = TableUtils.getUtils("IOTable").doSelect();
		this.getContext().dataResult.setResult(list);
	}
	
	public void doDelete() throws ToftException {
		String result = TableUtils.getUtils("IOTable").execute();
		this.getContext().dataResult.setMessage(result);
	}
	
	public void doInsert() throws ToftException{
		Map map = getContext().getAllParams();
		Connection conn = getContext().getConn();
		// Missing parameters become empty strings here and below, so the checks run on "" rather
		// than null; an empty table name makes tableExists return false.
		String db_table_name = map.get("db_table_name") == null ? "" : map.get("db_table_name").toString();
		boolean tableFound;
		try{
			tableFound = tableExists(conn, db_table_name);
		} catch (SQLException e1) {
			tableFound = false;
		}
		if(!tableFound){
			throw ToftException.ThrowToftException("关联表："+ db_table_name +" 不存在！");
		}
		String code = map.get("code") == null ? "" : map.get("code").toString();
		String name = map.get("name") == null ? "" : map.get("name").toString();
		// The limit counts bytes in the platform default charset, not characters: under UTF-8 a
		// name of 34 CJK characters is 102 bytes and is rejected, while 33 characters (99 bytes)
		// pass.
		if(name.getBytes().length > 100){
			throw ToftException.ThrowToftException("模板名称长度过大，请重新输入！", new Object[]{name});
		} 
		String sqlOrder = map.get("sql_order") == null ? "" :  map.get("sql_order").toString();
		// Single quotes are doubled so the value stays inside the SQL string literal; a count
		// above zero for either code or name stops the insert, and code is reported first.
		String sqlCode = "select count(*) from Sys_io_table where  Sys_io_table.code='" + code.replaceAll("'", "''") + "'";
		String sqlName = "select count(*) from Sys_io_table where  Sys_io_table.name='" + name.replaceAll("'", "''") + "'";
		int nunCode = SqlUtils.selectInteger(sqlCode, conn);
		int nunName = SqlUtils.selectInteger(sqlName, conn);
		if(nunCode > 0){
			throw ToftException.ThrowToftException("模板代码重复，请重新输入！", new Object[]{code});
		} else if(nunName > 0){
			throw ToftException.ThrowToftException("模板名称重复，请重新输入！", new Object[]{name});
		}
		String sql = "[^\u4e00-\u9fa5!@#\\$%\\^&\\*\\(\\)]+"; 
		Pattern pattern = Pattern.compile(sql);
		if(!sqlOrder.equals("") && !pattern.matcher(sqlOrder).matches()){
			throw ToftException.ThrowToftException("排序字段不能包含中文及特殊字符，请重新输入！", new Object[]{sqlOrder});
		}
		// flag and status are put into the request parameters before the delegated write runs.
		getContext().getAllParams().put("flag", "1");
		getContext().getAllParams().put("status", "1");
		String result = TableUtils.getUtils("IOTable").execute();
		getContext().dataResult.setMessage("1|"+result);
	}

	public void doUpdate() throws ToftException {
		Map map = getContext().getAllParams();
		Connection conn = getContext().getConn();
		String id = map.get("id") == null ? "" : map.get("id").toString();
		String code = map.get("code") == null ? "" : map.get("code").toString();
		String name = map.get("name") == null ? "" : map.get("name").toString();
		if(name.getBytes().length > 100){
			throw ToftException.ThrowToftException("模板名称长度过大，请重新输入！", new Object[]{name});
		}
		String sqlOrder = map.get("sql_order") == null ? "" :  map.get("sql_order").toString();
		// Reads the stored code and name for this id; when no row matches, every duplicate check
		// is skipped and only the sort-order check runs.
		String sql = "select c.code,c.name from Sys_io_table c where c.id='" + id.replaceAll("'", "''") + "'";
		List list = SqlUtils.select(sql, conn);
		if(list!=null&&list.size()>0){
			HashMap hashMap = (HashMap)list.get(0);
			String dbCode = hashMap.get("CODE") == null ? "" :  hashMap.get("CODE").toString();
			String dbName = hashMap.get("NAME") == null ? "" :  hashMap.get("NAME").toString();
			// Both counts leave out the row being edited.
			String sqlCode = "select count(*) from Sys_io_table where  Sys_io_table.code='" + code.replaceAll("'", "''") + "' and id != '"+ id.replaceAll("'", "''") +"'";
			String sqlName = "select count(*) from Sys_io_table where  Sys_io_table.name='" + name.replaceAll("'", "''") + "' and id != '"+ id.replaceAll("'", "''") +"'";
			int nunCode = SqlUtils.selectInteger(sqlCode, conn);
			int nunName = SqlUtils.selectInteger(sqlName, conn);
			// If the code is unchanged, the update fails only when two or more other rows share
			// it; if it changed, one other row is enough. The name follows the same rule below.
			if(code.equals(dbCode)){
				if(nunCode > 1)
					throw ToftException.ThrowToftException("模板代码重复，请重新输入！", new Object[]{code});
			} else{
				if(nunCode > 0)
					throw ToftException.ThrowToftException("模板代码重复，请重新输入！", new Object[]{code});
			}
			if(name.equals(dbName)){
				if(nunName > 1)
					throw ToftException.ThrowToftException("模板名称重复，请重新输入！", new Object[]{name});
			} else{
				if(nunName > 0)
					throw ToftException.ThrowToftException("模板名称重复，请重新输入！", new Object[]{name});
			}
		}
		String sqlStr = "[^\u4e00-\u9fa5!@#\\$%\\^&\\*\\(\\)]+"; 
		Pattern pattern = Pattern.compile(sqlStr);
		if(!sqlOrder.equals("") && !pattern.matcher(sqlOrder).matches()){
			throw ToftException.ThrowToftException("排序字段不能包含中文及特殊字符，请重新输入！", new Object[]{sqlOrder});
		}
		String result = TableUtils.getUtils("IOTable").execute();
		getContext().dataResult.setMessage(result);
	}

	/**
	 * Looks the name up through JDBC metadata, qualified as owner.table when it contains a dot
	 * (split on the last one). Three spellings are tried in turn (as typed, upper case, lower
	 * case) because databases differ in how they store identifier case; for "hr.Emp" the attempts
	 * are hr/Emp, HR/EMP and hr/emp.
	 */
	private static boolean tableExists(Connection conn, String tableName) throws SQLException {
		String table = tableName.trim();
		if(table.length() == 0){
			return false;
		}
		String owner = null;
		int dot = table.lastIndexOf('.');
		if(dot >= 0){
			owner = table.substring(0, dot);
			table = table.substring(dot + 1);
		}
		DatabaseMetaData meta = conn.getMetaData();
		String esc = meta.getSearchStringEscape();
		String[] tables = {table, table.toUpperCase(), table.toLowerCase()};
		String[] owners = owner == null ? new String[]{null, null, null}
				: new String[]{owner, owner.toUpperCase(), owner.toLowerCase()};
		for(int i = 0; i < tables.length; i++){
			// getTables takes LIKE patterns, so _ and % must be escaped or "A_B" would also match
			// "AXB".
			String tablePattern = escapePattern(tables[i], esc);
			if(owners[i] == null){
				if(hasTable(meta, null, null, tablePattern)){
					return true;
				}
			} else if(hasTable(meta, null, escapePattern(owners[i], esc), tablePattern)
					|| hasTable(meta, owners[i], null, tablePattern)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true when getTables yields at least one row, of any table type because the types
	 * argument is null; the result set is closed even if next throws.
	 */
	private static boolean hasTable(DatabaseMetaData meta, String catalog, String schema, String table) throws SQLException {
		ResultSet rs = meta.getTables(catalog, schema, table, null);
		try{
			return rs.next();
		} finally {
			rs.close();
		}
	}

	private static String escapePattern(String value, String esc) {
		if(value == null || esc == null || esc.length() == 0){
			return value;
		}
		// The escape string is doubled first so the escapes added for _ and % are not doubled
		// again: with escape \ the value a_b% becomes a\_b\%. A null or empty escape returns the
		// value unchanged.
		return value.replace(esc, esc + esc).replace("_", esc + "_").replace("%", esc + "%");
	}
}
