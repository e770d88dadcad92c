/*
 * Service behind the job pages, working through the TableUtils configured as JobManage. processor
 * lists the rows and doQuery filters them by code and name fragments; both put the list in the
 * context result. doInsert and doUpdate reject a duplicate code or name or a malformed param
 * string before TableUtils executes the write. doDelete refuses while a timer row with a non-zero
 * status still refers to the job. The messages from execute go back through the context for the
 * action to show.
 */
package com.altedex.widgets.sys.jobDispatcher.jobManage;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;
import com.altedex.ext2.quartz.QuartzTablePrefix;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JobManageOperate extends AbstractService {
	
	@Override
	public void processor() throws ToftException {

		//获取对此表操作的TableUtils
		TableUtils com_utils = TableUtils.getUtils("JobManage");

		List list = com_utils.doSelect();
		
		//将查询结果存入到ServiceContext中
		getContext().dataResult.setResult(list);
		
	}
	
	public void doInsert()throws ToftException{
		
		//获取对此表操作的TableUtils
		TableUtils com_utils = TableUtils.getUtils("JobManage");
		
		Map params = getContext().getAllParams();
		
		String trigger_code = (String) getContext().getParam("code");
		
		// Duplicate checks run before any write, so a rejected insert changes nothing. Values are
		// quoted only after their single quotes are doubled.
		String condiction = " and code='" + escapeSql(trigger_code) +"'";
		
		List list = com_utils.doSelect(condiction);
		
		if(list != null && list.size() >0){
			
			throw ToftException.ThrowToftException(this.getErrorText("TOFT_22006",new Object[]{trigger_code}));
			
		}
		String jobName = (String) getContext().getParam("name");
		
		condiction = " and name='" + escapeSql(jobName) +"'";
		
		list = com_utils.doSelect(condiction);
		
		if(list != null && list.size() >0){
			
			throw ToftException.ThrowToftException(this.getErrorText("TOFT_22002",new Object[]{jobName}));
			
		}
		
		// A missing param becomes "", which fails the pattern below, so a param value is required.
		String paramValue = params.get("param")==null?"":params.get("param").toString();
		
		// 参数必须形如 key=value;key2=value2
		Matcher matcher = Pattern.compile("([\\w]+=[\\w]+;?)+").matcher(paramValue);
		
		if(!matcher.matches()){
			
			throw ToftException.ThrowToftException(this.getText("errorMessage1",new Object[]{paramValue}));
			
		}		
		
		
		
		//由此表操作的TableUtils进行数据库操作
		String messageTmp = com_utils.execute();
		
		// Only the insert puts "1|" in front of the message; the action passes the message to the
		// page as it is.
		getContext().dataResult.setMessage("1|"+messageTmp);
		
	}
	
	public void doUpdate()throws ToftException {
		
		//获取对此表操作的TableUtils
		TableUtils com_utils = TableUtils.getUtils("JobManage");
		
		Map params = getContext().getAllParams();
		
		String id = (String) getContext().getParam("id");
		
		String trigger_code = (String) getContext().getParam("code");
		
		// Leaving out the row's own id lets an update keep its current code while still rejecting
		// a code used by another row.
		String condiction = " and code='" + escapeSql(trigger_code) +"' and id<>'"+escapeSql(id)+"'";
		
		List list = com_utils.doSelect(condiction);
		
		if(list != null && list.size() >0){
			
			throw ToftException.ThrowToftException(this.getErrorText("TOFT_22006",new Object[]{trigger_code}));
			
		}
		String jobName = (String) getContext().getParam("name");
		
		// Same own-row exclusion for the name check.
		condiction = " and name='" + escapeSql(jobName) +"' and id<>'"+escapeSql(id)+"'";
		
		list = com_utils.doSelect(condiction);
		
		if(list != null && list.size() >0){
			
			throw ToftException.ThrowToftException(this.getErrorText("TOFT_22002",new Object[]{jobName}));
			
		}
		
		String paramValue = params.get("param")==null?"":params.get("param").toString();
		
		// 参数必须形如 key=value;key2=value2
		Matcher matcher = Pattern.compile("([\\w]+=[\\w]+;?)+").matcher(paramValue);
		
		if(!matcher.matches()){
			
			throw ToftException.ThrowToftException(this.getText("errorMessage1",new Object[]{paramValue}));
			
		}

		//由此表操作的TableUtils进行数据库操作
		String messageTmp = com_utils.execute();
		
		getContext().dataResult.setMessage(messageTmp);
		
	}
	
	public void doDelete()throws ToftException{

		String id = (String) getContext().getParam("id");
		//带前缀的sys_job_timer表
		String tablePrefix = com.altedex.ext2.quartz.QuartzTablePrefix.getTablePrefix();
		String table = tablePrefix + "sys_job_timer";
		// Only timer rows whose status is not 0 block the delete.
		String sql = "select count(*) from "+table+" where JOBID = '"+escapeSql(id)+"' and  status != 0";
		java.sql.Connection conn = getContext().getConn();
		int num = SqlUtils.selectInteger(sql, conn);
		if(num >= 1){
			throw ToftException.ThrowToftException("该记录被调度时间配置表引用，不允许删除");
		}
		
		//由此表操作的TableUtils进行数据库操作
		String messageTmp = TableUtils.getUtils("JobManage").execute();
		
		getContext().dataResult.setMessage(messageTmp);
		
	}

	public void doQuery() throws ToftException {
		Map params = getContext().getAllParams();
		
		String queryJobManageCode = params.get("queryJobManageCode") == null ? "" : params.get("queryJobManageCode").toString();
		String queryJobManageName = params.get("queryJobManageName") == null ? "" : params.get("queryJobManageName").toString();
		// Empty filters add nothing, so with neither filter given, doSelect receives an empty
		// condition.
		String condition = "";
		
		if(!"".equals(queryJobManageCode))
			condition += " and code like '%"+escapeSql(queryJobManageCode)+"%'";
		if(!"".equals(queryJobManageName))
			condition += " and name like '%"+escapeSql(queryJobManageName)+"%'";
		
		TableUtils com_utils = TableUtils.getUtils("JobManage");
		List list = com_utils.doSelect(condition);
		
		getContext().dataResult.setResult(list);

	}

	// 转义单引号，防止拼接SQL时被注入
	private static String escapeSql(String value) {
		// Doubles each single quote, so it's becomes it''s inside the quoted literal; null is
		// returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
}
