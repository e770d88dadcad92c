/*
 * Stores finished job runs in the sys_job_execution_info table while recording is switched on. The
 * on/off flag is one static value, starting off; the start, stop and toggle methods change it, and
 * monitorJobExecution checks it for each run the listener passes in. Each saved run gets a fresh
 * UUID id and is inserted through a connection chosen by its account type.
 */
package com.altedex.ext2.quartz.moniter;

import com.altedex.core2.DBException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.ext2.quartz.QuartzTablePrefix;
import com.altedex.utils.UUIDHexGenerator;

import java.sql.Connection;

public class JobExecutionMonitor {
	private static boolean saveJobExecutionInfo=false;
	
	public static boolean isSaveJobExecutionInfo(){
		return saveJobExecutionInfo;
	}
	private JobExecutionMonitor(){
		
	}
	public static void startSaveJobExecutionInfo(){
		saveJobExecutionInfo = true;
	}
	public static void stopSaveJobExecutionInfo(){
		saveJobExecutionInfo = false;
	}
	/**
	 * Returns the state after flipping, so true means recording is now on.
	 */
	public static boolean toggleSaveJobExecutionInfo(){
		saveJobExecutionInfo = !saveJobExecutionInfo;
		return saveJobExecutionInfo;
	}
	
	public static void monitorJobExecution(JobExecutionInfo info) {
		if(saveJobExecutionInfo){
			saveExecutionInfo(info);
		}
		
	}

	private static void saveExecutionInfo(JobExecutionInfo info) {
		Connection  connection=null;
		// Failures are printed and not rethrown, so a storage problem does not propagate into the
		// calling listener; the connection is released in finally even if obtaining it failed and
		// it is still null.
		try {
			connection = DbUtils.getConnection(info.getAccountType());
			info.setId(UUIDHexGenerator.generater());
			insert(info,connection);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				DbUtils.freeConnection(connection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void insert(JobExecutionInfo info,Connection connection) throws DBException {
		String tablePrefix = QuartzTablePrefix.getTablePrefix();
		String tableName = tablePrefix+"sys_job_execution_info";
		
		// Values go in as quoted literals; job and trigger names are escaped, while the time
		// fields come from the listener's date formatter or are numbers.
		StringBuffer sql= new StringBuffer("INSERT INTO "+tableName+"("
											+"ID,JOB_NAME,TRIGGER_NAME,FIRE_TIME,JOB_RUN_TIME,"
											+"PREVIOUS_FIRE_TIME,NEXT_FIRE_TIME)"
											+"VALUES('");
		sql.append(info.getId()).append("','");
		sql.append(escape(info.getJobName())).append("','");
		sql.append(escape(info.getTriggerName())).append("','");
		sql.append(info.getFireTime()).append("','");
		sql.append(info.getJobRunTime()).append("','");
		sql.append(info.getPreviousFireTime()).append("','");
		sql.append(info.getNextFireTime()).append("')");
		
		SqlUtils.execute(sql.toString(), connection);
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escape(String value) {
		return value == null ? null : value.replaceAll("'", "''");
	}
	
}
