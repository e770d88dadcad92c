/*
 * Holds the details of one Quartz job firing as strings: job and trigger names, fire time, run
 * time, previous and next fire times, and an account type. The constructor fills everything except
 * the id, which stays null until setId is called just before the record is stored. toString
 * reports the job, trigger, run time and previous and next fire times only.
 */
package com.altedex.ext2.quartz.moniter;

public class JobExecutionInfo {
	/**
	 * Left null by the constructor; it is set only once the info is about to be saved as a table
	 * row.
	 */
	private String id;
	private String jobName;
	private String triggerName;
	private String fireTime;
	private String jobRunTime;
	private String previousFireTime;
	private String nextFireTime;
	/**
	 * Picks which database connection the record is written through when it is saved.
	 */
	private String accountType;
	
	public JobExecutionInfo(String jobName,String triggerName,String fireTime,String jobRunTime,String previousFireTime,String nextFireTime,String accountType){
		this.jobName=jobName;
		this.triggerName=triggerName;
		this.fireTime=fireTime;
		this.jobRunTime=jobRunTime;
		this.previousFireTime=previousFireTime;
		this.nextFireTime=nextFireTime;
		this.accountType=accountType;
	}
	
	public String toString(){
		return "[jobName] :"+jobName+" [triggerName] :"+triggerName+" [jobRunTime] :"+jobRunTime+" [previousFireTime] :"+previousFireTime+" [nextFireTime] :"+nextFireTime;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJobRunTime() {
		return jobRunTime;
	}

	public void setJobRunTime(String jobRunTime) {
		this.jobRunTime = jobRunTime;
	}

	public String getPreviousFireTime() {
		return previousFireTime;
	}

	public void setPreviousFireTime(String previousFireTime) {
		this.previousFireTime = previousFireTime;
	}

	public String getNextFireTime() {
		return nextFireTime;
	}

	public void setNextFireTime(String nextFireTime) {
		this.nextFireTime = nextFireTime;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}
	public void setTriggerName(String triggerName) {
		this.triggerName = triggerName;
	}
	public String getTriggerName() {
		return triggerName;
	}
	public String getJobName() {
		return jobName;
	}
	public String getFireTime() {
		return fireTime;
	}
	public void setFireTime(String fireTime) {
		this.fireTime = fireTime;
	}
	public String getAccountType() {
		return accountType;
	}
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
	
}
