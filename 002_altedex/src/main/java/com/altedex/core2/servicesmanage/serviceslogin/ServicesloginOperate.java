/*
 * Performs the database side of registering services in sys_integration_services, using TableUtils
 * for the Serviceslogin table plus SQL checks on the context connection. Inserts and updates first
 * reject a code or services_name that another row already holds. A delete is refused while any
 * sys_services_auth row still links the service to a system. Each refusal is a ToftException
 * carrying the offending value. Listing results go into dataResult as a result and write outcomes
 * as a message, and doQuery narrows the listing with LIKE filters.
 */
package com.altedex.core2.servicesmanage.serviceslogin;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServicesloginOperate extends AbstractService {

	public void processor() throws ToftException {
		// This is the unfiltered select of all rows.
		List list = TableUtils.getUtils("Serviceslogin").doSelect();
		this.getContext().dataResult.setResult(list);
	}

	public void doInsert() throws ToftException {		
		Map mapForm = getContext().getAllParams();
		Connection conn = getContext().getConn();
		String code = mapForm.get("code")==null?"":(String)mapForm.get("code");
		// Any existing row with the same code blocks the insert, and the name is checked only
		// after the code passes.
		int num = SqlUtils.selectInteger("select count(*) from sys_integration_services where sys_integration_services.code='"+escapeSql(code)+"'",conn);	
		if(num>0){
			throw ToftException.ThrowToftException("服务代码重复，请重新输入！",new Object[] {code});			
		}
		String services_name = mapForm.get("services_name")==null?"":(String)mapForm.get("services_name");
		num = SqlUtils.selectInteger("select count(*) from sys_integration_services where sys_integration_services.services_name='"+escapeSql(services_name)+"'",conn);	
		if(num>0){
			throw ToftException.ThrowToftException("服务名称重复，请重新输入！",new Object[] {services_name});			
		}
		// Only after both checks pass does TableUtils perform the insert.
		String result = TableUtils.getUtils("Serviceslogin").execute();
		// The message is prefixed with 1| ahead of the text TableUtils returns.
		this.getContext().dataResult.setMessage("1|" + result);
	}
	
	public void doUpdate() throws ToftException {
		Map mapForm = getContext().getAllParams();
		Connection conn = getContext().getConn();
		String id = (String) mapForm.get("id");
		String code = mapForm.get("code")==null?"":(String)mapForm.get("code");
		// Without an id both uniqueness checks are skipped and TableUtils runs the update
		// directly.
		if(id!=null && !"".equals(id)){
			List list = SqlUtils.select("select sys_integration_services.code from sys_integration_services where sys_integration_services.id='"+escapeSql(id)+"'", conn);
			if(list!=null && list.size()>0){
	            HashMap map = (HashMap) list.get(0);
	            // The column key is read in upper case.
	            String oldCode = map.get("CODE")==null?"":map.get("CODE").toString();
	            int num = SqlUtils.selectInteger("select count(*) from sys_integration_services where sys_integration_services.code='"+escapeSql(code)+"'",getContext().getConn());
	            // An unchanged code is already counted once for this row, so only a count above 1
	            // means another row shares it, while a changed code must not exist at all. For
	            // example, keeping code A with a count of 1 passes, but changing to B with a count
	            // of 1 fails.
	            if(code.equals(oldCode)){
		            if(num>1){
		            	throw ToftException.ThrowToftException("服务代码重复，请重新输入！",new Object[] {code});			
		            }
	            }else{
	            	if(num>0){
		            	throw ToftException.ThrowToftException("服务代码重复，请重新输入！",new Object[] {code});			
		            }
	            }
	        }
		}
		// The name comes from getParam rather than the form map used for the code, and is checked
		// with the same unchanged-or-changed rule.
		String services_name = (String)getContext().getParam("services_name");
		if(id!=null && !"".equals(id)){
			List list = SqlUtils.select("select sys_integration_services.services_name from sys_integration_services where sys_integration_services.id='"+escapeSql(id)+"'", conn);
			if(list!=null && list.size()>0){
	            HashMap map = (HashMap) list.get(0);
	            String oldServices_name = map.get("SERVICES_NAME")==null?"":map.get("SERVICES_NAME").toString();
	            int num = SqlUtils.selectInteger("select count(*) from sys_integration_services where sys_integration_services.services_name='"+escapeSql(services_name)+"'",getContext().getConn());
	            if(services_name.equals(oldServices_name)){
		            if(num>1){
		            	throw ToftException.ThrowToftException("服务名称重复，请重新输入！",new Object[] {services_name});			
		            }
	            }else{
	            	if(num>0){
		            	throw ToftException.ThrowToftException("服务名称重复，请重新输入！",new Object[] {services_name});			
		            }
	            }
	        }
		}
		String result = TableUtils.getUtils("Serviceslogin").execute();
		this.getContext().dataResult.setMessage(result);
		
	}
	
	public void doDelete() throws ToftException {
		Connection conn = getContext().getConn();
		String id = (String) getContext().getParam("id");
		// 判断是否被系统使用，如果被使用，不能删除
		List list = SqlUtils.select("select integration_id from SYS_SERVICES_AUTH where services_id = (select id from SYS_INTEGRATION_SERVICES where id='"+escapeSql(id)+"')", conn);
		if(list!=null && list.size()>0){
			throw ToftException.ThrowToftException("该服务正被系统使用，请先从系统中移除后再进行删除！",new Object[] { id });
		}
		// The delete itself runs only when no link rows were found.
		String result = TableUtils.getUtils("Serviceslogin").execute();
		getContext().dataResult.setMessage(result);
	}

	public void doQuery() throws ToftException {
		Map mapForm = getContext().getAllParams();
		// An absent filter becomes an empty string and adds nothing, so with neither filter set
		// doSelect receives an empty fragment.
		String code = mapForm.get("queryServicesloginCode")==null?"":mapForm.get("queryServicesloginCode").toString();
		String services_name = mapForm.get("queryServicesloginServices_name")==null?"":mapForm.get("queryServicesloginServices_name").toString();
		String from = "";
		if(!"".equals(code)){
			// Each filter adds an and clause that matches the value anywhere in the column. For
			// example, code ab gives and code like '%ab%'.
			from = from+" and code like '%" + escapeSql(code) + "%'";
		}
		if(!"".equals(services_name)){
			from = from+" and services_name like '%" + escapeSql(services_name) + "%'";
		}
		// The fragment is passed to TableUtils, which applies it to the Serviceslogin select.
		List list = TableUtils.getUtils("Serviceslogin").doSelect(from);
		this.getContext().dataResult.setResult(list);
	}

	// 转义单引号，避免拼接SQL时被注入
	private static String escapeSql(String value) {
		// Doubling quotes keeps the value inside the quoted literal: for example, a'b becomes
		// a''b. Null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
}
