/*
 * Looks up integration services by code and checks whether a caller's address has been granted a
 * service. It reads SYS_INTEGRATION_SERVICES, SYS_INTEGRATION and SYS_SERVICES_AUTH through
 * DbUtils. getServicesInfo returns getIpByCode's data only when verrifyAuth passes.
 * getRemoteServicesInfo invokes getServicesInfo through RmiClient, passing this host's stripped
 * address as the ip.
 */
package com.altedex.core2.integration.services;

import com.altedex.core2.DBException;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.core2.integration.remote.RmiClient;
import com.altedex.core2.integration.remote.RmiServlet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServicesAuth {
	public Map getIpByCode(String code) throws DBException {
		// Only the first joined row is used, and IP copies SYS_ADDRESS, so with no match the map
		// holds only IP with the text "null".
		String sql ="SELECT B.SYS_ADDRESS,a.CLASSPATH,a.METHODNAME,a.SERVICES_DIS,a.SERVICES_NAME FROM SYS_INTEGRATION_SERVICES A,SYS_INTEGRATION  B WHERE A.INTEGRATION_ID=B.ID AND A.CODE='"+escapeSql(code)+"'";
		ArrayList list = DbUtils.select(sql, "1");
		Map data = list.isEmpty() ? new HashMap() : (Map) list.get(0);
		data.put("IP", String.valueOf(data.get("SYS_ADDRESS")));
		return data;
	}
	
	public boolean verrifyAuth(String ip,String code) throws DBException {
		// Access is granted when any auth row links the service code to an integration whose
		// address contains ip as a substring.
		String sql ="SELECT A.ID FROM SYS_SERVICES_AUTH A,SYS_INTEGRATION B,SYS_INTEGRATION_SERVICES C WHERE A.SERVICES_ID=C.ID AND C.CODE='"+escapeSql(code)+"' AND A.INTEGRATION_ID=B.ID AND B.SYS_ADDRESS LIKE '%"+escapeSql(ip)+"%'";
		List tableList = DbUtils.select(sql, "1");
		return tableList.size()>0;
	}
	
	public Map getServicesInfo(String ip,String code) throws DBException {
		Map data=new HashMap();
		if(verrifyAuth(ip,code)){
			data=getIpByCode(code);
		}
		return data;
	}
	
	public Map getRemoteServicesInfo(String code) {
		RmiClient rmiClient = new RmiClient();
		// Strips the RMI suffix and slashes, so "//host:1099/dispatcher" becomes "host".
		String url = RmiServlet.currentHost.replaceAll(":1099/dispatcher","").replaceAll("//", "");
	    return (Map) rmiClient.execute("com.altedex.core2.integration.services.ServicesAuth", "getServicesInfo", new Object[]{url,code});
	}
	
	private String escapeSql(String value) {
		return (value != null) ? value.replaceAll("'", "''") : null;
	}
}
