/*
 * Copies sys_user records between integrated systems over RmiClient. Batches travel as a HashMap
 * with a string "size" entry and rows under keys "0" to size-1. getAllUser and getSelectUser build
 * this map, and insertAllUser consumes it, checking each row with VerifyUser and inserting the
 * accepted ones under fresh ids. Single-user and password changes fan out by
 * RmiServlet.applicationType: with "1" they go to every SYS_ADDRESS in sys_integration, and with
 * "2" they use RmiClient's execute without a url. Because ids differ per system, remote updates
 * find the local row by login name through getCurrentId.
 */
package com.altedex.core2.integration.synUser;

import com.altedex.core2.DBException;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.core2.integration.remote.RmiClient;
import com.altedex.core2.integration.remote.RmiServlet;
import com.altedex.utils.UUIDHexGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SynUser {
	/**
	 * Only rows with STATUS '1' are sent, and dates go out as yyyy-mm-dd text, the form insert
	 * turns back into dates with to_date.
	 */
	public HashMap getAllUser() throws DBException{
		String sql ="select id,SPIN,MSN,LOGINNAME,PASSWORD,FLAG,USBKEY,EMAIL,IDENTIFIER"+
	    ",CELLPHONE,OFFICEPHONE,FAMILLYPHONE,FAX,CERTIFICATE,STATUS,DESCRIPTION"+
	    ",CODE,NAME,ISADMINISTRATOR,to_char(STARTTIME,'yyyy-mm-dd') STARTTIME,to_char(ENDTIME,'yyyy-mm-dd') ENDTIME from sys_user where STATUS='1'";
		ArrayList data = DbUtils.select(sql, "1");
		HashMap result=new HashMap();
		// size is kept as a String and readers call Integer.parseInt on it, so three rows give
		// "size"="3" and keys "0", "1", "2".
		result.put("size",String.valueOf(data.size()));
		for(int i=0;i<data.size();i++){
			result.put(String.valueOf(i), data.get(i));
		}
		return result;
	}
	
	/**
	 * Unpacks getAllUser's map into a list in row order.
	 */
	public ArrayList getLocalUser() throws DBException{
		HashMap data = getAllUser();
		int size = Integer.parseInt((String) data.get("size"));
		ArrayList result = new ArrayList();
		for(int i=0;i<size;i++){
			result.add(data.get(String.valueOf(i)));
		}
		return result;
	}
	
	public ArrayList getRemoteUser(String url) throws DBException{
		ArrayList result = new ArrayList();
		RmiClient rmiClient = new RmiClient();
		// The cast needs the remote getAllUser to return this same keyed HashMap.
		HashMap data = (HashMap) rmiClient.execute(url, "com.altedex.core2.integration.synUser.SynUser", "getAllUser", new Object[]{});
		int size = Integer.parseInt((String)data.get("size"));
		for(int i=0;i<size;i++){
			result.add(data.get(String.valueOf(i)));
		}
		return result;
	}
	
	public HashMap getSelectUser(String ids) throws DBException{
		// Null ids return a map without "size", so callers whose result is later parsed for size,
		// such as localToRemote, need a non-null list.
		if(ids==null){
			return new HashMap();
		}
		String id[] = ids.split(",");
		String idstring = " in (";
		for(int i=0;i<id.length;i++){
			// The last id closes the list, so "a,b" becomes " in ('a','b')", and quotes inside an
			// id are doubled by escapeSql.
			if(i==(id.length-1)){
				idstring += "'"+escapeSql(id[i])+"'"+")";
			}else{
				idstring += "'"+escapeSql(id[i])+"'"+",";
			}
		}
		String sql ="select id,SPIN,MSN,LOGINNAME,PASSWORD,FLAG,USBKEY,EMAIL,IDENTIFIER"+
	    ",CELLPHONE,OFFICEPHONE,FAMILLYPHONE,FAX,CERTIFICATE,STATUS,DESCRIPTION"+
	    ",CODE,NAME,ISADMINISTRATOR,to_char(STARTTIME,'yyyy-mm-dd') STARTTIME,to_char(ENDTIME,'yyyy-mm-dd') ENDTIME from sys_user where id "+idstring;
		ArrayList data = DbUtils.select(sql, "1");
		HashMap result = new HashMap();
		result.put("size", String.valueOf(data.size()));
		for(int i=0;i<data.size();i++){
			result.put(String.valueOf(i), data.get(i));
		}
		return result;
	}
	
	/**
	 * Reads the chosen local users and has the remote host's insertAllUser store them; the
	 * returned list holds one verify result map per user.
	 */
	public ArrayList localToRemote(String ids,String host) throws DBException{
		HashMap local = getSelectUser(ids);
		RmiClient rmiClient = new RmiClient();
		Map outcome = (Map) rmiClient.execute(host, "com.altedex.core2.integration.synUser.SynUser","insertAllUser", new Object[]{local});
		int size = Integer.parseInt((String)outcome.get("size"));
		ArrayList result = new ArrayList();
		for(int i=0;i<size;i++){
			result.add(outcome.get(String.valueOf(i)));
		}
		return result;
	}
	
	/**
	 * Mirror of localToRemote: the remote host selects the rows, and this system verifies and
	 * inserts them.
	 */
	public ArrayList remoteToLocal(String ids,String host) throws DBException{
		RmiClient rmiClient = new RmiClient();
		HashMap outcome = (HashMap) rmiClient.execute(host, "com.altedex.core2.integration.synUser.SynUser","getSelectUser", new Object[]{ids});
		// The returned map replaces outcome, so the list below holds verify results rather than
		// the fetched rows.
		outcome = this.insertAllUser(outcome);
		int size = Integer.parseInt((String)outcome.get("size"));
		ArrayList result = new ArrayList();
		for(int i=0;i<size;i++){
			result.add(outcome.get(String.valueOf(i)));
		}
		return result;
	}
	
	public String getHost(String id) throws DBException{
		String sql ="select SYS_NAME,SYS_ADDRESS from sys_integration where id='"+escapeSql(id)+"'";
		String sys_host="";
		ArrayList list = DbUtils.select(sql, "1");
		// With no matching integration row, the empty string is returned.
		if(list.size()>0){
			Map data = (Map) list.get(0);
			sys_host = String.valueOf(data.get("SYS_ADDRESS"));
		}
		return sys_host;
		
	}
	
	public ArrayList pushUser() throws DBException{
		HashMap data=getAllUser();
		RmiClient rmiClient = new RmiClient();
		// Uses the execute overload without a url, as in the applicationType "2" branches.
		Map outCome= (Map) rmiClient.execute("com.altedex.core2.integration.synUser.SynUser", "insertAllUser", new Object[]{data});
		int size = Integer.parseInt((String)outCome.get("size"));
		ArrayList result=new ArrayList();
		for(int i=0;i<size;i++){
			result.add(outCome.get(String.valueOf(i)));
		}
		return result;
	}
	
	/**
	 * Pulls every active user from the integration system with this id and inserts them locally;
	 * any exception is printed, and the list gathered so far, possibly empty, is returned.
	 */
	public ArrayList getUser(String id) {
		ArrayList result = new ArrayList();
		RmiClient rmiClient = new RmiClient();
		String sql = "select SYS_NAME,SYS_ADDRESS from sys_integration where id='"+escapeSql(id)+"'";
		try {
			ArrayList list = DbUtils.select(sql, "1");
			if(list.size()>0){
				Map map = (Map)list.get(0);
				String name = String.valueOf(map.get("SYS_NAME"));
				String url = String.valueOf(map.get("SYS_ADDRESS"));
				HashMap data = (HashMap) rmiClient.execute(url, "com.altedex.core2.integration.synUser.SynUser", "getAllUser", new Object[]{});
				// insertAllUser copies the input size, so the loop covers every fetched row and
				// adds the raw remote rows, not the verify results.
				int size = Integer.parseInt((String)this.insertAllUser(data).get("size"));
				for(int i=0;i<size;i++){
					result.add(data.get(String.valueOf(i)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Each row goes through VerifyUser.verify, whose map must hold a Boolean under isOk. The
	 * verify map, not the original row, is what insert writes and what is returned under the same
	 * index, so rejected rows still appear in the result.
	 */
	public HashMap insertAllUser(HashMap data) throws DBException{
		int size = Integer.parseInt((String)data.get("size"));
		VerifyUser verifyUser = new VerifyUser();
		HashMap result=new HashMap();
		result.put("size", String.valueOf(size));
		for(int i=0;i<size;i++){
			Map localUser = (Map)data.get(String.valueOf(i));
			Map result2 = verifyUser.verify(localUser);
			boolean flag = ((Boolean)result2.get("isOk")).booleanValue();
			if(flag){
				insert(result2);
			}
			result.put(String.valueOf(i), result2);
		}
		return result;
	}
	
	public void synSingleUser(Map localData){
		RmiClient rmiClient = new RmiClient();
		String type = RmiServlet.applicationType;
		// applicationType must be set, and values other than "1" and "2" send nothing.
		if(type.equals("1")){
			String sql = "select SYS_NAME,SYS_ADDRESS from sys_integration ";
			try {
				ArrayList list = DbUtils.select(sql, "1");
				// Each host has its own try, so one unreachable address does not stop the others.
				for(int i=0;i<list.size();i++){
					try {
						Map map = (Map)list.get(i);
						String url = String.valueOf(map.get("SYS_ADDRESS"));
						rmiClient.execute(url, "com.altedex.core2.integration.synUser.SynUser", "synRemoteUser", new Object[]{localData});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(type.equals("2")){
			rmiClient.execute("com.altedex.core2.integration.synUser.SynUser", "synRemoteUser", new Object[]{localData});
		}
	}
	
	// 修改密码（同步来的用户在各系统的ID不同，按登录名同步）
	public void synPassword(String id,String newPassword) throws DBException {
		// id must name an existing user, since the map from getSelectUser needs a "0" entry to
		// read LOGINNAME from.
		String loginName = String.valueOf(((Map) getSelectUser(id).get("0")).get("LOGINNAME"));
		RmiClient rmiClient = new RmiClient();
		String type = RmiServlet.applicationType;
		if(type.equals("1")){
			String sql = "select SYS_NAME,SYS_ADDRESS from sys_integration ";
			try {
				ArrayList list = DbUtils.select(sql, "1");
				for(int i=0;i<list.size();i++){
					try {
						Map map = (Map)list.get(i);
						String url = String.valueOf(map.get("SYS_ADDRESS"));
						rmiClient.execute(url, "com.altedex.core2.integration.synUser.SynUser", "synRemotePassword", new Object[]{loginName,newPassword});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(type.equals("2")){
			rmiClient.execute("com.altedex.core2.integration.synUser.SynUser", "synRemotePassword", new Object[]{loginName,newPassword});
		}
	}
	
	public void synRemoteUser(HashMap map) throws DBException{
		// Keys are lower case except STATUS, unlike the upper-case column keys that insert reads.
		String id = getValue(map.get("id"));
		String operant = getValue(map.get("operant"));
		String msn = getValue(map.get("msn"));
		String loginname = getValue(map.get("loginname"));
		String oldLoginName = getValue(map.get("oldLoginName"));
		String password = getValue(map.get("password"));
		String flag = getValue(map.get("flag"));
		// Missing values become empty strings through getValue, so flag defaults to "0" and status
		// to "1".
		if(flag.equals("")){
			flag = "0";
		}
		String usbkey = getValue(map.get("usbkey"));
		String email = getValue(map.get("email"));
		String identifier = getValue(map.get("identifier"));
		String cellPhone = getValue(map.get("cell_phone"));
		String officePhone = getValue(map.get("office_phone"));
		String familyPhone = getValue(map.get("family_phone"));
		String fax = getValue(map.get("fax"));
		String status = getValue(map.get("STATUS"));
		if(status.equals("")){
			status="1";
		}
		String description = getValue(map.get("description"));
		String code = getValue(map.get("code"));
		String name = getValue(map.get("name"));
		String isAdministrator = getValue(map.get("isadministrator"));
		// Any non-empty incoming id is swapped for the local id of the active user with
		// oldLoginName, or "" if none exists; an empty id stays empty.
		if(!id.equals("")){
			id = getCurrentId(oldLoginName);
		}
		String start_time = getValue(map.get("start_time"));
		String end_time = getValue(map.get("end_time"));
		
		String sql = "";
		// operant must be numeric text: 1 inserts, 2 updates and 3 deletes by the local id; a
		// missing operant becomes "" and parseInt throws NumberFormatException.
		switch (Integer.parseInt(operant)) {
        case 1:
            // A new UUID is the local key, and SPIN and CERTIFICATE are not written on this path.
            String myId = new UUIDHexGenerator().generate();
            // nullif turns an empty date text into NULL before to_date parses yyyy-mm-dd, so an
            // absent start_time stores no date.
            sql="insert into sys_user(id,MSN,LOGINNAME,PASSWORD,FLAG,USBKEY,EMAIL,IDENTIFIER"+
               ",CELLPHONE,OFFICEPHONE,FAMILLYPHONE,FAX,STATUS,DESCRIPTION"+
               ",CODE,NAME,ISADMINISTRATOR,STARTTIME,ENDTIME)" +
               " values ('"+myId+"','"+escapeSql(msn)+"','"+escapeSql(loginname)+"','"+escapeSql(password)+"','"+
               escapeSql(flag)+"'" +
               ",'"+escapeSql(usbkey)+"','"+escapeSql(email)+"','"+escapeSql(identifier)+"'" +
               ",'"+escapeSql(cellPhone)+"','"+escapeSql(officePhone)+"','"+escapeSql(familyPhone)+"','"+escapeSql(fax)+"','"+escapeSql(status)+"','" +
               escapeSql(description)+"','"+escapeSql(code)+"','"+escapeSql(name)+"','"+escapeSql(isAdministrator)+"',to_date(nullif('"+escapeSql(start_time)+"',''),'yyyy-mm-dd'),to_date(nullif('"+escapeSql(end_time)+"',''),'yyyy-mm-dd'))";
            break;
        case 2:
            // Overwrites every synced column, including the password, and stamps MODTIME with
            // sysdate.
            sql="UPDATE SYS_USER SET LOGINNAME = '"+escapeSql(loginname)+"',PASSWORD =" +
                " '"+escapeSql(password)+"',FLAG = '"+escapeSql(flag)+"',USBKEY = '"+escapeSql(usbkey)+"',EMAIL = '"+escapeSql(email)+"',IDENTIFIER = '"+escapeSql(identifier)+"',CELLPHONE = '"+escapeSql(cellPhone)+"'," +
                "OFFICEPHONE = '"+escapeSql(officePhone)+"',FAMILLYPHONE = '"+escapeSql(familyPhone)+"',FAX = '"+escapeSql(fax)+"',STATUS = '"+escapeSql(status)+"',DESCRIPTION = '"+escapeSql(description)+"'" +
           		",CODE = '"+escapeSql(code)+"',NAME = '"+escapeSql(name)+"',ISADMINISTRATOR = '"+escapeSql(isAdministrator)+"' " +
           				",starttime=to_date(nullif('"+escapeSql(start_time)+"',''),'yyyy-mm-dd'),endtime=to_date(nullif('"+escapeSql(end_time)+"',''),'yyyy-mm-dd'),MODTIME=sysdate " +
           		"WHERE ID = '"+escapeSql(id)+"'";
            break;
        case 3:
            sql = "delete from SYS_USER where id='"+escapeSql(id)+"'";
            break;
        default:
            break;
		}
		DbUtils.execute(sql, "1");
	}
	
	public void synRemotePassword(String loginName,String newPassword) throws DBException {
		// Updates the row of the active user with this login name, stamping MODTIME and
		// PWDMODTIME; no match gives id "" for the WHERE clause.
		DbUtils.execute("UPDATE SYS_USER SET PASSWORD = '"+escapeSql(newPassword)+"',MODTIME = sysdate,PWDMODTIME = sysdate WHERE ID = '"+escapeSql(getCurrentId(loginName))+"' ", "1");
		RmiClient rmiClient = new RmiClient();
		String type = RmiServlet.applicationType;
		// Only a type "1" node relays; each receiver runs this same method, updating itself and
		// relaying again only if it is type "1" too.
		if(type.equals("1")){
			String sql = "select SYS_NAME,SYS_ADDRESS from sys_integration ";
			try {
				ArrayList list = DbUtils.select(sql, "1");
				for(int i=0;i<list.size();i++){
					try {
						Map map = (Map)list.get(i);
						String url = String.valueOf(map.get("SYS_ADDRESS"));
						rmiClient.execute(url, "com.altedex.core2.integration.synUser.SynUser", "synRemotePassword", new Object[]{loginName,newPassword});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Returns the ID of the first active user with this login name, or "" when none matches.
	 */
	private String getCurrentId(String loginname) throws DBException {
		List list = DbUtils
				.select("select ID from sys_user where loginname='"+escapeSql(loginname)+"' and status='1'","1");
		if(list!=null && list.size()>0)
			return String.valueOf(((Map) list.get(0)).get("ID"));
		else
			return "";
	}

	/**
	 * Reads the upper-case column keys of a sys_user row; an empty STATUS becomes "1", and a fresh
	 * UUID is used as id, since ids are not shared between systems.
	 */
	private void insert(Map localUser) throws DBException{
		String spin = this.getValue(localUser.get("SPIN"));
		String msn = this.getValue(localUser.get("MSN"));
		String loginname = this.getValue(localUser.get("LOGINNAME"));
		String password = this.getValue(localUser.get("PASSWORD"));
		String flag = this.getValue(localUser.get("FLAG"));
		String usbkey = this.getValue(localUser.get("USBKEY"));
		String email = this.getValue(localUser.get("EMAIL"));
		String identifier = this.getValue(localUser.get("IDENTIFIER"));
		String cellPhone = this.getValue(localUser.get("CELLPHONE"));
		String officePhone = this.getValue(localUser.get("OFFICEPHONE"));
		String familyPhone = this.getValue(localUser.get("FAMILLYPHONE"));
		String fax = this.getValue(localUser.get("FAX"));
		String certificate = this.getValue(localUser.get("CERTIFICATE"));
		String status = this.getValue(localUser.get("STATUS"));
		if(status.equals("")){
			status = "1";
		}
		String description = this.getValue(localUser.get("DESCRIPTION"));
		String code = this.getValue(localUser.get("CODE"));
		String name = this.getValue(localUser.get("NAME"));
		String isAdministrator = this.getValue(localUser.get("ISADMINISTRATOR"));
		String starttime = this.getValue(localUser.get("STARTTIME"));
		String endtime = this.getValue(localUser.get("ENDTIME"));
		String id = new UUIDHexGenerator().generate();
		String sql = "insert into sys_user(id,SPIN,MSN,LOGINNAME,PASSWORD,FLAG,USBKEY,EMAIL,IDENTIFIER" +
				",CELLPHONE,OFFICEPHONE,FAMILLYPHONE,FAX,CERTIFICATE,STATUS" +
				",DESCRIPTION,CODE,NAME,ISADMINISTRATOR,STARTTIME,ENDTIME) values " +
				"('"+id+"','"+escapeSql(spin)+"','"+escapeSql(msn)+"','"+escapeSql(loginname)+"','"+escapeSql(password)+"','"+escapeSql(flag)+"','"+escapeSql(usbkey)+"'" +
				",'"+escapeSql(email)+"','"+escapeSql(identifier)+"','"+escapeSql(cellPhone)+"','"+escapeSql(officePhone)+"','"+escapeSql(familyPhone)+"','"+escapeSql(fax)+"'" +
				",'"+escapeSql(certificate)+"','"+escapeSql(status)+"','"+escapeSql(description)+"','"+escapeSql(code)+"','"+escapeSql(name)+"','"+escapeSql(isAdministrator)+"'" +
				",to_date(nullif('"+escapeSql(starttime)+"',''),'yyyy-mm-dd'),to_date(nullif('"+escapeSql(endtime)+"',''),'yyyy-mm-dd'))";
		DbUtils.execute(sql, "1");
	}
	
	/**
	 * Maps null to "" so the SQL built from it never holds the text null.
	 */
	private String getValue(Object x){
		return (x != null) ? String.valueOf(x) : "";
	}
	
	/**
	 * Doubles single quotes so a value stays inside its quoted SQL literal; null passes through
	 * unchanged.
	 */
	private String escapeSql(String value){
		return (value != null) ? value.replaceAll("'", "''") : null;
	}
}
