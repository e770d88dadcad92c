/*
 * Resolves a data type to a provider class and returns the list that class produces; the user
 * groups are built on top of this lookup. Each method reads the data type's OBJECT_CLASS and
 * DATA_PARAM by joining SYS_DATA_TYPE to SYS_DATA_OBJECT. It then creates that class by reflection
 * as an IDataList, passes it the connection under "conn" and the query parameter under "param",
 * and calls getList. The group methods also read GROUP_RULE and the rows in SYS_DATA_GROUP_ITEM.
 * Exceptions are logged and not rethrown, so callers get an empty or partly filled result instead.
 */
package com.altedex.widgets.authentic.data;

import com.altedex.core2.DBException;
import com.altedex.core2.authentic.IDataList;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.utils.ToftLogger;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据权限与鉴定用户组使用到，根据数据类型ID  获取数据
 * */
public class DataListUtil {

	/**
	 * 转义 SQL 字符串字面量中的单引号，null 原样返回
	 */
	private static String escapeSql(String value) {
		// Example: O'Neil becomes O''Neil, so the quote stays inside the SQL literal.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 列出所有用户集合
	 * 
	 * @param conn
	 *            数据库连接
	 * @param codeId
	 *            用户组件 类型值 或 表主键
	 * @return 返回用户集合
	 */
	@SuppressWarnings("unchecked")
	public static List getDataList(Connection conn, String codeId) {
		// This empty list is returned when the provider gives null or an exception is caught, but
		// no match or an ambiguous match returns null instead.
		ArrayList result = new ArrayList();
		// codeId is compared with both DATA_CODE and DATA_ID, so either the type code or the
		// primary key finds the row.
		String sql = "SELECT D.DATA_PARAM,D.DATA_CODE,O.OBJECT_CLASS FROM SYS_DATA_TYPE D,SYS_DATA_OBJECT O WHERE D.OBJECT_ID = O.OBJECT_ID" + " AND "
				+ "(D.DATA_CODE ='" + escapeSql(codeId) + "' or D.DATA_ID = '" + escapeSql(codeId) + "')";
		try {
			List ret = SqlUtils.select(sql, conn);
			// Exactly one row is required; zero or several matches return null.
			if (ret == null || ret.size() != 1) {
				return null;
			}
			Map map = (Map) ret.get(0);
			String objectStr = (String) map.get("OBJECT_CLASS");
			String dataParam = (String) map.get("DATA_PARAM");
			// OBJECT_CLASS must name an IDataList with a no-argument constructor; a missing class
			// or a failed cast goes to the catch and yields the empty list.
			IDataList idl = (IDataList) (Class.forName(objectStr).newInstance());
			Map params = new HashMap();
			params.put("conn", conn);
			params.put("param", dataParam);
			idl.setParams(params);
			List allInfos = idl.getList();
			if (allInfos == null) {
				return result;
			}
			return allInfos;
		} catch (Exception ex) {
			ex.printStackTrace();
			ToftLogger.error(ex.getMessage());
		}
		return result;
	}
	
	/**
	 * 根据姓名关键字模糊查询 参数
	 * 
	 * @param conn
	 *            数据库连接
	 * @param codeId
	 *            用户组件 类型值 或 表主键
	 * @param qName
	 *            关键字
	 * @return 返回用户集合
	 */
	@SuppressWarnings("unchecked")
	public static List getDataList(Connection conn, String codeId, String qName) {
		ArrayList result = new ArrayList();
		String sql = "SELECT D.DATA_PARAM,D.DATA_CODE,O.OBJECT_CLASS FROM SYS_DATA_TYPE D,SYS_DATA_OBJECT O WHERE D.OBJECT_ID = O.OBJECT_ID" + " AND "
				+ "(D.DATA_CODE ='" + escapeSql(codeId) + "' or D.DATA_ID = '" + escapeSql(codeId) + "')";
		try {
			List ret = SqlUtils.select(sql, conn);
			if (ret == null || ret.size() != 1) {
				return null;
			}
			Map map = (Map) ret.get(0);
			String objectStr = (String) map.get("OBJECT_CLASS");
			String dataParam = (String) map.get("DATA_PARAM");
			// DATA_PARAM is wrapped as a subquery aliased toft_r so the keyword filter applies to
			// its output rows; for example qName li adds where name like '%li%'.
			String targetParam = "select * from (" + dataParam + ") toft_r";
			// A null or empty keyword leaves the wrapped query unfiltered.
			if (qName != null && !"".equals(qName)) {
				targetParam += " where name like '%" + escapeSql(qName) + "%'";
			}
			IDataList idl = (IDataList) (Class.forName(objectStr).newInstance());
			Map params = new HashMap();
			params.put("conn", conn);
			params.put("param", targetParam);
			idl.setParams(params);
			List allInfos = idl.getList();
			if (allInfos == null) {
				return result;
			}
			return allInfos;
		} catch (Exception ex) {
			ex.printStackTrace();
			ToftLogger.error(ex.getMessage());
		}
		return result;
	}
	
	/**
	 * 列出指定用户组id的用户数据集合
	 * 
	 * @param conn
	 *            数据库连接
	 * @param groupId
	 *            用户组id
	 * @return 返回用户数据集合 和 dataCode(用来判断指定组的类型)
	 */
	@SuppressWarnings("unchecked")
	public static Map getUserDataList_old(Connection conn, String groupId) throws DBException {
		// Keyed from DATA_VALUE or ID to a description or name; it is stored in the result under
		// "map".
		Map resultList = new HashMap();
		Map result = new HashMap();
		String sql = "SELECT D.DATA_PARAM, D.DATA_CODE, O.OBJECT_CLASS, T.GROUP_RULE "
				+ " FROM SYS_DATA_GROUP T, SYS_DATA_TYPE D, SYS_DATA_OBJECT O"
				+ " WHERE T.DATA_ID = D.DATA_ID "
				+ " AND D.OBJECT_ID = O.OBJECT_ID "
				+ " AND T.GROUP_ID ='" + escapeSql(groupId)+"'";
		try {
			List ret = SqlUtils.select(sql, conn);
			if (ret == null || ret.size() != 1) {
				return null;
			}
			Map map = (Map) ret.get(0);
			String objectStr = (String) map.get("OBJECT_CLASS");
			String dataParam = (String) map.get("DATA_PARAM");
			String groupRule = (String) map.get("GROUP_RULE");
			String dataCode = (String) map.get("DATA_CODE");
			// dataCode is stored first, so if a later step throws, the returned map holds dataCode
			// but no "map" entry.
			result.put("dataCode",dataCode);
			String groupSql = "SELECT T.DATA_VALUE,T.DATA_DESC FROM SYS_DATA_GROUP_ITEM T WHERE T.GROUP_ID ='" + escapeSql(groupId) + "'";
			List groupList = SqlUtils.select(groupSql, conn);
			// Any GROUP_RULE other than "0", including null, uses the group's items as its
			// members; "0" takes every provider entry except the listed items.
			if (!"0".equals(groupRule)) {
				for (int i = 0; i < groupList.size(); i++) {
					Map temp = (Map) groupList.get(i);
					resultList.put(temp.get("DATA_VALUE"), temp.get("DATA_DESC"));
				}
			} else {
				IDataList idl = (IDataList) (Class.forName(objectStr).newInstance());
				Map params = new HashMap();
				params.put("conn", conn);
				params.put("param", dataParam);
				idl.setParams(params);
				List allInfos = idl.getList();
				if (allInfos != null) {
					// Only the keys of uni are used, as a set of excluded values.
					Map uni = new HashMap();
					for (int i = 0; i < groupList.size(); i++) {
						Map temp = (Map) groupList.get(i);
						uni.put(temp.get("DATA_VALUE"), temp.get("DATA_DESC"));
					}
					// Walking backwards lets remove(i) drop entries without shifting the indices
					// still to be visited.
					for (int i = allInfos.size() - 1; i >= 0; i--) {
						Map temp = (Map) allInfos.get(i);
						String str = (String) temp.get("ID");
						String name = (String) temp.get("NAME");
						if (uni.containsKey(str)) {
							allInfos.remove(i);
						} else {
							resultList.put(str, name);
						}
					}
				}
			}
			result.put("map", resultList);
		} catch (Exception ex) {
			// The exception is only logged; the partly filled result is still returned.
			ToftLogger.error(ex.getMessage());
		}
		return result;
	}
	/**
	 * 列出指定用户组id的用户数据集合
	 * 
	 * @param conn
	 *            数据库连接
	 * @param groupIdList 用户组 列表（每项含 GROUP_ID、DATA_CODE）
	 * @return 返回用户数据集合 和 dataCode(用来判断指定组的类型)
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList getUserDataList(Connection conn, List groupIdList) throws DBException {
		Map resultList = new HashMap();
		Map tmpresult = new HashMap();
		ArrayList lastresult = new ArrayList();
		// DISTINCT merges groups that share the same data type and rule into one row, so the
		// result has one entry per distinct combination, not per group.
		String sql = "SELECT DISTINCT D.DATA_PARAM, D.DATA_CODE, O.OBJECT_CLASS, T.GROUP_RULE "
				+ " FROM SYS_DATA_GROUP T, SYS_DATA_TYPE D, SYS_DATA_OBJECT O"
				+ " WHERE T.DATA_ID = D.DATA_ID "
				+ " AND D.OBJECT_ID = O.OBJECT_ID "
				+ " AND ";
		
		// An empty list returns null; size() is called before the try, so the list itself must not
		// be null.
		int listLen = groupIdList.size();
		if (listLen <= 0) {
			return null;
		}
		// 1<>1 is never true, so each group can be appended as an "or" clause; for groups A and B
		// this gives ( 1<>1  or T.GROUP_ID ='A' or T.GROUP_ID ='B').
		sql = sql + " ( 1<>1 ";
		for(int ii = 0;ii<listLen;ii++){
			Map groupmap = (Map) groupIdList.get(ii);
			String groupId = (String)groupmap.get("GROUP_ID");
			sql += " or T.GROUP_ID ='" + escapeSql(groupId)+"'";
		}
		
		sql += ")";
		
		try {
			List ret = SqlUtils.select(sql, conn); 
			if (ret == null || ret.size()== 0) {
				return null;
			}
			int mapsize = ret.size();
			
			for(int vi = 0;vi < mapsize;vi++){
				// New maps are created for each row so the list entries share no state.
				tmpresult = new HashMap();
				resultList = new HashMap();
				Map map = (Map) ret.get(vi);
				String objectStr = (String) map.get("OBJECT_CLASS");
				String dataParam = (String) map.get("DATA_PARAM");
				String groupRule = (String) map.get("GROUP_RULE");
				String dataCode = (String) map.get("DATA_CODE");
				tmpresult.put("dataCode",dataCode);
				
				String groupSql = "SELECT T.DATA_VALUE,T.DATA_DESC FROM SYS_DATA_GROUP_ITEM T where ";
				String groupWhere = "";
				// Selects the requested groups whose DATA_CODE matches this row's data type, so
				// items from groups of other types are not mixed in.
				for(int ii = 0;ii<listLen;ii++){
					Map groupmap = (Map) groupIdList.get(ii);
					String groupId = (String)groupmap.get("GROUP_ID");
					String dataTypeCode = (String)groupmap.get("DATA_CODE");
					if(dataCode.equals(dataTypeCode)){
						if("".equals(groupWhere)){
							groupWhere += "T.GROUP_ID ='" + escapeSql(groupId)+"'"; 
						}else{
							groupWhere += " or T.GROUP_ID ='" + escapeSql(groupId)+"'";  
						}
					}
				}
				
				// Items from all matching groups are merged; a value listed in several groups
				// keeps the description read last.
				List groupList = SqlUtils.select(groupSql+groupWhere, conn);
				if (!"0".equals(groupRule)) {
					for (int i = 0; i < groupList.size(); i++) {
						Map temp = (Map) groupList.get(i);
						resultList.put(temp.get("DATA_VALUE"), temp.get("DATA_DESC"));
					}
				} else {
					IDataList idl = (IDataList) (Class.forName(objectStr).newInstance());
					Map params = new HashMap();
					params.put("conn", conn);
					params.put("param", dataParam);
					idl.setParams(params);
					List allInfos = idl.getList();
					if (allInfos != null) {
						Map uni = new HashMap();
						for (int i = 0; i < groupList.size(); i++) {
							Map temp = (Map) groupList.get(i);
							uni.put(temp.get("DATA_VALUE"), temp.get("DATA_DESC"));
						}
						for (int i = allInfos.size() - 1; i >= 0; i--) {
							Map temp = (Map) allInfos.get(i);
							String str = (String) temp.get("ID");
							String name = (String) temp.get("NAME");
							if (uni.containsKey(str)) {
								allInfos.remove(i);
							} else {
								resultList.put(str, name);
							}
						}
					}
				}
				tmpresult.put("map", resultList);
				lastresult.add(tmpresult);
			}
			
			return lastresult;
		} catch (Exception ex) {
			ToftLogger.error(ex.getMessage());
		}
		// Reached after an exception and holds the entries completed before the failure.
		return lastresult;
	}
	
}
