/*
 * Manages which dynamic message types (SYS_DYNAMIC_MESSAGE) the current user subscribes to, in
 * SYS_SUBSCRIBE_MESSAGE. initLeftSelect and initRightSelect run the SQL from getLeftSQL and
 * getRightSQL and put the rows into the context's dataResult. subscribe replaces the user's whole
 * subscription set from the comma-separated "units" parameter, then prunes the user's blackboard
 * and alert type settings down to the kept types plus 'textMessage'. subscribeCancel removes only
 * the listed types, from the subscription table and both settings tables, using bound parameters.
 * Every statement is keyed on the user id from ToftContext.
 */
package com.altedex.widgets.sys.message;

import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.service.AbstractService;
import com.altedex.utils.UUIDHexGenerator;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

public class OwerSubscribeOperate extends AbstractService implements MessageGetSQL{
	public void processor() throws ToftException {
		
	}
	/**
	 * 获取订阅类型
	 */
	public void initLeftSelect() throws ToftException {
		ArrayList giftList = SqlUtils.select(getLeftSQL(),getContext().getConn());
		getContext().dataResult.setResult(giftList);
	}
	/**
	 * 获取当前用户已经订阅的全部信息
	 */
	public void initRightSelect() throws ToftException {
		ArrayList giftList = SqlUtils.select(getRightSQL(), getContext().getConn());
		getContext().dataResult.setResult(giftList);
	}
	/**
	 * 获取要订阅的sql
	 */
	public String getLeftSQL() {
		// The left list is the complement of the right one: types whose ID appears in none of this
		// user's subscription rows.
		String sql = "SELECT * FROM SYS_DYNAMIC_MESSAGE WHERE ID  NOT IN (SELECT DISTINCT  DYNAMIC_MESSAGE_ID FROM SYS_SUBSCRIBE_MESSAGE WHERE USER_ID='"+ToftContext.getToftContext().getUserInfo().getUserId()+"')";
		return sql;
	}
	/**
	 * 获取当前用户已经订阅的sql
	 */
	public String getRightSQL() {
		// Joins subscription rows to their message types, so a type subscribed twice would be
		// listed twice.
		String sql = "SELECT B.ID,B.NAME FROM SYS_SUBSCRIBE_MESSAGE A,SYS_DYNAMIC_MESSAGE B WHERE B.ID=A.DYNAMIC_MESSAGE_ID  " +
				"AND USER_ID='"+ToftContext.getToftContext().getUserInfo().getUserId()+"'";
		return sql;
	}
	/**
	 * 订阅
	 * @throws ToftException
	 */
	public void subscribe() throws ToftException {
		Map params = getContext().getAllParams();
		String[] asubscriber = null;
		String typeCode = "";
		// A missing or empty "units" leaves asubscriber null. The delete below still runs, but no
		// inserts happen and the settings are not pruned.
		if(params.get("units")!=null&&!params.get("units").equals("")){
			asubscriber = ((String)params.get("units")).split(",");
		}
		// Every existing subscription of the user is removed first, so the call replaces the set
		// rather than adding to it. With no units, the user ends with none.
		SqlUtils.execute(" delete from SYS_SUBSCRIBE_MESSAGE   where user_id='"+ToftContext.getToftContext().getUserInfo().getUserId()+"' ",ToftContext.getToftContext().getConn());
		// Only the first element is tested. A leading comma (",a") makes it empty, which skips
		// every insert.
		if(asubscriber!=null && !asubscriber[0].equals("")&&asubscriber[0]!=null){
			for(int i=0;i<asubscriber.length;i++){
				// Each id is quoted into an IN-list. For units "a,0", typeCode becomes "'a','0',".
				typeCode = typeCode + "'"+escapeSql(asubscriber[i])+"'"+",";
				// Id "0" goes into typeCode but is never stored as a subscription.
				if(!asubscriber[i].equals("0")){
					SqlUtils.execute(" insert into SYS_SUBSCRIBE_MESSAGE (USER_ID, DYNAMIC_MESSAGE_ID, ID) values('"+ToftContext.getToftContext().getUserInfo().getUserId()+"',"+"'"+escapeSql(asubscriber[i])+"','"+UUIDHexGenerator.generaterId()+"')",ToftContext.getToftContext().getConn());
				}
			}
		}
		if(asubscriber!=null){
			if(!typeCode.equals("")){
				// Drops the trailing comma and appends 'textMessage', so "'a','0'," becomes
				// "'a','0','textMessage'". Text message settings therefore survive the pruning. If
				// no id was added, only 'textMessage' is kept.
				typeCode = typeCode.substring(0,typeCode.length()-1)+",'textMessage'";
			}else{
				typeCode = "'textMessage'";
			}
			// Runs after the subscription rows are written. Blackboard settings, then alert
			// settings, whose type_id is not in the list are deleted for this user.
			delCssType(typeCode);
			delAlType(typeCode);	
		}
	}
	/**
	 * 取消订阅：删除当前用户对units（逗号分隔的动态消息编号）的订阅，以及其黑板、提醒方案中这些类型的设置
	 * @throws ToftException
	 */
	public void subscribeCancel() throws ToftException {
		// Nothing is deleted when units is null or empty.
		String units = (String) getContext().getAllParams().get("units");
		if (units == null || units.length() == 0)
			return;
		String userId = ToftContext.getToftContext().getUserInfo().getUserId();
		// Each of the three statements is run once per id, with the user id and the trimmed id
		// bound, so "a, b" removes both a and b.
		String[] sqls = { "delete from SYS_SUBSCRIBE_MESSAGE where USER_ID = ? and DYNAMIC_MESSAGE_ID = ?",
				"delete from SYS_USER_CSS_TYPE_MESSAGE where USER_ID = ? and TYPE_ID = ?",
				"delete from SYS_USER_AL_TYPE_MESSAGE where USER_ID = ? and TYPE_ID = ?" };
		try {
			for (int i = 0; i < sqls.length; i++) {
				PreparedStatement st = getContext().getConn().prepareStatement(sqls[i]);
				try {
					String[] ids = units.split(",");
					for (int j = 0; j < ids.length; j++) {
						st.setString(1, userId);
						st.setString(2, ids[j].trim());
						st.executeUpdate();
					}
				} finally {
					// The statement is closed even when an update throws, before the next
					// statement is prepared.
					st.close();
				}
			}
		} catch (SQLException e) {
			// SQL failures are rethrown as a ToftException built by ThrowDBException, carrying the
			// message and cause.
			throw ToftException.ThrowDBException(e.getMessage(), e);
		}
	}
	/**
	 * 删除当前用户未订阅类型的黑板设置
	 * @param typeCode
	 * @throws ToftException 
	 */
	protected void delCssType(String typeCode) throws ToftException {
		String sql = "";
		if(!typeCode.equals("")){
			 // typeCode is the quoted, comma-separated list built by subscribe and goes straight
			 // into NOT IN. The empty-string guard skips the delete.
			 sql = " delete SYS_USER_CSS_TYPE_MESSAGE where user_id='"+ToftContext.getToftContext().getUserInfo().getUserId()+"' and type_id not in("+typeCode+")";
			 SqlUtils.execute(sql, getContext().getConn());
		}
		
	}
	/**
	 * 删除当前用户未订阅类型的提醒设置
	 * @param typeCode
	 * @throws ToftException 
	 */
	protected void delAlType(String typeCode) throws ToftException {
	String sql = "";
	if(!typeCode.equals("")){
		 // Same pruning as delCssType, applied to the alert type settings.
		 sql = " delete SYS_USER_AL_TYPE_MESSAGE where user_id='"+ToftContext.getToftContext().getUserInfo().getUserId()+"' and type_id not in("+typeCode+")";
		 SqlUtils.execute(sql, getContext().getConn());
	}
	}

	/**
	 * Doubles each single quote so the value stays inside a quoted SQL literal. A null value
	 * becomes the text "null" through String.valueOf.
	 */
	private static String escapeSql(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

}
