/*
 * Queries colId and colName from tableName and renders each row as an option, with the id as value
 * and the name as text, ordered by colId. The where attribute is used as the filter, or 1=1 when
 * it is null or empty, so the statement always has a WHERE clause. Any exception yields null, and
 * the connection is released in finally.
 */
package com.altedex.ui.tags.selectoption;

import com.altedex.core2.DBException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.ui.tags.BaseTagUtils;
import com.altedex.ui.tags.CoreTagStartSupport;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;

/**
 * 根据从编码表中获取值并以HTML OPTION标签的格式输出
 * 参数：tableName：表名 ；colId：代码列名；colName：名称列名
 */
public class SelectOptionsFromTable extends CoreTagStartSupport {
    /**
     * 表名
     */
    private String tableName=null;
    
    /**
     * 代码字段
     */
    private String colId=null;
    
    /**
     * 名称字段
     */
    private String colName=null;
    
    /**
     * 过滤条件
     */
    private String where=null;
    
    /**
     * 空语句
     */
    private String blank=null;
    
    
    public void setTableName(String tableName){
        this.tableName=tableName;
    }

	public void setColId(String codeId) {
		this.colId = codeId;
	}
	
	public void setColName(String codeId){
		this.colName = codeId;
	}

	public void setWhere(String where) {
		this.where = where;
	}
	
	public void setBlank(String blank) {
		this.blank = blank;
	}

    @Override
    protected String initValue() {
        String retValue = null;
        
        String accountType=BaseTagUtils.getAccountType(this.pageContext);
		Connection con = null;
        try{
            con = DbUtils.getConnection(accountType);
            String filter = "";
            if(this.where != null && !"".equals(this.where)){
            	filter = this.where;
            }else{
            	filter = " 1=1 ";
            }
            // Example: tableName dept, colId id, colName name and no where produce "select id,name
            // from dept where  1=1  order by id".
            ArrayList codeResult=SqlUtils.select("select "+this.colId+","+this.colName+" from " + this.tableName + " where "+filter+" order by "+ this.colId, con);
            
			StringBuffer options = new StringBuffer();
			// Unlike the code and dictionary tags, this placeholder option uses the value -100
			// rather than an empty value.
			if(this.blank != null){ //带空语句
				options.append("<option value='-100'>"+this.blank+"</option>");
			}
			Map codeRow;
			for(int i=0; i<codeResult.size(); i++){
				codeRow = (Map)codeResult.get(i);
				// Row values are looked up by upper-cased column names. A missing or null value is
				// concatenated as the text null.
				options.append("<option value='" + codeRow.get(this.colId.toUpperCase()) + "'>" + codeRow.get(this.colName.toUpperCase()) +"</option>");
			}
			retValue = options.toString();
		}catch(Exception e){
            // Errors are not printed here. The page simply receives null instead of options.
            retValue = null;
        }finally{
        	try{
        		DbUtils.freeConnection(con);
        	}catch(DBException e1){
        		e1.printStackTrace();
        	}
        }
        
        return retValue;
    }

}
