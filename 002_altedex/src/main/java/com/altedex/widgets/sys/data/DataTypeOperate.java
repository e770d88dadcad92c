/*
 * Handles the SYS_DATA_TYPE table through the generic "dataType" table utility. Listing returns
 * all rows, and the generic, insert and update paths pass on the utility's message through
 * dataResult. Before insert or update writes anything, the submitted values are counted against
 * existing rows. The first clash found throws ToftException with its error code and the clashing
 * value.
 */
package com.altedex.widgets.sys.data;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.List;
import java.util.Map;

public class DataTypeOperate extends AbstractService {
	@Override
	public void processor() throws ToftException {
		 String message = TableUtils.getUtils("dataType").execute();
	      
	     this.getContext().dataResult.setMessage(message);
	}
	
	/**
	 * 查询
	 */
	public void doSelect()throws ToftException{
	    
	    List list = TableUtils.getUtils("dataType").doSelect();
	    
	    this.getContext().dataResult.setResult(list);
	    
	}
	/**
     * 新增
     */
	public void doInsert() throws ToftException{
        Map params = this.getContext().getAllParams();
        String data_id = (String)params.get("data_id");
        //验证数据编码是否存在
        int dataId = SqlUtils.selectInteger("select count(*) from SYS_DATA_TYPE t where t.data_id='"+escapeSql(data_id)+"'", this.getContext().getConn());
        if(dataId>0){
        	throw ToftException.ThrowToftException("TOFT_22001",data_id);
        }
        //验证数据代码是否存在
        String data_code = (String)params.get("data_code");
        
        // TOFT_22006 marks a duplicate code. The name check reuses TOFT_22002 below.
        int dataCode = SqlUtils.selectInteger("select count(*) from SYS_DATA_TYPE t where t.data_code='"+escapeSql(data_code)+"'", this.getContext().getConn());
        
        if(dataCode>0){
        	throw ToftException.ThrowToftException("TOFT_22006",data_code);
        }
        //验证数据名称是否存在
        String data_name = (String)params.get("data_name");
        int dataName = SqlUtils.selectInteger("select count(*) from SYS_DATA_TYPE t where t.data_name='"+escapeSql(data_name)+"'", this.getContext().getConn());
        if(dataName>0){
        	throw ToftException.ThrowToftException("TOFT_22002",data_name);
        }
        
        String message = TableUtils.getUtils("dataType").execute();
        
        this.getContext().dataResult.setMessage(message);
        
    }
	/**
     * 修改
     */
	public void doUpdate()throws ToftException{
        Map params = this.getContext().getAllParams();
        
        String data_id = (String)params.get("data_id");//数据id
        String data_code = (String)params.get("data_code");//数据代码
        
        // Rows with the record's own data_id are left out, so saving an unchanged code or name
        // passes. data_id itself is not checked on update.
        int dataCode = SqlUtils.selectInteger("select count(*) from SYS_DATA_TYPE t where t.data_code='"+escapeSql(data_code)+"' and t.data_id !='"+escapeSql(data_id)+"'", this.getContext().getConn());
        if(dataCode>0){
            //数据代码重复 
        	throw ToftException.ThrowToftException("TOFT_22006",data_code);
        }
        String data_name = (String)params.get("data_name");//数据名称
        
        int dataName = SqlUtils.selectInteger("select count(*) from SYS_DATA_TYPE t where t.data_name='"+escapeSql(data_name)+"'"+"and t.data_id !='"+escapeSql(data_id)+"'", this.getContext().getConn());
        if(dataName>0){
            //数据名称重复！
        	throw ToftException.ThrowToftException("TOFT_22002",data_name);
        }
        
        
        // The table utility is reached only after both checks pass.
        String message = TableUtils.getUtils("dataType").execute();
        
        this.getContext().dataResult.setMessage(message);
        
    }

	// Doubles single quotes so a value cannot end the SQL string literal
	private static String escapeSql(String value) {
		// For example, x'y becomes x''y. A null stays null and becomes the text null inside the
		// quoted literal.
		return value == null ? null : value.replace("'", "''");
	}
}
