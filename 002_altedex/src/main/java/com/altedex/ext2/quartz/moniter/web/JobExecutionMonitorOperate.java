/*
 * Service methods called by name from the monitor action; each reads its parameters from the
 * context and leaves its results there as attributes, working on the table named by the Quartz
 * table prefix plus sys_job_execution_info.
 */
package com.altedex.ext2.quartz.moniter.web;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.service.AbstractService;
import com.altedex.ext2.quartz.QuartzTablePrefix;
import com.altedex.ext2.quartz.moniter.JobExecutionMonitor;

public class JobExecutionMonitorOperate extends AbstractService {

	public void processor() throws ToftException {
	}

	public void query() throws DBException{
		String tablePrefix = QuartzTablePrefix.getTablePrefix();
		String tableName = tablePrefix+"sys_job_execution_info";
		
		String sql= "SELECT ID,JOB_NAME,TRIGGER_NAME,FIRE_TIME,JOB_RUN_TIME,PREVIOUS_FIRE_TIME,NEXT_FIRE_TIME FROM "+ tableName;
		
		// A blank or missing filter lists every row.
		String trigger_name=(String)getContext().getParam("q_trigger_name");
		if(trigger_name!=null && !"".equals(trigger_name.trim())){
			// single quotes are doubled so the filter cannot leave the string literal
			sql=sql+" WHERE TRIGGER_NAME LIKE '%"+trigger_name.replaceAll("'", "''")+"%'";
		}
		// Fire times are written as yyyy-MM-dd HH:mm:ss text, so this order is chronological, with
		// the job name breaking ties.
		sql=sql+" ORDER BY FIRE_TIME,JOB_NAME";
		
		getContext().addAttribute("result", SqlUtils.doPageSelect(sql,getContext().getConn()));
	}

	public void isSaveJobExecutionInfo(){
		// Stored as the string "true" or "false".
		getContext().addAttribute("isSaveJobExecutionInfo", Boolean.toString(JobExecutionMonitor.isSaveJobExecutionInfo()));
	}
	public void toggleSaveJobExecutionInfo(){
		getContext().addAttribute("result",new Boolean(JobExecutionMonitor.toggleSaveJobExecutionInfo()));
	}
	
	public void clearJobExecutionInfo() throws ToftException{
		String tablePrefix = QuartzTablePrefix.getTablePrefix();
		String tableName = tablePrefix+"sys_job_execution_info";
		// Removes all stored runs from this table through the context's connection.
		SqlUtils.execute("TRUNCATE TABLE "+tableName,getContext().getConn());
	}
}
