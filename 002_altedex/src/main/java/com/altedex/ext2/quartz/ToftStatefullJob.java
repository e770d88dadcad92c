/*
 * Base class for Quartz stateful jobs that lets only one run hold a given trigger's lock at a
 * time. execute takes the trigger name as the timer code and inserts a row for it into the
 * prefixed sys_job_lock table. It runs the subclass's execute(Map) only if that insert succeeds,
 * and it deletes the row in finally whether the job returned or threw. Any failed insert is
 * treated as the lock being held elsewhere. QuartzInit.cleanLock clears leftover rows at startup.
 */
package com.altedex.ext2.quartz;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.utils.ToftLogger;

import java.sql.Connection;
import java.util.Map;

import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * <p><b>功能说明: </b>有状态job的基类.
 * 
 * <p>如果没有使用toftContext相关数据,尽量直接继承此类<br>
 */

public abstract class ToftStatefullJob  implements StatefulJob {
    /** acountType */
    private String acountType = "1";
    
    /** JobDataMap中账户类型参数的键名 */
    public static final String ACOUNTTYPE_SIGN = "acount_TYPE_SIGN";
    
    /**
     * Holds "1" until an execute call copies an account type from the job data.
     */
    public String getAcountType() {
        return acountType;
    }
    

    /**
     * Called by the &lt;code&gt;{@link org.quartz.Scheduler}&lt;/code&gt; when a
     * &lt;code&gt;{@link org.quartz.Trigger}&lt;/code&gt; fires that is associated
     * with the &lt;code&gt;Job&lt;/code&gt;.
     *
     * @throws JobExecutionException
     *          if there is an exception while executing the job.
     */
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {        
        
        JobDataMap jobDataMap =  jobExecutionContext.getJobDetail().getJobDataMap();
        
        //获取定时器的code
        String timerCode = jobExecutionContext.getTrigger().getName();

        // Read before locking, because insert and delete open their connections with this account
        // type; without the key the field keeps its previous value.
        String acountType2 = jobDataMap.getString(ACOUNTTYPE_SIGN);
        if(acountType2!=null){
            acountType = acountType2;
        }
        //get 一把锁.
        boolean isGetLock = this.insert(timerCode);
        
        //获取不到,直接返回,不执行任务了.
        if(!isGetLock)
            return;
        
        try {   
          
            // Reached only after the lock row was inserted.
            this.execute(jobDataMap);            
        } catch (ToftException e) {
            // ToftException becomes JobExecutionException with the converted message; runtime
            // exceptions pass through unchanged, and in every case finally removes the lock row.
            throw new JobExecutionException(e.convertMessage());
        } finally{
            //释放掉锁.
            this.delete(timerCode);
        }        
        
    }

    /**
     * 替换原方法用.
     * 调用前在数据库上加锁,执行后释放锁.
     * Called the &lt;code&gt;{@link org.quartz.Scheduler}&lt;/code&gt; when a
     * &lt;code&gt;{@link org.quartz.Trigger}&lt;/code&gt; fires that is associated
     * with the &lt;code&gt;Job&lt;/code&gt;.
     * @param dataMap JobDataMap 用户自定义参数的map.
     */
    public abstract void execute(Map dataMap) throws ToftException;
    
    /**
     * 在数据库上加锁,如果取不到锁,返回false
     * @param timerCode 定时器编码,如果此编码的锁记录能插入成功,则表明任务获得锁,可以执行,否则返回false,不执行
     * @return boolean 是否取到锁
     */
    private boolean insert(String timerCode){
    	
        // Same prefixed table that QuartzInit.cleanLock empties at startup.
        String tableName = QuartzTablePrefix.getTablePrefix() + "sys_job_lock";
        
        Connection connection =  null;
    	try{
    		
        	connection = DbUtils.getConnection(this.getAcountType());
        	StringBuffer insert = new StringBuffer();
        	insert.append("insert into ").append(tableName).append("(timercode) ");
            // Single quotes in the trigger name are doubled, so a name such as a'b is stored as
            // the literal a'b.
            insert.append("values ('").append(timerCode.replace("'", "''")).append("')");
            
            SqlUtils.execute(insert.toString(),connection);
            ToftLogger.debug("加锁成功 ");
            return true;
            
        }catch(Exception ex){
        	ToftLogger.error("加锁失败，具体任务不执行 ");
        	ex.printStackTrace();
        	// Any failure, not only a lock already taken, skips this firing without running the
        	// job.
        	return false;
        }finally{
        	try {
        		DbUtils.freeConnection(connection);
        	} catch (DBException e) {
        		e.printStackTrace();
        	}
        }
        
    	
    }
    
    /**
     * 删除加锁的记录,方便其他定时服务的执行.
     * @param timerCode 
     * @return boolean 是否删除锁记录成功
     */
    private boolean delete(String timerCode){
    	
        String tableName = QuartzTablePrefix.getTablePrefix() + "sys_job_lock";
        
        Connection connection =  null;
    	try{
    		
        	connection = DbUtils.getConnection(this.getAcountType());
        	StringBuffer delete = new StringBuffer();
        	delete.append("delete from ").append(tableName).append(" where timercode = ");
            // Same quoting as insert, so the WHERE clause matches the row insert wrote.
            delete.append("'").append(timerCode.replace("'", "''")).append("'");
            
            SqlUtils.execute(delete.toString(),connection);
            ToftLogger.debug("删除锁成功 ");
            return true;
            
        }catch(Exception ex){
        	ToftLogger.error("删除锁失败 ");
        	ex.printStackTrace();
        	// A failed delete leaves the row in place, so later firings of this trigger are
        	// skipped until the row is removed, for example by cleanLock at the next startup.
        	return false;
        }finally{
        	try {
        		DbUtils.freeConnection(connection);
        	} catch (DBException e) {
        		e.printStackTrace();
        	}
        }
        
    	
    }
    
}
