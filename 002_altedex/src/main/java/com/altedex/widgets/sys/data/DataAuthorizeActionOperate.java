/*
 * Keeps and shows the data items authorized for a business group in sys_data_group_item. Saving
 * replaces the whole set: every item of the group is deleted, then one row is inserted for each
 * comma-separated id and name. Querying loads every data item of a data type and marks each one as
 * checked or not. It does this by matching the items against the group's stored values. The query
 * passes group_id on through a context attribute.
 */
package com.altedex.widgets.sys.data;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.core2.service.AbstractService;
import com.altedex.utils.UUIDHexGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataAuthorizeActionOperate extends AbstractService {

	@Override
	public void processor() throws ToftException {
		Map params = this.getContext().getAllParams();
		
		String group_id = (String)params.get("group_id");//业务id
		
		UUIDHexGenerator uUID = new UUIDHexGenerator();
		//先删除
		DbUtils.execute("delete from sys_data_group_item where group_id='"+escapeSql(group_id)+"'",this.getContext().getAccountType());
		//从新保存
		String ids = (String)params.get("ids");
		String names = (String)params.get("names");
		if(ids!=null&&!ids.trim().equals("")){
		    String[] id = ids.split(",");
			// ids and names are parallel lists. names must have at least as many comma-separated
			// entries as ids, because name[k] is read for every id.
			String[] name = names.split(",");
			List sqlList = new ArrayList();
			for(int k=0;k<id.length;k++){
				StringBuilder insertSql = new StringBuilder();
				// The insert lists no columns, so the values must follow the table's column order:
				// generated key, group_id, data value, name.
				insertSql.append(" insert into sys_data_group_item  values('"+uUID.generate()+"',");
				insertSql.append("'"+escapeSql(group_id)+"','"+escapeSql(id[k])+"','"+escapeSql(name[k])+"')");
				sqlList.add(insertSql.toString());
			}
			// All inserts go to DbUtils in a single execute call.
			DbUtils.execute(sqlList,this.getContext().getAccountType());
		}
		this.getContext().addAttribute("message", this.getText("save"));
	}
	/**
	 * 查询
	 */
	public void doSelect()throws ToftException{
	    Map params = this.getContext().getAllParams();
	    
	    String data_id = (String)params.get("data_id");//数据类型id
	    
	    String group_id = (String)params.get("group_id");//业务id
	    //查询当前数据库对应的类型   
	    List DataList = com.altedex.widgets.authentic.data.DataListUtil.getDataList(this.getContext().getConn(), data_id);
	    //查询已经授权了的数据
	    List itemList = DbUtils.select("select data_value from sys_data_group_item where group_id='"+escapeSql(group_id)+"' order by data_value",this.getContext().getAccountType());
	  //循环遍历  判断哪些没有授权    
	    for(int i=0;i<DataList.size();i++) {  //把数据id转为string
	    	Map group_item = (HashMap)DataList.get(i);
	    	 String data_value = group_item.get("ID")==null?"":group_item.get("ID").toString();
	    	 String checked = "0";//是否已经授权
	    	 // Each match is removed from itemList, so later rows scan fewer entries. For example,
	    	 // with stored values [A,B] and data rows A then C, A gets ischeck 1 and the list
	    	 // drops to [B]. C then checks only B and keeps 0. A duplicate stored value is used up
	    	 // by only one data row.
	    	 for(int j=0;j<itemList.size();j++){  //判断当前是否授权
	        	Map data_item = (HashMap)itemList.get(j); 
	            String _data_value =data_item.get("DATA_VALUE")==null?"":data_item.get("DATA_VALUE").toString();
	            if(data_value.equals(_data_value)){
	            	checked = "1";
	            	itemList.remove(j);//避免重复循环  信息少的   值没有了的   避免继续循环   提高性能
	            	break;
	            }
	         }
	    	 // Adds ischeck to the data row itself, which becomes part of the result.
	    	 group_item.put("ischeck", checked);      
	    	
	    }
	    
	    this.getContext().dataResult.setResult(DataList);
	    this.getContext().addAttribute("group_id",group_id);
	    
	    
	}

	// Doubles single quotes so a value cannot end the SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
}
