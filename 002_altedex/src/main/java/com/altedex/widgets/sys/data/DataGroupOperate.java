/*
 * Handles the data-group table through the generic "dataGroup" table utility. The generic path and
 * insert both pass on the utility's message through dataResult, and listing returns every row
 * unfiltered. Insert refuses duplicates first: it throws ToftException when the submitted group id
 * or group name already exists in SYS_DATA_GROUP.
 */
package com.altedex.widgets.sys.data;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.List;

public class DataGroupOperate extends AbstractService {
	@Override
	public void processor() throws ToftException {
		  String message = TableUtils.getUtils("dataGroup").execute();
	      
	      this.getContext().dataResult.setMessage(message);
		
	}
	@Override
	public void doInsert() throws ToftException {
		String group_id = (String)this.getContext().getParam("group_id");
		String group_name = (String)this.getContext().getParam("group_name");
		//验证数据编码是否存在
		int groupId = SqlUtils.selectInteger("select count(*) from SYS_DATA_GROUP t where t.group_id='"+escapeSql(group_id)+"'", this.getContext().getConn());
	    if(groupId >0 ){
	    	throw ToftException.ThrowToftException("TOFT_22001",group_id);
	    }
	    //验证数据名称是否存在
	    int groupName = SqlUtils.selectInteger("select count(*) from SYS_DATA_GROUP t where t.group_name='"+escapeSql(group_name)+"'", this.getContext().getConn());
	    
	    if(groupName >0 ){
	    	throw ToftException.ThrowToftException("TOFT_22002",group_name);
	    }
	    String message = TableUtils.getUtils("dataGroup").execute();
	    this.getContext().dataResult.setMessage(message);
	    
		
	}
	/**
	 * 查询
	 */
	public void doSelect()throws ToftException{
	    
	    // Calls doSelect with no condition, so all groups are returned.
	    List list = TableUtils.getUtils("dataGroup").doSelect();
	    
	    this.getContext().dataResult.setResult(list);
	    
	}

	// Doubles single quotes so a value cannot end the SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
