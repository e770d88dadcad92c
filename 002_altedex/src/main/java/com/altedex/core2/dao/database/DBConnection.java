/*
 * Keeps one process-wide registry of database descriptions, keyed by the string form of their id,
 * that connection code can look up by account type.
 */
package com.altedex.core2.dao.database;

import java.util.HashMap;
import java.util.Map;

/**
 * 临时数据库：切换到集成系统的数据库时登记其地址，以系统的id作为账号类型取连接。
 */
public class DBConnection {

	private static final Map<String, Map> TEMP_DB = new HashMap<String, Map>();

	/** dbInfo: id, url, userName, password */
	public static void setTempDBInfo(Map dbInfo) {
		synchronized (TEMP_DB) {
			// A later entry with the same id replaces the earlier one, and a missing id is stored
			// under the key "null".
			TEMP_DB.put(String.valueOf(dbInfo.get("id")), dbInfo);
		}
	}

	public static Map getTempDBInfo(String account) {
		synchronized (TEMP_DB) {
			// An account that was never registered gives null.
			return TEMP_DB.get(account);
		}
	}
}
