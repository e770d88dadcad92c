/*
 * Provides the user-maintenance service methods that UserAction calls, each working on the request
 * parameters and the connection held by the context. processor checks for duplicates and the
 * dynamic-password policy before the generic User table operation, then applies follow-up updates
 * keyed on optType and the operant code. doJobSave, userRun, usbkeySet and importUser write
 * SYS_USER and the user-duty link table sys_r_user_duty_agency with hand-built SQL whose string
 * values pass through escapeSql. doSelect and createTree return lists for paging.
 */
package com.altedex.widgets.sys.au.user;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.integration.remote.RmiServlet;
import com.altedex.core2.service.AbstractService;
import com.altedex.ext2.reference.SystemParam;
import com.altedex.utils.UUIDHexGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*****************************************************************
 *   DESC:  用户管理的服务类
 *****************************************************************/

public class UserOperate extends AbstractService
{
	
	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value)
	{
		// Doubles each single quote so a value stays inside a quoted SQL literal, so a'b becomes
		// a''b; a null comes back as null and is concatenated as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	public void processor() throws ToftException
	{
		// When the application runs as type 2, every add, edit or delete is refused with the
		// subsystem message.
		if(RmiServlet.applicationType.equals("2"))
		{
			throw ToftException.ThrowToftException(getText("subsystem"));
		} 
		else
		{
			// With an id present, the user's current active login name is stored as oldLoginName
			// in the params map before the table operation runs; without an id nothing is added.
			Map aMap = this.getContext().getAllParams();
			// 获取id值
			if (aMap.get("id") == null
					|| String.valueOf(aMap.get("id")).equals("")) {
			} else {
				// 根据id值查询loginname值
				String loginname = getOldLoginName(String.valueOf(aMap
						.get("id")));
				aMap.put("oldLoginName", loginname);
			}
			// The code comes from the raw request parameter operant: 1 runs the insert checks, 2
			// the update checks and 6 the delete checks below, while a missing value becomes empty
			// and matches none of them.
			String processid=this.getContext().getRequest().getParameter("operant")== null?"":this.getContext().getRequest().getParameter("operant");
						
			String optType = this.getContext().getParam("optType")==null ? "": (String) this.getContext().getParam("optType");
			//新建人员，校验用户ID或用户名是否重复
			if("1".equals(processid)){
			    // CREATE_USER_BY set to 2 forbids creating users here; importUser refuses the
			    // other setting, 1.
			    String systemParam = SystemParam.getSystemParam("CREATE_USER_BY");
			    if("2".equals(systemParam)){
			        throw ToftException.ThrowToftException(getText("onlyimport"));
			    }
			    String code = this.getContext().getRequest().getParameter("code");
				String loginName = this.getContext().getRequest().getParameter("loginname");
				// Only active rows (status 1) count as duplicates, checked first by code and then
				// by login name; each clash throws its own message.
				String sql = "select * from sys_user where code='"+escapeSql(code)+"' and status='1'";
				List c=SqlUtils.select(sql, this.getContext().getConn());
				if(c!=null&&c.size()>0){
					throw ToftException.ThrowToftException(getText("iddouble"));
				}
				sql="select * from sys_user where  loginname='"+escapeSql(loginName)+"' and status='1'";
				c=SqlUtils.select(sql, this.getContext().getConn());
				if(c!=null&&c.size()>0){
					throw ToftException.ThrowToftException(getText("loginname"));
				}
			}
			//修改用户信息，校验用户ID或用户名是否重复
			if("2".equals(processid)){
				
				//检查是否设置动态密码策略
				this.checkdynamicpassword();
				
				String code = this.getContext().getRequest().getParameter("code");
				String loginName = this.getContext().getRequest().getParameter("loginname");
				String id = this.getContext().getRequest().getParameter("id");
				// For an update the user's own row is excluded with id<>, so keeping the same code
				// or login name is not a clash.
				String sql = "select * from sys_user where status=1 and code='"+escapeSql(code)+"' and id<>'"+escapeSql(id)+"'";
				List c=SqlUtils.select(sql, this.getContext().getConn());
				
				if(c!=null&&c.size()>0){
					throw ToftException.ThrowToftException(getText("iddouble"));
				}
				sql="select * from sys_user where  status=1 and loginname='"+escapeSql(loginName)+"' and id<>'"+escapeSql(id)+"'";
				c=SqlUtils.select(sql, this.getContext().getConn());
				if(c!=null&&c.size()>0){
					throw ToftException.ThrowToftException(getText("loginname"));
				}
				
			}
			//检查是否设置动态密码策略
			this.checkdynamicpassword();
			
			TableUtils tableUtil = TableUtils.getUtils("User");
							
			// 根据具体业务，重写Add、Edit、Delete方法
			String id = tableUtil.execute();
			 
			tableUtil.getOperator().setDictionary();
			
			// 为客户端返回数据
			this.getContext().dataResult.setMessage(id);
			
			// optType 3 also stamps pwdmodtime with the database time for the user given by the
			// request id.
			if("3".equals(optType)){
				String user = this.getContext().getRequest().getParameter("id");
				String sql = "update sys_user set pwdmodtime=sysdate where id='"+escapeSql(user)+"'";
				SqlUtils.execute(sql, this.getContext().getConn());
			}
			
			// For code 6, checkDelete throws if the user's FLAG is 1; otherwise every duty link of
			// the id returned by execute is removed.
			if("6".equals(processid)){
				checkDelete();
				String sql="delete from sys_r_user_duty_agency where userId='"+escapeSql(id)+"'";
				SqlUtils.execute(sql, this.getContext().getConn());
			}
		}
	}
	
	/**
	 * 通过id获取登录名
	 * @throws DBException 
	 */
	private String getOldLoginName(String id) throws DBException {
		// Returns an empty string when no active user has this id.
		String loginName = "";
		String sql = "select LOGINNAME from sys_user where ID='" + escapeSql(id)
				+ "' and status='1'";
		List list = SqlUtils.select(sql, this.getContext().getConn());
		if (id != null && list.size() > 0) {
			Map m = (Map) list.get(0);
			loginName = String.valueOf(m.get("LOGINNAME"));
		}
		return loginName;
	}
	
	/**
	 * 分页查询
	 */
	public void doSelect() throws ToftException
	{
		
		Map aMap = this.getContext().getAllParams();	
		// Blank or missing filters add nothing; each given filter appends a substring match, so
		// queryName Li gives and t.name like '%Li%'.
		String queryName = aMap.get("queryName")==null ? "" : aMap.get("queryName").toString();
		String queryAgency = aMap.get("queryAgency")==null ? "" : aMap.get("queryAgency").toString();
		
		String tableWhere = "";
		if(!"".equals(queryName)){
			tableWhere += " and t.name like '%"+ escapeSql(queryName) +"%'";
		}
		if(!"".equals(queryAgency)){
			tableWhere += " and b.name like '%"+ escapeSql(queryAgency) +"%'";
		}
	
		TableUtils tableUtil = TableUtils.getUtils("User");
		List userList = tableUtil.doPageSelect(tableWhere, null);
		
		//为客户端返回数据
		this.getContext().dataResult.setResult(userList);
	}
	
	public void userRun() throws ToftException
	{
		Map aMap = this.getContext().getAllParams();
		
		String id = aMap.get("id")==null ? "" : aMap.get("id").toString();
		String currentId = getContext().getUserInfo().getUserId();

		//从页面传入的操作类型为"1"时更新用户状态
		String optType = this.getContext().getRequest().getParameter("optType");
		// Nothing happens unless optType is 1; tempFlag then gives the new FLAG value, and 1 means
		// enabling.
		if(optType != null && "1".equals(optType)){
			
			//启用用户时，禁用该用户的操作人不能再将其启用
			String startFlag = aMap.get("tempFlag")==null ? "" : aMap.get("tempFlag").toString();
			if("1".equals(startFlag)){
				// Enabling is blocked when the user is currently disabled (FLAG 0) and the caller
				// is the one recorded as last modifier; the code expects a row for the id, since
				// get(0) throws on an empty result.
				String selectSql = "select modifierid, flag from sys_user where id='" + escapeSql(id) + "'";
				List selRet;
				try {
					selRet = SqlUtils.select(selectSql, this.getContext().getConn());
				} catch (DBException e) {
					throw ToftException.ThrowToftException(getText("query"));
				}
				
				String modifierid = (String) ((HashMap)selRet.get(0)).get("MODIFIERID");
				String ifDisable = (String) ((HashMap)selRet.get(0)).get("FLAG");
				if("0".equals(ifDisable) && currentId.equals(modifierid)){
					
					throw ToftException.ThrowToftException(getText("noright"));//您没有权限启用该用户
				}
			}	
			// The caller is recorded as MODIFIERID, which is the value the check above compares
			// against on the next enable.
			String sql = "UPDATE SYS_USER SET FLAG='" + escapeSql(startFlag) + "',MODTIME=sysdate,MODIFIERID='"+ currentId +"' WHERE ID = '" + escapeSql(id) + "'";
			
			SqlUtils.execute(sql, this.getContext().getConn());
			TableUtils tableUtil = TableUtils.getUtils("User");
			
			tableUtil.getOperator().setDictionary();
			
			//为客户端返回数据
			this.getContext().dataResult.setMessage(id);
		}		
	}
	
    /**
     * 删除前检查
     * @throws ToftException
     */
    public void checkDelete() throws ToftException{
		Map aMap = this.getContext().getAllParams();
    	String id = (String)aMap.get("id");
    	// Reads FLAG from the first row's toString, which for a map row looks like {FLAG=1}: the
    	// text after = and before } is compared with 1, and an enabled user cannot be deleted.
    	List c=SqlUtils.select("select A.FLAG from SYS_USER A where A.ID='"+escapeSql(id)+"'", this.getContext().getConn());
    	String str=c.get(0).toString();
    	str=str.split("=")[1];
    	str=str.split("}")[0];
    	str=str.toString().equals("1")+"";
    	if(str.equals("true")){
    		throw ToftException.ThrowToftException(getErrorText("TOFT_22008"));
    	}
    }
    
	/**
	 * Brings the user's duty links into line with the submitted rows, where each row holds an
	 * agency-duty id and an isChecked value.
	 */
	public void doJobSave() throws ToftException, DBException
	{
		Map aMap = this.getContext().getAllParams();	
		
//获取传递参数：当前需要操作的人员id		
		String userId = aMap.get("userId")==null ? "" : aMap.get("userId").toString();
//获取操作用户ID，为用户表修改时的修改人		
		String operateId = getContext().getUserInfo().getUserId();
		
		// 获取页面参数集合
		List params = this.getContext().getParamList();
		// With no rows nothing is written, not even the flag update.
		if (params != null && params.size() > 0) {
			
			Connection aConn = this.getContext().getConn();
			
			int count = 0;
			String dutyId;
			String isChecked;
			HashMap parMap = new HashMap();			
			List exeList = new ArrayList();
			//默认修改用户表中状态为禁用
			exeList.add("update sys_user u set u.flag='0',MODTIME=sysdate,MODIFIERID='"+operateId +"' where u.id='"+escapeSql(userId)+"'");
			
			for (int i = 0; i < params.size(); i++) {
				parMap = (HashMap) params.get(i);
				if (parMap != null && parMap.size() > 0) {				
					dutyId = (String)parMap.get("id");
					isChecked = (String)parMap.get("isChecked");
					if( dutyId != null && isChecked != null ){  
						String scSql = "select count(*) from sys_r_user_duty_agency  where userid = '"+escapeSql(userId)+"' and agency_duty_id='"+escapeSql(dutyId)+"'";
						count = SqlUtils.selectInteger(scSql, aConn);
						// Y with no existing link queues an insert under a newly generated id; any
						// other isChecked value with an existing link queues a delete; other rows
						// are skipped. For example, rows (d1,Y) with no link and (d2,N) with one
						// queue the flag update, one insert and one delete.
						if("Y".equals(isChecked)){
							if(count == 0){
								//当前选中且表中没有则插入
								String Id = UUIDHexGenerator.generaterId()+"";
								String dutySql = "INSERT INTO sys_r_user_duty_agency (ID,USERID,AGENCY_DUTY_ID) VALUES('"+Id +"','"+escapeSql(userId)+"','"+escapeSql(dutyId)+"')";
								exeList.add(dutySql);
							}
						}else{
							if(count > 0){
								//当前没有选中而表中有则删除
								exeList.add("delete from sys_r_user_duty_agency where userid='"+escapeSql(userId)+"' and agency_duty_id='"+escapeSql(dutyId)+"'");
							}
						}
							
					}
				}
			}
			
			// All queued statements go to SqlUtils in one call, with the flag update first.
			SqlUtils.execute(exeList, aConn);
//为客户端返回数据
			this.getContext().dataResult.setMessage(userId);
			
		}
		
		
		
		
	}
	
	public void createTree() throws ToftException
	{
		//将用户信息，机构和职务，配置信息合并显示
		String userId = getContext().getRequest().getParameter("id")==null ? "" : this.getContext().getRequest().getParameter("id");
		String queryAgencyName = getContext().getRequest().getParameter("agencyId")==null ? "" : this.getContext().getRequest().getParameter("agencyId");
		String queryDutyName = getContext().getRequest().getParameter("dutyId")==null ? "" : this.getContext().getRequest().getParameter("dutyId");
		
		//基础SQL
		String sql = new StringBuilder().append("select a.id, (select multiorgtype from sys_agency t where id = a.agencyid) as multiorgtype, ")
				.append("((select name from sys_agency where id = a.agencyid) ||(select name from sys_duty where id = a.dutyid)) as name , ")
				.append("case when s.id is null then '' else 'checked' end as ISPUR ")
				.append(" from (select * from sys_r_user_duty_agency where userid = '").append(escapeSql(userId)).append("') s ")
				.append(" right join (select * from sys_r_duty_agency t2 ")
				.append("where t2.dutyid in (select id from sys_duty t3 where t3.status='1' and t3.flag='1' ) and ")
				.append("t2.agencyid in (select id from sys_agency t3 where t3.status='1' and t3.flag='1' )")
				.append("  or  t2.id in (select t3.agency_duty_id from sys_r_user_duty_agency t3)")
				.append(") a on s.agency_duty_id = a.id ")
				.append(" where 1=1 ").toString();
		
		String tableWhere = "";
		
		if(!"".equals(queryAgencyName)){
			tableWhere += " and a.agencyid='"+ escapeSql(queryAgencyName) +"' ";
		}	
		if(!"".equals(queryDutyName)){
			tableWhere += " and a.dutyid='"+ escapeSql(queryDutyName) +"' ";
			
		}
		
		//追加排序
		tableWhere += " order by ISPUR, multiorgtype, a.agencyid, a.dutyid";
		
		List inputList = SqlUtils.doPageSelect(sql+tableWhere, this.getContext().getConn());
		
		this.getContext().dataResult.setResult(inputList);
	}
	
	public void importUser() throws ToftException{
		String systemParam = SystemParam.getSystemParam("CREATE_USER_BY");
		if(systemParam.equals("1")){
			throw ToftException.ThrowToftException(getText("adduser"));
		}
		//从录入员中引入人员到本用户模块中
		List sqlSet = new ArrayList();
		// Copies every employee with SYSTEM_USER 1 and not yet imported into SYS_USER under the
		// same ID. Contact and organisation fields are mapped across, with FLAG 0, STATUS 1, no
		// administrator rights, and a fixed PASSWORD and SPIN value.
		sqlSet.add("INSERT INTO SYS_USER (ID,LOGINNAME,EMAIL,IDENTIFIER,CELLPHONE,OFFICEPHONE,FAMILLYPHONE,FAX,STARTTIME,ENDTIME, MODTIME,MODIFIERID,CODE,NAME,COMMITERID,ISADMINISTRATOR,ORGID,DEPID,FLAG,STATUS,PASSWORD,SPIN)" +
				" SELECT ID,ENTER_NAME,MAIL,ID_CARD,CELLPHONE,OFFICEPHONE,FAMILLYPHONE,FAX,START_DATE," +
				"END_DATE,SYSDATE, MODIFIERID,EMPLOYEE_CODE,EMPLOYEE_NAME,COMMITERID,'0',AGENCY_ID,BRANCH_ID,'0','1',"+
				"'E10ADC3949BA59ABBE56E057F20F883E','spin1' FROM SYS_EMPLOYEE WHERE ISIMPORTED='0' AND SYS_EMPLOYEE.SYSTEM_USER='1'"); 
		// Marks the same employees as imported. This must follow the insert, because the insert
		// selects on ISIMPORTED='0' and would find nothing afterwards.
		sqlSet.add("UPDATE SYS_EMPLOYEE SET ISIMPORTED='1'WHERE ISIMPORTED='0' AND SYS_EMPLOYEE.SYSTEM_USER='1'");
		SqlUtils.execute(sqlSet, this.getContext().getConn());
		// The refreshed, unfiltered user page becomes the result, and the importSccuess attribute
		// tells the page that the import ran.
		List result = TableUtils.getUtils("User").doPageSelect(null, null);
		this.getContext().dataResult.setResult(result);
		this.getContext().getRequest().setAttribute("importSccuess", "importSucess");
	}
	
	public void usbkeySet() throws ToftException
	{
		Map aMap = this.getContext().getAllParams();
		String id = aMap.get("id")==null ? "" : aMap.get("id").toString();
		
		String currentId = getContext().getUserInfo().getUserId();
		String usbkey = aMap.get("usbkey")==null ? "" : aMap.get("usbkey").toString();
		// Saving a key also sets FLAG to 0 and records the caller as modifier; a missing usbkey is
		// stored as an empty string.
		String sql = "UPDATE SYS_USER SET USBKEY='" + escapeSql(usbkey) + "',flag='0', MODTIME=sysdate,MODIFIERID='"+ currentId +"' WHERE ID = '" + escapeSql(id) + "'";
		SqlUtils.execute(sql, this.getContext().getConn());
		//为客户端返回数据
		this.getContext().dataResult.setMessage(id);	
	}
	
	public void checkdynamicpassword() throws ToftException
	{
		//检测动态密码策略,需要动态密码时,email不能为空
		Map dynampolicy = SqlUtils.selectOne("select dynamicpassword from SYS_PASSWORDPOLICY where status='1'", this.getContext().getConn());
		String dymamipolicyvalue = String.valueOf(dynampolicy.get("DYNAMICPASSWORD"));
		String email = this.getContext().getRequest().getParameter("email");
		if(dymamipolicyvalue.equals("1")&&(email.equals(""))){
		    throw ToftException.ThrowToftException(getText("policy.dynamic"));
		}
	}
}
