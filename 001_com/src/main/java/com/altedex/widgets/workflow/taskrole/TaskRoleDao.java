/*
 * Reads participant rules from the JBPM4_EXT_RULE tables, resolves them into Assignable
 * candidates, and checks whether a user may start a process. Instances come from getInstance,
 * which may return a configured subclass. Queries are SQL strings with values passed through
 * escapeSql and run by SqlUtils on a connection the caller supplies. Rule details are cached per
 * code in the ehcache cache taskRole.
 */
package com.altedex.widgets.workflow.taskrole;

import com.altedex.core2.dao.SqlUtils;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 任务角色数据访问
 */
public class TaskRoleDao {
	public Logger  logger= Logger.getLogger(TaskRoleDao.class.getName());
	/**
	 * A cache named taskRole must be configured here, because getCache returns null for an unknown
	 * name.
	 */
	protected static CacheManager manager = CacheManager.getInstance();
	protected TaskRoleDao(){

	}
	public static TaskRoleDao getInstance(){

		// getString throws MissingResourceException when the workflow bundle or this key is
		// absent, and that exception is not caught here.
		String clsName = ResourceBundle.getBundle("workflow").getString("regulation.taskroledao");
		if(null!=clsName&&!"".equals(clsName)){
			try {
				// The configured class must extend TaskRoleDao and have an accessible no-argument
				// constructor. Any failure is logged and the base class is used instead.
				return (TaskRoleDao)Class.forName(clsName).newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new TaskRoleDao();
	}
	/**
	 * 根据机构ID和部门ID查询所有规则
	 * @param connection        
	 * @param agencyId
	 * @param departmentId
	 * @return
	 * @throws Exception
	 */
	public List findAllTaskRole(Connection connection,String agencyId,String departmentId)throws Exception{
		List taskRoleList=new ArrayList();
		// A null connection yields an empty list without any query.
		if(null!=connection){
			String conditionSql = "";
			if (StringUtils.isNotEmpty(agencyId)) {
				// For example, agencyId A1 and departmentId D2 give " WHERE AGENCY_ID='A1' AND
				// DEPARTMENT_ID='D2'". When both are empty, every rule is returned.
				conditionSql = getStartOfWhereString(conditionSql);
				conditionSql = conditionSql + "AGENCY_ID='" + escapeSql(agencyId) + "'";
			}
			if (StringUtils.isNotEmpty(departmentId)) {
				conditionSql = getStartOfWhereString(conditionSql);
				conditionSql = conditionSql + "DEPARTMENT_ID='" + escapeSql(departmentId)
						+ "'";
			}
			List checkList=null;
			checkList=SqlUtils.select("select CODE,NAME,CLASS_NAME from JBPM4_EXT_RULE"+conditionSql, connection);
			TaskRole taskRole=null;
			for(Iterator it=checkList.iterator();it.hasNext();){
				Map objectMap=(Map)it.next();
				taskRole=new TaskRole();
				taskRole.setCode((String)objectMap.get("CODE"));
				taskRole.setName((String)objectMap.get("NAME"));
				taskRole.setClassName((String)objectMap.get("CLASS_NAME"));
				taskRoleList.add(taskRole);
			}
		}
		return taskRoleList;
	}

	/**
	 * 查找按组指派类型用户
	 * @param connection
	 * @param agencyId
	 * @param departmentId
	 * @return
	 */
	public List findAllSimpleTaskRoleForGroup(Connection connection,String agencyId,String departmentId)throws Exception{
	    return findAllTaskRole(connection,agencyId,departmentId);
	}
	/**
	 * 参数描述：通过系统参与者规则查找参与者
	 *
	 * @param code 角色编码(参与者规则编码)
	 * @return
	 * @throws Exception
	 */
	public List findAssignableByParticentRule(String code, String agencyId,String departmentId,Connection connection) throws Exception {
		// An empty code throws. A code with no rules only logs an error, and an empty list is
		// returned.
		if (StringUtils.isEmpty(code)) {
			throw new Exception("\u53c2\u4e0e\u8005\u89c4\u5219\u7f16\u7801\u4e3a\u7a7a\uff01");
		}
		logger.info("\u53c2\u4e0e\u8005\u89c4\u5219\u7f16\u7801\uff1a"+code+",\u673a\u6784ID\uff1a"+agencyId);
		List<Assignable> assignableList = null;
		List taskRoleList = findTaskRolesByCondition(code,connection);
		if (taskRoleList.isEmpty()) {
			logger.error("\u65e0\u6cd5\u627e\u5230\u53c2\u4e0e\u8005\u89c4\u5219,\u53c2\u4e0e\u8005\u89c4\u5219\u7f16\u7801\uff1a"+code+",\u673a\u6784ID\uff1a"+agencyId);
		}

		assignableList = new ArrayList<Assignable>();
		String sql = "";
		String excTipMessage = "";
		Map taskRoleMap = null;
		String participantType = null; //参与者类型 0--用户;1--组;2--岗位
		String  isDynamic =null; //动态角色 0--否；1--是
		String dynamicType = null;
		String participantId = null; //参与者ID
		boolean isExclude = false; //是否启用排除功能
		for (int i = 0; i < taskRoleList.size(); i++) {
			 taskRoleMap = (Map) taskRoleList.get(i);
			 participantType = (String)taskRoleMap.get("PARTICIPANT_TYPE");
			 isDynamic =(String) taskRoleMap.get("IS_DYNAMIC");
			 dynamicType =(String) taskRoleMap.get("DYNAMIC_TYPE");
			 participantId =(String) taskRoleMap.get("PARTICIPANT_ID");
			 // IS_EXCLUDE comes from the rule row, so every detail of one rule gets the same flag:
			 // "1" means true, and null or any other value means false.
			 isExclude =  taskRoleMap.get("IS_EXCLUDE") == null? false:(((String)taskRoleMap.get("IS_EXCLUDE")).equals("1")?true:false);
			Assignable assignable = null;
			// Only types 0 and 2 produce a candidate; any other PARTICIPANT_TYPE adds nothing.
			if ("0".equals(participantType)) { //用户
				assignable = new Assignable(participantId, false,agencyId,departmentId);
			} else if ("2".equals(participantType)) { //岗位
				if("1".equals(isDynamic)){ //动态岗位
					// A dynamic post needs an agencyId. AGENCY looks up the duty's
					// SYS_R_DUTY_AGENCY id in that agency, and UPAGENCY looks it up in the agency
					// matching this agency's parentagencyid. With no agencyId, or no match,
					// nothing is added.
					if(StringUtils.isNotEmpty(agencyId)){
						if("AGENCY".equals(dynamicType)){
							sql = "select b.id id from SYS_R_DUTY_AGENCY b "
									+ "where b.dutyid = '"
									+ escapeSql(participantId)
									+ "' and agencyid = '"
									+ escapeSql(agencyId)
									+ "'";
							excTipMessage = "\u65e0\u6cd5\u627e\u5230\u672c\u7ea7\u673a\u6784\u5c97\u4f4dID;agencyId:"+agencyId+",dutyId:"+participantId;
						}else if("UPAGENCY".equals(dynamicType)){
							sql = "select b.id id from SYS_AGENCY a,SYS_R_DUTY_AGENCY b "
									+" where a.orglevelcode in (select b.parentagencyid from SYS_AGENCY b "
									+" where b.id='"+escapeSql(agencyId) +"') and b.dutyid='"+escapeSql(participantId)+"'"
									+" and a.id = b.agencyid";
							excTipMessage = "\u65e0\u6cd5\u627e\u5230\u4e0a\u7ea7\u673a\u6784\u5c97\u4f4dID;agencyId:"+agencyId+",dutyId:"+participantId;
						}
						String jobId = (String) SqlUtils.selectValue(sql,connection);
						if(StringUtils.isNotEmpty(jobId)){
							assignable = new Assignable(jobId, true,agencyId,departmentId);	
	    				}else {
	    					logger.error(excTipMessage);
	    				}
					}
			   }else {
	    				// A static post uses the rule's participant id directly as a group
	    				// candidate.
	    				assignable = new Assignable(participantId, true,agencyId,departmentId);
	    		}
	      }
			if (assignable != null) {
				logger.info(assignable);
				assignable.setExclude(isExclude);
				assignableList.add(assignable);
			}
		}
		return assignableList;
	}

	/**
	 * 用户启动权限检查
	 *
	 * @return
	 */
	public boolean isEnableStartUser(String createUser,Connection connection)throws Exception{
		List innerList;
		String userId="";
		String dutyId ="";
		String jobId = "";
		// Lists every duty-in-agency assignment of the user with the given code.
		String sql = "select distinct uda.userid, su.code, uda.agency_duty_id, da.dutyid "
			+ "from sys_r_user_duty_agency uda, sys_r_duty_agency da, SYS_USER su "
			+ "where uda.agency_duty_id = da.id "
			+ "and uda.userid = su.id "
			+ "and su.code = '" + escapeSql(createUser) + "'";
		innerList = SqlUtils.select(sql, connection);
		Map objectMap = null;
		for (int i = 0; i < innerList.size(); i++) {
			objectMap = (Map)innerList.get(i);
			userId = (String) objectMap.get("CODE");
			jobId = (String) objectMap.get("AGENCY_DUTY_ID");
			dutyId = (String) objectMap.get("DUTYID");
			// USER_ID is compared with the user's CODE. The first assignment that matches by user,
			// job or duty returns false. A user with no matches, or no assignments, gets true.
			sql = "select count(ID) from workflow_task_assignee_role where USER_ID='"
					+ escapeSql(userId) + "' " + "or JOB_ID='" + escapeSql(jobId) + "' "
					+ "or DUTY_ID='" + escapeSql(dutyId) + "'";
			if(SqlUtils.selectInteger(sql,connection) > 0){
				return false;
			}
		}
		return true;
	}
	protected List findTaskRolesByCondition(String code,Connection connection)throws Exception{
		String sql = "SELECT jerd.*,jer.IS_EXCLUDE from JBPM4_EXT_RULE jer,JBPM4_EXT_RULE_DETAIL jerd where jer.id=jerd.rule_id and jer.code='"+escapeSql(code)+"'";

		List taskRoleList=new ArrayList();
		Cache cache = manager.getCache("taskRole");
		// Results, including empty ones, are cached by code. Later calls return the same list
		// without querying, so callers must not modify it.
		Element taskRoleElement=cache.get(code);
		if(taskRoleElement==null){
			taskRoleList = SqlUtils.select(sql,connection);
			cache.put(new Element(code,taskRoleList));
		}else{
			taskRoleList=(List)taskRoleElement.getValue();
		}
		return taskRoleList;
	}
	/**
	 * 获取where字符串
	 *
	 * @param conditionSql
	 * @return
	 */
	public static String getStartOfWhereString(String conditionSql) {
		String str = "";
		// conditionSql must not be null. A blank value starts the clause with WHERE, and any other
		// value continues it with AND.
		if ("".equals(conditionSql.trim())) {
			str = conditionSql + " WHERE ";
		} else {
			str = conditionSql + " AND ";
		}
		return str;
	}

	/**
	 * 转义SQL字符串值中的单引号
	 *
	 * @param value
	 * @return
	 */
	protected static String escapeSql(String value) {
		// For example, O'Brien becomes O''Brien, which keeps the value inside the quoted SQL
		// literal.
		return StringUtils.replace(value, "'", "''");
	}

}
