/*
 * Checks whether a class has a public method of a given name, either locally by reflection or on a
 * remote system whose address is read from SYS_INTEGRATION and called over RMI; main only prints a
 * star pattern.
 */
package com.altedex.core2.integration.services;

import com.altedex.core2.DBException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.core2.integration.remote.RmiClient;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VertifyServices {

	public HashMap vertify(String path,String methodname){
		HashMap result = new HashMap();
		String method = "false";
		try {
			// Any failure, such as an unknown class, is swallowed and leaves the answer "false";
			// getMethods sees public methods only, inherited ones included.
			Class classType = Class.forName(path);
			Method [] method_list = classType.getMethods();
			for(int i=0;i<method_list.length;i++){
				Method m = method_list[i];
				if(m.getName().equals(methodname)){
					//存在
					method = "true";
				}
			}
		} catch (Exception e) {
		}
		result.put("result", method);
		return result;
	}
	
	public String remoteVertify(String id,String classname,String method) throws DBException {
		RmiClient rmiClient = new RmiClient();
		String flag = "false";
		// The id has its quotes doubled first, so a'b becomes a''b.
		String sql = "select SYS_ADDRESS from SYS_INTEGRATION where ID='"+escapeSql(id)+"'";
		ArrayList list = SqlUtils.select(sql, DbUtils.getConnection("1"));
		if(list.size() > 0){
			Map map = (Map)list.get(0);
			String sys_adress = String.valueOf(map.get("SYS_ADDRESS"));
			// The remote side runs this same class's vertify, so flag is its "true" or "false"
			// string; with no matching row flag stays "false".
			Map result = (Map)rmiClient.execute(sys_adress, "com.altedex.core2.integration.services.VertifyServices", "vertify", new Object[]{classname,method});
			flag = String.valueOf(result.get("result"));
		}
		return flag;
	}
	
	private String escapeSql(String value) {
		return (value != null) ? value.replaceAll("'", "''") : null;
	}
	public static void main(String args[]){
	     for(int i=0;i<7;i++){
	      for(int j=0;j<7-i;j++){
	       System.err.print("* ");
	      }
	      System.err.println();
	     }
	}
}
