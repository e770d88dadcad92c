/*
 * Maintains the current user's alert plans (SYS_USER_AL_MESSAGE) and the per-type alert settings
 * attached to each plan (SYS_USER_AL_TYPE_MESSAGE). processor checks delete, update and insert
 * requests for ownership and for per-user uniqueness of AL_CODE and AL_NAME. It then hands the
 * table operation to the "setMessageAlart" TableUtils configuration and stores the returned
 * message. useAlert and cancelUseAlert switch the is_use flag. selTypeAlert lists the subscribed
 * types plus a text-message row with one plan's settings, and saveSubTypeAlert rewrites those
 * settings from parallel request arrays.
 */
package com.altedex.widgets.sys.message;

import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.ToftServletContext;
import com.altedex.core2.UserInfo;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;
import com.altedex.utils.UUIDHexGenerator;
import com.altedex.utils.message.LocalizedMessageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

public class SetMessageAlartOperate extends AbstractService {
	
	public void processor() throws ToftException{
		// Expects the numeric code the action passes on ("1", "2" or "3"); a null operant would
		// throw at the first equals.
		String operant = (String)this.getContext().getParam("operant");
		String message = "";
		 // 获取页面形参
		String id = this.getContext().getRequest().getParameter("id");
		String ALCODE =this.getContext().getRequest().getParameter("AL_CODE");
		String ALNAME =this.getContext().getRequest().getParameter("AL_NAME");
		String userId = this.getContext().getUserInfo().getUserId() ;

		if(operant.equals("3")){ // 如果是删除操作，则先删除映射表中的数据
			// A delete goes ahead only if the plan id belongs to the current user. Otherwise the
			// method returns without running TableUtils and without setting a message.
			if(SqlUtils.selectInteger("select count(*) from SYS_USER_AL_MESSAGE where id='"+escapeSql(id)+"' and user_id='"+escapeSql(userId)+"'",this.getContext().getConn()) == 0){
				return;
			}
			// The plan's type settings are removed before TableUtils deletes the plan row itself.
			SqlUtils.execute(" delete SYS_USER_AL_TYPE_MESSAGE where USER_AL_ID = '"+escapeSql(id)+"'",this.getContext().getConn());
		}
		if(operant.equals("2")){ // 如果是修改操作，则进行判断唯一性
			// On update, the code must be unique among this user's other plans. id != excludes the
			// row being edited, so keeping its own code passes. A clash throws TOFT_22006 with the
			// code.
			int codeCount = SqlUtils.selectInteger("select count(*) from SYS_USER_AL_MESSAGE where AL_CODE='"+escapeSql(ALCODE)+"' and id!='"+escapeSql(id)+"' and user_id='"+userId+"'",this.getContext().getConn());
			System.out.println(codeCount);
			if(codeCount > 0){
				throw ToftException.ThrowToftException("TOFT_22006", new Object[]{ALCODE});
			}
			// The same check for the plan name, raising TOFT_22002 with the name.
			int nameCount = SqlUtils.selectInteger("select count(*) from SYS_USER_AL_MESSAGE where al_name='"+escapeSql(ALNAME)+"' and id!='"+escapeSql(id)+"' and user_id='"+userId+"'",this.getContext().getConn());
			
			if(nameCount > 0){
				throw ToftException.ThrowToftException("TOFT_22002", new Object[]{ALNAME});
			}
			
		}
		if(operant.equals("1")){
			// On insert there is no row to exclude, so any existing plan of this user with the
			// same code fails.
			int tCount = SqlUtils.selectInteger("select count(*) from SYS_USER_AL_MESSAGE  where AL_CODE ='"+escapeSql(ALCODE)+"' and user_id='"+userId+"'",this.getContext().getConn());
			if(tCount > 0){
				throw ToftException.ThrowToftException("TOFT_22006", new Object[]{ALCODE});
			}
			int nameCount = SqlUtils.selectInteger("select count(*) from SYS_USER_AL_MESSAGE where al_name='"+escapeSql(ALNAME)+"' and user_id='"+userId+"'",this.getContext().getConn());
			if(nameCount > 0){
				throw ToftException.ThrowToftException("TOFT_22002", new Object[]{ALNAME});
			}
			
		
		}
		// Reached only after the checks for the current operant pass. The message it returns is
		// what the action displays.
		message = TableUtils.getUtils("setMessageAlart").execute(); // 执行相关操作
		this.getContext().dataResult.setMessage(message);
	}
	
	public void doselect() throws ToftException{
		List result = null;
		// The appended condition limits the configured query to the current user's plans.
		result = TableUtils.getUtils("setMessageAlart").doSelect(" AND SYS_USER_AL_MESSAGE.USER_ID='"+ToftContext.getToftContext().getUserInfo().getUserId()+"'"); // 执行查询操作
		this.getContext().dataResult.setResult(result);
	}
	
	/**
	 * 将要启用的提醒方案查询出来，并将所有的方案置为false
	 * 
	 */
	public void useAlert() throws ToftException {
		String update = "";
		
		Map userInfo = this.getContext().getAllParams();
		// Activates the requested plan, then clears is_use on every other plan of the same user.
		// For example, the user's plans A, B and C with id=B leave only B at 1.
		update = " update SYS_USER_AL_MESSAGE set is_use = 1 where  id = '"+escapeSql(userInfo.get("id"))+"'";
		SqlUtils.execute(update,this.getContext().getConn());
		
		update = " update SYS_USER_AL_MESSAGE set is_use = 0 where  id != '"+escapeSql(userInfo.get("id"))+"' and user_id = '"+ToftContext.getToftContext().getUserInfo().getUserId()+"'";
		SqlUtils.execute(update,this.getContext().getConn());
		
	}
	/**
	 * 查询已订阅的事件
	 */
	public void selTypeAlert() throws ToftException {
		Map userInfo = this.getContext().getAllParams();
		String sql = "";
		 // The label for the text-message row comes from the i18n.sys.messageInfo bundle, in the
		 // context locale or, failing that, the request locale.
		 ResourceBundle rb = LocalizedMessageUtil.findResourceBundle("i18n.sys.messageInfo",
					LocalizedMessageUtil.localeFromString(getContext().getLocal(),ToftServletContext.getContext().getRequest().getLocale()));
		// The first part lists each type the user subscribes to, with this plan's status, order
		// and picture settings, or nulls from the left join when none exist. The UNION adds a
		// 'textMessage' row filled by scalar subqueries. That row is selected from
		// sys_passwordpolicy, so it appears only if that table has rows, and UNION collapses the
		// copies into one.
		sql = " SELECT F.NAME,D.DYNAMIC_MESSAGE_ID,E.STATUS,E.is_ORDER ,E.PICTURE PNAME,e.HASMESSAGEPICTUER HPNAME " +
				"  FROM "+
				"  SYS_SUBSCRIBE_MESSAGE D "+
				"  LEFT OUTER JOIN"+
				"  SYS_USER_AL_TYPE_MESSAGE E "+
				"  on D.DYNAMIC_MESSAGE_ID = E.TYPE_ID AND  E.USER_AL_ID='"+escapeSql(userInfo.get("id"))+"' ,SYS_DYNAMIC_MESSAGE F"+
				"  WHERE F.ID=D.DYNAMIC_MESSAGE_ID and D.USER_ID='"+ToftContext.getToftContext().getUserInfo().getUserId()+"' union " +
		" select '"+rb.getString("text")+"', 'textMessage', " +
		"(select status from SYS_USER_AL_TYPE_MESSAGE where type_id = 'textMessage' and user_al_id = '"+escapeSql(userInfo.get("id"))+"') as status " +
		",(select is_order from SYS_USER_AL_TYPE_MESSAGE where type_id = 'textMessage'  and user_al_id = '"+escapeSql(userInfo.get("id"))+"')," +
		"" +
		" (select picture pname " +
		" from SYS_USER_AL_TYPE_MESSAGE " +
		" where type_id = 'textMessage' and user_al_id = '"+escapeSql(userInfo.get("id"))+"'),(select HASMESSAGEPICTUER hpname from SYS_USER_AL_TYPE_MESSAGE "+
		"  where type_id = 'textMessage' and user_al_id = '"+escapeSql(userInfo.get("id"))+"') from sys_passwordpolicy";
		
		ArrayList gl = SqlUtils.select(sql,this.getContext().getConn());
		getContext().dataResult.setResult(gl);
	}
	/**
	 * 选择订阅项目并保存
	 */
	public void saveSubTypeAlert() throws ToftException {
		String userCssId = "";
		String[] typeIds = null;
		String[] orders = null;
		String[] checkeds = null;
		String[] picPaths = null;
		String[] picHasPaths = null;
		String values = "";
		//获取订阅信息
		userCssId =getContext().getRequest().getParameter("typeId");
		UserInfo userInfo = (UserInfo)getContext().getRequest().getSession().getAttribute("Toft_SessionKey_UserData");
		
		// The arrays are parallel by index: for each i, id, is_order, isChecked, picturePath and
		// pictureHasPath describe one type. Every array except id must have at least as many
		// entries as id.
		typeIds = this.getContext().getRequest().getParameterValues("id");
		orders = this.getContext().getRequest().getParameterValues("is_order");
		checkeds = this.getContext().getRequest().getParameterValues("isChecked");
		picPaths = this.getContext().getRequest().getParameterValues("picturePath");
		picHasPaths = this.getContext().getRequest().getParameterValues("pictureHasPath");
		// Without any "id" parameter the loop is empty, so the delete below leaves the plan with
		// no type settings.
		typeIds = typeIds ==null?new String[0]:typeIds;
		// The plan named by typeId must belong to the current user; otherwise nothing is changed.
		int ownCount = SqlUtils.selectInteger("select count(*) from SYS_USER_AL_MESSAGE where id='"+escapeSql(userCssId)+"' and user_id='"+escapeSql(this.getContext().getUserInfo().getUserId())+"'",this.getContext().getConn());
		if(ownCount == 0){
			return;
		}
		// Existing settings of the plan are removed first, so the submitted form fully replaces
		// them.
		SqlUtils.execute(" DELETE FROM SYS_USER_AL_TYPE_MESSAGE WHERE USER_AL_ID='"+escapeSql(userCssId)+"'",this.getContext().getConn());
		for(int i=0;i<typeIds.length;i++){
			// Only rows marked "Y", in any case, are stored, each with status '1'.
			if(checkeds[i].equalsIgnoreCase("Y")){
				long uui = UUIDHexGenerator.generaterId();
				// Values follow the table's column order: generated id, plan id, picture path,
				// status '1', then order, type id, has-picture path and user id.
				values = " insert into SYS_USER_AL_TYPE_MESSAGE values('"+uui+"','"+escapeSql(userCssId)+"','"+escapeSql(picPaths[i])+"','1','";
				String saventList = "";
				// An empty order defaults to "1".
				if(orders[i].equals(""))
					saventList = values + "1";
				else
					saventList = values + escapeSql(orders[i]);
				saventList += "','"+escapeSql(typeIds[i])+"','"+escapeSql(picHasPaths[i])+"','"+userInfo.getUserId()+"') ";
				SqlUtils.execute(saventList,this.getContext().getConn());
				values = "";
			}
		}
	}
	/**
	 * 取消提醒
	 */
	public void cancelUseAlert() throws ToftException {
		String update = "";	
		// Deactivates every plan of the current user.
		update = " update SYS_USER_AL_MESSAGE set is_use = 0 where user_id = '"+ToftContext.getToftContext().getUserInfo().getUserId()+"'";
		SqlUtils.execute(update,this.getContext().getConn());
		
	}

	/**
	 * Doubles each single quote so the value stays inside a quoted SQL literal. null becomes the
	 * text "null".
	 */
	private static String escapeSql(Object value) {
		return String.valueOf(value).replace("'", "''");
	}
	
}
