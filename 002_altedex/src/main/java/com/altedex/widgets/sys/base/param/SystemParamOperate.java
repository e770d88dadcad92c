/*
 * Request-driven version of the parameter cache, keyed by sys_param id instead of name. save,
 * resume and setDefault pick the request parameters that carry SystemParamAction's prefix, strip
 * it to get an id, update on the context's connection and then call synchronize. synchronize calls
 * list(), which stores all rows in the current ToftContext's dataResult, then rebuilds the static
 * paramMap from that result and pushes MAX_USER_NUMBER into UserNumberCtrl. The static
 * getSystemParam methods load the map lazily when it is empty. Both paramMap and conn are static,
 * so every instance shares them.
 */
package com.altedex.widgets.sys.base.param;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.control.UserNumberCtrl;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.core2.service.AbstractService;
import com.altedex.utils.ToftLogger;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SystemParamOperate extends AbstractService {

	private static Map<String, String> paramMap = new HashMap<String, String>();
	/**
	 * Static connection. When it is set, list() queries on the context connection and does not
	 * free it; when it is null, list() borrows and frees a connection from pool "1".
	 */
	static Connection conn;
	/**
	 * @return the paramMap
	 */
	public static Map getParamMap() {
		return paramMap;
	}

	/**
	 * @param paramMap
	 *            the paramMap to set
	 */
	public static void setParamMap(Map paramMap) {
		// Replaces the map object that every static and instance method reads.
		SystemParamOperate.paramMap = paramMap;
	}

	/**
	 * 转义 SQL 字符串字面量中的单引号
	 */
	private static String escapeSql(String s) {
		return s == null ? null : s.replace("'", "''");
	}

	/**
	 * 保存
	 * 
	 * @throws DBException
	 */
	public void save() throws DBException {
		// Holds every request parameter; only keys with the prefix produce statements.
		Map prms = this.getContext().getAllParams();
		Iterator it = prms.keySet().iterator();
		List list = new ArrayList();
		while (it.hasNext()) {
			String key = (String) it.next();
			String id;
			if (key.startsWith(SystemParamAction.SYSTEM_PARAM_NAME_PREFIX)) {
				String value = (String) prms.get(key);
				// Strips the prefix, e.g. "SystemParam-7" gives id "7".
				id = key
						.substring(SystemParamAction.SYSTEM_PARAM_NAME_PREFIX
								.length());
				String sql = "update sys_param t set t.value = '" + escapeSql(value) + "'"
						+ " where t.id='" + escapeSql(id) + "'";
				list.add(sql);
			}
		}
		SqlUtils.execute(list, this.getContext().getConn());
		this.synchronize();// 重新同步数据
	}

	/**
	 * 查询所有
	 * 
	 * @throws DBException
	 */
	public void list() throws DBException {
		java.util.ArrayList result = new java.util.ArrayList();
		// When no current context exists, as in main, one is created around the static conn and
		// installed, so dataResult can be written below.
		if(ToftContext.getToftContext() == null){
			ToftContext toftContext = new ToftContext();
			toftContext.setConn(conn);
			ToftContext.setToftContext(toftContext);
		}
		Connection conn = ToftContext.getToftContext().getConn();
		String sql = "select id, name, value, memo, data_type from sys_param order by id";
		// this.conn is the static field, so the choice of connection depends on what any earlier
		// caller set.
		if(this.conn == null){
			conn = DbUtils.getConnection("1");
		}
		try {
			result = SqlUtils.select(sql, conn);
		} catch (DBException e) {
			throw e;
		} finally {
			if(this.conn == null){
				DbUtils.freeConnection(conn);
			}
		}
		// This result is what synchronize reads and what the action exposes as "list".
		ToftContext.getToftContext().dataResult.setResult(result);
	}

	/**
	 * 将用户数据恢复成系统默认值
	 * 
	 * @throws DBException
	 */
	public void resume() throws DBException {
		Map prms = this.getContext().getAllParams();
		Iterator it = prms.keySet().iterator();
		String inList = "";
		String id;
		while (it.hasNext()) {
			String key = (String) it.next();
			if (key.startsWith(SystemParamAction.SYSTEM_PARAM_NAME_PREFIX)) {
				id = key
						.substring(SystemParamAction.SYSTEM_PARAM_NAME_PREFIX
								.length());
				// Each id is quoted and followed by a comma, e.g. ids 1 and 3 give "'1','3',".
				inList += "'" + escapeSql(id) + "',";
			}
		}
		// With no prefixed keys, nothing is executed and no resync happens.
		if (inList != null && !inList.trim().equals("")) {
			// Drops the trailing comma, e.g. "'1','3'," becomes "'1','3'".
			inList = inList.substring(0, inList.length() - 1);
			Connection conn = this.getContext().getConn();

			SqlUtils
					.execute("update sys_param t set t.value = t.default_value "
							+ "where t.id in (" + inList + " )", conn);

			synchronize();// 重新同步数据
		}
	}

	/**
	 * 将当前值设置成系统参数恢复成默认值
	 * 
	 * @throws DBException
	 */
	public void setDefault() throws DBException {
		Map prms = this.getContext().getAllParams();
		Iterator it = prms.keySet().iterator();
		List list = new ArrayList();

		String id;
		while (it.hasNext()) {
			String key = (String) it.next();
			if (key.startsWith(SystemParamAction.SYSTEM_PARAM_NAME_PREFIX)) {
				String value = (String) prms.get(key);
				id = key
						.substring(SystemParamAction.SYSTEM_PARAM_NAME_PREFIX
								.length());
				String sql = "update sys_param t set t.value = '" + escapeSql(value) + "',"
						+ "  t.default_value = '" + escapeSql(value) + "' where t.id='"
						+ escapeSql(id) + "'";
				list.add(sql);
			}
		}
		// 设置默认值
		SqlUtils.execute(list, this.getContext().getConn());
		this.synchronize();// 重新同步数据
	}

	/**
	 * 同步数据
	 * 
	 * @throws DBException
	 */
	public void synchronize() throws DBException {
		// Overwrites the context's result with the full row list, which is why the action receives
		// all parameters even after a save.
		this.list();
		List<Map> list = ToftContext.getToftContext().dataResult.getResult();
		paramMap.clear();
		for (int i = 0; i < list.size(); i++) {
			Map map = list.get(i);
			// A null NAME is stored under the empty-string key.
			String key = map.get("NAME") == null ? "" : map.get("NAME")
					.toString();
			String value = map.get("VALUE") == null ? "" : map.get("VALUE")
					.toString();
			paramMap.put(key, value);
			if("MAX_USER_NUMBER".equals(key)){
				// The MAX_USER_NUMBER value must parse as a long for this call.
				UserNumberCtrl.setMaxNumber(Long.parseLong(value));
			}
		}
		ToftLogger.info("all param is : " + paramMap);
	}

	/**
	 * 取得个人系统参数值
	 * 
	 * @param name
	 * @return 参数值
	 */
	public static String getSystemParam(String name) {
		// Loads on first use. A DBException is printed and the lookup then returns null.
		if(paramMap == null || paramMap.size() == 0){
			try {
				new SystemParamOperate().synchronize();
			} catch (DBException e) {
				e.printStackTrace();
			}
		}
		return paramMap.get(name);
	}

	public static void main(String[] args) {
		try {
			System.out.println();
			Connection conn = DbUtils.getConnection("1");
			String[] names = { "是否预算控制", "使用人数", "启用日期", "系统版本" };
			for (int i = 0; i < names.length; i++) {
				// Uses the overload that sets the static conn, so list() queries on this
				// connection.
				String value = getSystemParam(names[i], conn);
				System.out.println(names[i] + " : " + value);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		try {
			System.out.println(new String("乱码".getBytes("iso8859-1"), "gbk"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		System.out.println("asdfdasf撒旦法");
	}

	/**
	 * Empty because the action calls the named methods directly.
	 */
	@Override
	public void processor() throws ToftException {
	}

	public static String getSystemParam(String name, Connection conn) {
		if (paramMap == null || paramMap.size() == 0) {
			try {
				SystemParamOperate serviceProxy = new SystemParamOperate();
				// Assigns the static field, so the connection stays in use for every later list()
				// call and is not freed there.
				serviceProxy.conn = conn;
				serviceProxy.synchronize();
			} catch (DBException e) {
				e.printStackTrace();
			}
		}
		return paramMap.get(name);
	}

}
