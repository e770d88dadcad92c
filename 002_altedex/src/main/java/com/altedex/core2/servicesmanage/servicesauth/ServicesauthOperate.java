/*
 * Performs the database side of service authorizations, which link rows of
 * sys_integration_services to a system through sys_services_auth rows keyed by integration_id and
 * services_id. Insert, update and delete all delegate to TableUtils for the Servicesauth table and
 * pass its text on as the message. doSaveData, listsuitservicesWithThisDuty and
 * setsuitservicesWithThisDuty run their own SQL on the context connection. Request values built
 * into SQL text pass through escapeSql first, while doSaveData binds its values as statement
 * parameters.
 */
package com.altedex.core2.servicesmanage.servicesauth;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;
import com.altedex.utils.UUIDHexGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ServicesauthOperate extends AbstractService {

	public void processor() throws ToftException {
		// TableUtils works out the table operation itself, and only its returned text reaches the
		// action.
		String result = TableUtils.getUtils("Servicesauth").execute();
		this.getContext().dataResult.setMessage(result);
	}
	public void insert() throws ToftException {
		processor();
	}

	public void update() throws ToftException {
		processor();
	}

	public void delete() throws ToftException {
		processor();
	}

	/**
	 * 系统（参数id）的服务权限改为group中的各服务
	 */
	public void doSaveData() throws ToftException {
		String id = (String) getContext().getParam("id");
		String[] group = (String[]) getContext().getAllParams().get("group");
		Connection conn = getContext().getConn();
		try {
			// Deleting all of the system's rows before inserting makes the group a full
			// replacement, so a null or empty group clears all of the system's services.
			PreparedStatement delete = conn.prepareStatement("delete from sys_services_auth where integration_id=?");
			delete.setString(1, id);
			delete.executeUpdate();
			delete.close();
			PreparedStatement insert = conn.prepareStatement("insert into sys_services_auth(integration_id, services_id, id) values(?, ?, ?)");
			// Each group entry gets its own row with a freshly generated id, so a service repeated
			// in group is stored twice.
			for (int i = 0; group != null && i < group.length; i++) {
				insert.setString(1, id);
				insert.setString(2, group[i]);
				insert.setString(3, UUIDHexGenerator.generater());
				insert.executeUpdate();
			}
			insert.close();
		} catch (SQLException e) {
			// SQL errors are rethrown as a ToftException built by ThrowDBException, which keeps
			// the original exception as the cause.
			throw ToftException.ThrowDBException(e.getMessage(), e);
		}
	}

	/**
	 * 查询服务权限列表
	 */
	public void doSelect() throws ToftException {
		List list = TableUtils.getUtils("Servicesauth").doSelect();
		this.getContext().dataResult.setResult(list);
	}
	
	
	/**
     * 查询系统的服务权限（id=系统主键）
     */
    public void listsuitservicesWithThisDuty() throws ToftException {
        Connection conn = getContext().getConn();
        //所分系统的标识id
        String id = getContext().getRequest().getParameter("id") == null ? "" : getContext().getRequest().getParameter("id");
        // The left join keeps every service. ischecked is TRUE when a sys_services_auth row links
        // the service to this system and FALSE otherwise, and DISTINCT folds repeated link rows
        // into one line.
        ArrayList result = SqlUtils.select(" select distinct t1.id, t1.code, t1.services_name, t1.integration_id, (select sys_name from sys_integration where sys_integration.id = t1.integration_id) as sys_name," +
        		"t1.status, case when t2.integration_id is null then 'FALSE' else 'TRUE' end as  ischecked   from sys_integration_services t1 left join sys_services_auth t2 " +
        		"on t1.id = t2.services_id  and t2.integration_id='"+escapeSql(id)+"'  left join sys_integration t3 " +
        		"on t2.integration_id = t3.id order by t1.code", conn);
        getContext().dataResult.setResult(result);
    }

    /**
     * 为系统分配服务
     */
    public void setsuitservicesWithThisDuty() throws ToftException {
        Connection conn = getContext().getConn();
        
        String checkId = getContext().getRequest().getParameter("checkid"); //系统的标识id
        
        // ids and types are parallel arrays: types[i] describes the change to ids[i], so types
        // must have at least as many entries as ids.
        String[] ids = getContext().getRequest().getParameterValues("id");
        String[] types = getContext().getRequest().getParameterValues("type");
        String uuid = "";
        if(ids==null){
            ids = new String[0];
        }
        
        List sqls = new ArrayList();
        for (int i = 0; i < ids.length; i++) {
            String sql = null;
            // Any type other than the two transitions, such as an unchanged box, produces no
            // statement.
            if ("true->false".equals(types[i])) { // 如果为此值，则说明此项被取消，需要在sys_services_auth表中删除此项
                sql = "delete from sys_services_auth where services_id='" + escapeSql(ids[i]) + "' and integration_id='" + escapeSql(checkId) +"'";
            } else if ("false->true".equals(types[i])) { // 如果为此值，需要在sys_services_auth表中增加此项
                uuid = UUIDHexGenerator.generater();
                sql = "insert into sys_services_auth(integration_id, services_id,id) values('"  + escapeSql(checkId) + "','" + escapeSql(ids[i]) + "','"  + uuid + "')";
            }
            if(sql != null){
                sqls.add(sql);
            }
        }
        // All statements are collected first and handed to SqlUtils in a single call.
        SqlUtils.execute(sqls, conn);
        getContext().dataResult.setMessage("{}");
    }

    // 转义单引号，避免拼接SQL时被注入
    private static String escapeSql(String value) {
        // Doubling each quote keeps it inside the quoted literal: for example, O'Neil becomes
        // O''Neil. Null passes through unchanged.
        return value == null ? null : value.replace("'", "''");
    }
}
