/*
 * Reads and changes duties and their links, using the Duty table utility and hand-built SQL on the
 * request's connection. Insert and update refuse a code already used by an active duty. Delete
 * refuses a duty whose FLAG is 1, then clears its agency, group and menu links. The menu, group
 * and agency editors each rewrite link rows and reset the duty's FLAG to '0' in one statement list
 * passed to SqlUtils.execute. Results go back to DutyAction through dataResult or named context
 * attributes.
 */
package com.altedex.widgets.sys.au.duty;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;
import com.altedex.utils.UUIDHexGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DutyOperate extends AbstractService
{

	public void processor() throws ToftException
	{
		TableUtils tableUtils = TableUtils.getUtils("Duty");
      	// The table utility's execute() result is passed back unchanged as the message.
      	String userInfo  = tableUtils.execute();
        getContext().dataResult.setMessage(userInfo);
	}

	public void doSelect() throws ToftException
	{
		TableUtils tableUtils = TableUtils.getUtils("Duty");
        List userInfo  = tableUtils.doSelect();
        getContext().dataResult.setResult(userInfo);
	}

	public void insert() throws ToftException
	{
		Map params = getContext().getAllParams();
		Connection con = getContext().getConn();
		
		String code = params.get("code") == null ? "" : (String)params.get("code");
		// Only rows with status '1' count, so a code held only by rows of another status can be
		// reused; one active match is enough to refuse.
		int count = SqlUtils.selectInteger("select count(*) from sys_duty where sys_duty.code='" + escapeSql(code) + "' and sys_duty.status='1'", con);
		if(count > 0){
			throw ToftException.ThrowToftException(getErrorText("TOFT_22006", new Object[]{code}));
		}
		TableUtils tableUtils = TableUtils.getUtils("Duty");
      	String userInfo  = tableUtils.execute();
      	
      	String modiryId = getContext().getUserInfo().getUserId();
        // The message is the utility's text and the acting user id joined by '|', e.g. "text|u1".
        getContext().dataResult.setMessage(userInfo + "|" + modiryId);
    }

	public void update() throws ToftException
	{
		Map params = getContext().getAllParams();
		Connection con = getContext().getConn();
		
		String id = (String)params.get("id");
		String code = params.get("code") == null ? "" : (String)params.get("code");
		// Without an id the duplicate check is skipped, and the update goes straight to the table
		// utility; it is also skipped if no duty has that id.
		if(id == null || "".equals(id)){
		
		}else{
			List list = SqlUtils.select("select d.code from sys_duty d where d.id='" + escapeSql(id) + "'", con);
			if(list != null && list.size() > 0){
				HashMap map = (HashMap)list.get(0);
				String oldCode = (map.get("CODE") == null ? "" : map.get("CODE").toString());
				int count = SqlUtils.selectInteger("select count(*) from sys_duty where sys_duty.code='" + escapeSql(code) + "' and sys_duty.status='1'", getContext().getConn());
				// When the code is unchanged, the duty itself is one of the active matches, so
				// only a count above 1 is a clash; with a new code any active match is. E.g.
				// renaming A to B while B is active gives count 1 and is refused, while saving A
				// unchanged gives count 1 and passes.
				if(code.equals(oldCode)){
					if(count > 1){
						throw ToftException.ThrowToftException(getErrorText("TOFT_22006", new Object[]{code}));
					}
				}else{
					if(count > 0){
						throw ToftException.ThrowToftException(getErrorText("TOFT_22006", new Object[]{code}));
					}
				}
			}
		}
		TableUtils tableUtils = TableUtils.getUtils("Duty");
      	String userInfo  = tableUtils.execute();
      	
      	String modiryId = getContext().getUserInfo().getUserId();
        getContext().dataResult.setMessage(userInfo + "|" + modiryId);
	}

	public void delete() throws ToftException
	{
		// The FLAG check runs first, so a refused delete leaves the duty and its links untouched.
		checkDelete();
		
		String id = escapeSql((String)getContext().getParam("id"));
		
		TableUtils tableUtils = TableUtils.getUtils("Duty");
		Map reqParams = getContext().getAllParams();
		// The shared parameter map's "operant" is overwritten with "6" before execute() runs,
		// replacing whatever value the request sent.
		reqParams.put("operant","6");
		tableUtils.execute();
		
		// The link rows are removed after the duty, each keyed by the same escaped id. The agency
		// link table's column is dutyid, while the other two use duty_id.
		SqlUtils.execute("delete from sys_r_duty_agency where dutyid = '" + id + "'", getContext().getConn());
		SqlUtils.execute("delete from sys_r_duty_group where duty_id = '" + id + "'", getContext().getConn());
		SqlUtils.execute("delete from sys_r_duty_menu where duty_id = '" + id + "'", getContext().getConn());
	}

	private void checkDelete() throws ToftException
	{
		Map params = getContext().getAllParams();
		String id = escapeSql((String) params.get("id"));
		Connection con = getContext().getConn();
		List usedList = SqlUtils.select("select A.FLAG from SYS_DUTY A where A.ID='" + id + "'", con);
		// The row's map text is cut between the first '=' and the next '}', so a row printed as
		// {FLAG=1} yields "1", which blocks the delete with TOFT_22008. The id must match a duty,
		// because the first row is read unconditionally.
		if(usedList.get(0).toString().split("=")[1].split("}")[0].toString().equals("1")){
			throw ToftException.ThrowToftException(getErrorText("TOFT_22008"));
		}
	}
	
	public void createTree()throws ToftException{
		Map params = getContext().getAllParams();
		Connection con = getContext().getConn();
		
		String dutyId = escapeSql((String)params.get("id"));
		String local = escapeSql(getContext().getLocal());
		StringBuilder build = new StringBuilder();
		// flag is 'checked' for menus already linked to this duty. order_1 replaces the last two
		// characters of the id with '00', e.g. 0103 → 0100, so entries sort by that value and then
		// by DIR_ORDER. Only menus for the context locale or no locale, with dir_type '0' and
		// status and flag '1', are listed.
		build.append("select distinct m.id,m.dir_name,m.parent_id," )
		.append("case when s.duty_id is null then '' else 'checked' end as flag , SUBSTR(m.id, 1, LENGTH(m.id) - 2) || '00' as order_1, m.DIR_ORDER as order_2")
		.append(" from sys_menu_directory m left join (select * from sys_r_duty_menu where duty_id = '" + dutyId + "') s on m.id = s.menu_id")
		.append(" where (m.LOCALE='" + local + "' OR m.LOCALE is null) and m.dir_type = '0' and m.status='1' and m.flag='1' ")
		.append("ORDER BY SUBSTR(m.id, 1, LENGTH(m.id) - 2) || '00', m.DIR_ORDER");
		ArrayList menuList = SqlUtils.select(build.toString(),con);
		getContext().dataResult.setResult(menuList);
	}
	
	public void insertMenu()throws ToftException{
		// isPur carries the ids of the menus checked on the page; null means none were checked.
		String[] dirId = getContext().getRequest().getParameterValues("isPur");
		Map params = getContext().getAllParams();
		String dutyId = escapeSql((String)params.get("dutyId"));
		Connection con = getContext().getConn();
		List sqlList = new ArrayList();
		// Replace-all: the duty's menu links are deleted and rebuilt from the checked ids. The
		// duty's FLAG is reset to '0' with modifier and time stamped, and all statements are sent
		// in this order by SqlUtils.execute.
		sqlList.add("delete from sys_r_duty_menu where duty_id='"+dutyId+"'");
		String userId = getContext().getUserInfo().getUserId();
        sqlList.add("update sys_duty d set d.flag='0', MODTIME=sysdate, modifierid='" + escapeSql(userId) + "'where d.id='" + dutyId + "'");
		if(dirId != null){
			for(int n=0;n<dirId.length;n++){
				sqlList.add("INSERT INTO sys_r_duty_menu (DUTY_ID,MENU_ID) VALUES('"+dutyId+"','"+escapeSql(dirId[n])+"')");
			}
		}
		SqlUtils.execute(sqlList, con);
	}
	
	/**
	 * 查询所有机构相对于此角色的关系数据
	 */
	
	public void listAgencyWithThisDuty()throws ToftException{
		String code = escapeSql((String)getContext().getParam("agencyCode"));
		String name = escapeSql((String)getContext().getParam("agencyName"));
		Connection con = getContext().getConn();
		String sql5 = null;
		List list3 = null;
		String pid = getContext().getRequest().getParameter("id") == null ? "" : escapeSql(getContext().getRequest().getParameter("id"));
		
		// ischecked is TRUE when the agency is linked to this duty, and disabled is true when that
		// link appears in sys_r_user_duty_agency. Active agencies whose flag is not 1 are listed
		// only if linked to this duty.
		sql5 = " select distinct t1.id, t1.code, t1.name, decode(dutyid, null, 'FALSE', 'TRUE') ischecked " +
			   " , decode(t3.id,null,'false','true') disabled " +
			   " , t1.orglevelcode " +
				" from sys_agency t1 left join sys_r_duty_agency t2 on t1.id = t2.agencyid " +
				" and t2.dutyid='" + pid + "' " +
				" left join sys_r_user_duty_agency t3 on t2.id = t3.agency_duty_id "+
				" where t1.status = 1 " +
				" and (t1.flag = 1 or dutyid is not null)";
		// escapeSql passes null through, so a missing filter is null and is skipped like a blank
		// one.
		if(code != null && !"".equals(code.trim()))
			sql5 += " and t1.code like '%" + code + "%'";
		if(name != null && !"".equals(name.trim()))
			sql5 += " and t1.name like '%" + name + "%'";
		sql5 += " order by t1.orglevelcode";
		list3 = SqlUtils.select(sql5, con);
        getContext().dataResult.setResult(list3);
	}
	
	public void setAgencyWithThisDuty() throws ToftException{
		Connection con = getContext().getConn();
		String pid = escapeSql(getContext().getRequest().getParameter("dutyId"));
		String[] ids = getContext().getRequest().getParameterValues("id");
		String[] types = getContext().getRequest().getParameterValues("type");
		// Without ids, only the FLAG reset below is run.
		if(ids == null){
			ids = new String[0];
		}
		List sqlList = new ArrayList();
		String userId = getContext().getUserInfo().getUserId();
		sqlList.add("update sys_duty d set d.flag='0', MODTIME=sysdate, MODIFIERID='" + escapeSql(userId) + "'" +
				"where d.id='" + pid + "'");
		// ids and types are read as parallel arrays: types[j] gives the change for ids[j], so
		// types must have at least as many entries as ids.
		for(int j = 0; j < ids.length; j++){
			String sql6 = null;
			// "true->false" unlinks the agency, "false->true" links it with a generated id, and
			// any other value leaves that agency unchanged.
			if("true->false".equals(types[j])){
				sql6 = "delete from sys_r_duty_agency where agencyId='" + escapeSql(ids[j]) + "' and dutyId='" + pid + "'";
			}else if("false->true".equals(types[j])){
				long val = UUIDHexGenerator.generaterId();
				String agencyName = "(select name from sys_agency t where id='" + escapeSql(ids[j]) + "')";
				// The link's name is built in SQL as the agency's name followed by the duty's
				// name, each looked up by id.
				String dutyName = agencyName + "||(select name from sys_duty t where id='" + pid + "')";
				sql6 = "insert into sys_r_duty_agency(dutyid, agencyid, name, id) " +
						"values('" + pid + "','" + escapeSql(ids[j]) + "'," + dutyName + ",'" + val + "')";
			}else{
				continue;
			}
			if(sql6 != null)
				sqlList.add(sql6);
		}
		SqlUtils.execute(sqlList, con);
		getContext().dataResult.setMessage("{}");
	}
	
	/**
	 * 获取所有数据权限类型，一个List里面存了数据权限类型相关的信息（单个类型信息用一个Map保存）
	 * 
	 */
	public void dutyDataType() throws ToftException{
		Map params = getContext().getAllParams();
		Connection con = getContext().getConn();
		// A missing dutyId becomes '', which matches no link, so every group's flag comes out
		// empty.
		String pid = params.get("dutyId") == null ? "" : escapeSql(params.get("dutyId").toString());
		List dateTypeResult = new ArrayList();
		List list1 = getDataType();
		String dataName =null; 
			
		// One query runs per data type. Each entry is a map of id, name and list, where list holds
		// that type's groups, flagged 'checked' when linked to the duty.
		for(int i=0;i<list1.size();i++){
			Map dataTypeSigal = new HashMap();
			Map dataTypeTemp = (Map)list1.get(i);
			dataTypeSigal.put("id", (String)dataTypeTemp.get("dataId"));
			dataTypeSigal.put("name", (String)dataTypeTemp.get("dataName"));
			dataName = escapeSql((String)dataTypeTemp.get("dataId"));
			StringBuilder sb = new StringBuilder();
					
			// Groups are matched to the duty's links by group_name within the same data_id, and
			// distinct drops repeated name and id pairs.
			sb.append("select distinct a.group_name,a.group_id,case when b.group_name is null then '' else 'checked' end as flag ")
			.append("from (select dg.group_name,dg.group_id ")
			.append("from sys_data_group dg where dg.data_id = '"+dataName+"') a ")
			.append("LEFT JOIN ")
			.append("(select dg.group_name,dg.group_id ")
			.append("from sys_r_duty_group rdg,")
			.append("(select * from sys_data_group where data_id = '"+dataName+"') dg ")
			.append("where dg.group_id = rdg.group_id ")
			.append("and rdg.duty_id='"+pid+"') b ")
			.append("ON b.group_name = a.group_name ")
			.append("order by a.group_name");
					
			List dataTypeSigalResult = SqlUtils.select(sb.toString(), con);
			dataTypeSigal.put("list", dataTypeSigalResult);
			dateTypeResult.add(dataTypeSigal);
		}
		// Stored as the "dataResult" context attribute, which DutyAction reads back after the
		// call.
		getContext().addAttribute("dataResult", dateTypeResult);
	}
	
	/**
	 * 把所有的数据类型放到一个List中，每个List节点用一个Map保存，一个Map节点包含一个数据类型的所有信息
	 * 
	 */
	private List getDataType() throws ToftException{
		Connection con = getContext().getConn();
		List result = new ArrayList();
		String dataSql = "select dt.data_name,dt.data_id from sys_data_type dt ";
		ArrayList dataList = SqlUtils.select(dataSql, con);
		for(int i=0;i<dataList.size();i++){
			HashMap entry = new HashMap();
			HashMap entryList1=(HashMap)dataList.get(i);
			// SqlUtils rows are keyed by upper-case column names; these are copied to dataId and
			// dataName, the keys dutyDataType reads.
			entry.put("dataId", entryList1.get("DATA_ID"));
			entry.put("dataName", entryList1.get("DATA_NAME"));
			result.add(entry);
		}
		return result;
	}
	
	/**
	 * 查出所有权限组，再根据每个权限类型取出符合该权限类型的所有权限组，放在ArrayList resultGroup(即DataResultGroup)
	 */
	public void dutyDataGroup() throws ToftException{
		List resultGroup = new ArrayList();
		Connection con = getContext().getConn();
		String sql = "select dt.data_id from sys_data_type dt ";
		String ids = "";
		
		//所有的数据权限类型对应的list
		List list = SqlUtils.select(sql, con);
		if(list.size()>0){
			for(int i=0;i<list.size();i++){
				List dataSigalList = new ArrayList();
				// For each data type, one inner list of its group names is added, in the order the
				// query returns. A type with no groups adds an empty inner list.
				String sigalIds = (String)((HashMap)list.get(i)).get("DATA_ID");
				List singalTestList = SqlUtils.select("select dg.group_name from sys_data_group dg where dg.data_id='"+escapeSql(sigalIds)+"' ", con);
				for(int j=0;j<singalTestList.size();j++){
					dataSigalList.add((String)((HashMap)singalTestList.get(j)).get("GROUP_NAME"));
				}
				resultGroup.add(dataSigalList);
			}
		}
		// DutyAction reads this back as "dataResultGroup".
		getContext().addAttribute("dataResultGroup", resultGroup);
	}
	
	public void doSaveData() throws ToftException{
		Map params = getContext().getAllParams();
		Connection con = getContext().getConn();
		String val = escapeSql((String)params.get("id"));
		// DutyAction stores the checked values here as a String[], and the duty id comes from the
		// parameter "id".
		String[] ids = (String[])params.get("group");
		List sqlList = new ArrayList();
		// Same replace-all as insertMenu: clear the duty's group links, reset FLAG to '0', then
		// insert one row per checked group id.
		sqlList.add("delete from SYS_R_DUTY_GROUP where duty_id='"+val+"'");
		String userId = getContext().getUserInfo().getUserId();
		sqlList.add("update sys_duty d set d.flag='0', MODTIME=sysdate, modifierid='" + escapeSql(userId) + "'where d.id='" + val + "'");
		if(ids != null){
			for(int n=0;n<ids.length;n++){
				sqlList.add("INSERT INTO SYS_R_DUTY_GROUP (DUTY_ID,GROUP_ID) VALUES('"+val+"','"+escapeSql(ids[n])+"')");
			}
		}
		SqlUtils.execute(sqlList, con);
	}
	
	public void dutyRun()throws ToftException{
        String userId = getContext().getUserInfo().getUserId();
		
        Map params = getContext().getAllParams();
        
        Set set = getContext().getAllParams().keySet();
        Iterator it = set.iterator();
        while(it.hasNext())
        {
            String key = (String)(it.next());
            if(!key.equals("id"))
            {
                if(key.equals("flag"))
                {
                }
            }
        }
        
        String modifierId = (String)params.get("modifierid");
        String sysUserId = getContext().getUserInfo().getUserId();
        String flag = (String)params.get("flag");
        
        // With flag "1" in the request, the user recorded as the last modifier cannot run the duty
        // (TOFT_22007). Other flags or users go on to execute().
        if("1".equals(flag) && modifierId.equals(sysUserId))
        {
            throw ToftException.ThrowToftException(this.getErrorText("TOFT_22007"));
        }
		
        TableUtils tableUtils = TableUtils.getUtils("Duty");
        String userInfo  = tableUtils.execute();
        
        getContext().dataResult.setMessage(userInfo + "|" + userId);
	}
	
	//转义单引号，防止拼接SQL时被注入
	private static String escapeSql(String value){
		// a'b becomes a''b, and null stays null.
		return value == null ? null : value.replace("'", "''");
	}
}
