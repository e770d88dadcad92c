/*
 * Starts Quartz as an IToftInit startup hook and shuts the schedulers down again on destroy. init
 * does nothing unless the init parameter isRunJob is exactly "true". Otherwise it loads the table
 * prefix and deletes every row of the job lock table, so locks left by an interrupted run cannot
 * block jobs. It then builds a scheduler from StdSchedulerFactory, registers the global
 * JobExecutionListener, starts the scheduler and stores it under account type "1". Schedulers live
 * in a static map keyed by account type, which getSched reads and destroy shuts down.
 */
package com.altedex.ext2.quartz;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftConfig;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.core2.mvc.IToftInit;
import com.altedex.ext2.quartz.moniter.JobExecutionListener;
import com.altedex.ext2.quartz.moniter.JobExecutionMonitor;
import com.altedex.utils.ToftLogger;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.impl.StdSchedulerFactory;

/**
 * <p><b>功能说明: </b>
 * toft 中 quartz任务初始化
 */
public class QuartzInit implements IToftInit {
    
    //作业调度器
    private static Map map = new HashMap();
    private static Scheduler sched;


    /**
     * Returns null when nothing was stored for that account type, for example when init returned
     * early or the scheduler failed to start.
     */
    public static Scheduler getSched(String accountType){
        return (Scheduler)map.get( accountType );
    }
    
    public static void setSched(String accountType,Scheduler scheduler) {
        map.put(accountType,scheduler);
    }

    /**
     * 关闭所有任务调度器
     */
    public void destroy() {
        try{
            // shutdown(true) waits for running jobs to finish; the try wraps the whole loop, so a
            // SchedulerException from one scheduler ends the loop before the remaining ones.
            for (Iterator it=map.values().iterator();it.hasNext();){
                Scheduler scheduler = (Scheduler) it.next();
                if (scheduler!=null)
                    scheduler.shutdown(true);
            }
        }catch(SchedulerException e){
            e.printStackTrace();
        }
    }

    /**
     * 初始化任务调度器
     */
    public void init(FilterConfig config)throws ServletException {
        String isRunJob = ToftConfig.getConfig().getInitParam("isRunJob");
        // Any value other than exactly "true", including "TRUE" or a missing parameter, leaves
        // jobs off.
        if(isRunJob==null || isRunJob.equals("") || !"true".equals(isRunJob)){
            return;
        }
        
      //初始化定时任务内表的表名前缀
        QuartzTablePrefix.initTablePrefix();
        
        //清理掉任务的锁记录
        this.cleanLock();
        
        // Only account type "1" gets a scheduler; ToftJobUtils looks it up under the same key.
        String accountType = "1";
        SchedulerFactory factory = new StdSchedulerFactory();
        // account "1": /quartz.properties names ToftConnectionProvider (dataSourceType=1) as the scheduler's data source
        Scheduler scheduler = null;
        try {
            scheduler = factory.getScheduler();
        
            // Read from the filter config, not ToftConfig; parseBoolean turns null, or anything
            // but "true" ignoring case, into false.
            if (Boolean.parseBoolean(config.getInitParameter("SAVE_JOB_EXECUTION_INFO"))) {
                // 将作业的执行信息入库
                JobExecutionMonitor.startSaveJobExecutionInfo();
            }
            // 监听全局的的任务执行。
            scheduler.addGlobalJobListener(new JobExecutionListener());
        } catch (SchedulerException e) {
            // A failure while creating or configuring leaves scheduler null, so nothing is started
            // or stored.
            scheduler = null;
        }
        
        try {
            if (scheduler != null) {
                // Stored only after start succeeds, so getSched never returns a scheduler that
                // failed to start.
                scheduler.start();
                setSched(accountType, scheduler);            
            }
        } catch (SchedulerException ex) {
        }
        
    }
    
    /**
     * 清理任务的锁记录.
     * 系统重新启动后会调用此方法.
     * 用来处理在作业注册的时候,数据库加锁成功后,在执行时数据库突然断电或断网,作业的锁记录没有被及时清理掉,导致下次作业无法再执行的问题
     */
    public void cleanLock(){
    	// Lock rows are cleared in the account type "1" database, the same one ToftStatefullJob
    	// uses unless job data names another.
    	String acountType = "1";
        Connection connection = null;
        String tableName = QuartzTablePrefix.getTablePrefix() + "sys_job_lock";
        
        try{
        	//获取数据库连接进行删除,
        	//这里是清除job的lock记录                       
        	connection = DbUtils.getConnection(acountType);
        	// No WHERE clause, so every lock row is removed; this runs before the scheduler
        	// starts, so no job of this process can hold a lock yet.
        	String sql = "delete from " + tableName;
            SqlUtils.execute(sql,connection);
            ToftLogger.info("成功清理任务的锁记录 ");            
        }catch(Exception ex){
        	ToftLogger.error("清理任务锁记录失败");
        	ex.printStackTrace();
        }finally{
        	try {
        		DbUtils.freeConnection(connection);
        	} catch (DBException e) {
        		e.printStackTrace();
        	}
        }
    	
    }

}
