/*
 * Quartz job listener that turns each job context into a JobExecutionInfo and logs it at debug
 * level. Vetoed and about-to-run jobs are only logged, while finished jobs are also handed to
 * JobExecutionMonitor, which decides whether to store them.
 */
package com.altedex.ext2.quartz.moniter;

import com.altedex.utils.ToftLogger;

import java.text.SimpleDateFormat;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;

public class JobExecutionListener implements JobListener{
	/**
	 * Shared pattern only; each call formats with its own clone, because SimpleDateFormat keeps
	 * internal state and jobs can finish on several threads at once.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public String getName() {
		return "JobExecutionListener";
	}

	public void jobExecutionVetoed(JobExecutionContext context) {
		ToftLogger.debug("jobExecutionVetoed:" + cteateJobExecutionInfo(context));
	}

	public void jobToBeExecuted(JobExecutionContext context) {
		ToftLogger.debug("jobToBeExecuted " + cteateJobExecutionInfo(context));
		
	}

	public void jobWasExecuted(JobExecutionContext context, JobExecutionException e) {
		JobExecutionInfo info = cteateJobExecutionInfo(context);
		ToftLogger.debug("jobWasExecuted  " + info);
		JobExecutionMonitor.monitorJobExecution(info);
	}

	private JobExecutionInfo cteateJobExecutionInfo(JobExecutionContext context) {
		SimpleDateFormat dateFormat = (SimpleDateFormat) JobExecutionListener.dateFormat.clone();
		// A job whose data map lacks this key is recorded with account type "1".
		String accountType = (String)context.getJobDetail().getJobDataMap().get("acount_TYPE_SIGN");
		// Quartz gives no previous time on a trigger's first firing and no next time on its last,
		// so those become empty strings; run time is in milliseconds and is -1 until the job has
		// completed.
		return new JobExecutionInfo(context.getJobDetail().getName(), 
				context.getTrigger().getName(), 
				dateFormat.format(context.getFireTime())+"",
				context.getJobRunTime()+"", 
				context.getPreviousFireTime()!=null?dateFormat.format(context.getPreviousFireTime()):"", 
				context.getNextFireTime()!=null?dateFormat.format(context.getNextFireTime()):"",
				accountType!=null?accountType:"1");
	}
	
}
