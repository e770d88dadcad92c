package com.altedex.ext2.quartz;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.database.DbUtils;

import java.sql.Connection;
import java.util.Map;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * <p><b>功能说明: </b>实现TOFT2.0中的job.
 */

public abstract class ToftDaoJob  implements Job {
    /** acountType */
    private String acountType = "1";
    
    /** JobDataMap中账户类型参数的键名 */
    public static final String ACOUNTTYPE_SIGN = "acount_TYPE_SIGN";
    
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

        try {            
            // A value in the job data overrides the default "1" and stays on this instance for
            // later uses.
            String acountType2 = jobDataMap.getString(ACOUNTTYPE_SIGN);
            if(acountType2!=null){
                acountType = acountType2;
            }
            
            //在这里控制事务
            int tId = -1;
            Connection conn = null;            
            
            try{
                // The subclass work runs inside one transaction; tId set to -1 after commit tells
                // the finally block not to roll back.
                tId = DbUtils.transactionBegin(acountType);
                conn = DbUtils.getConnection(tId);
                this.execute(jobDataMap,conn);
                DbUtils.transactionCommit(tId);
                tId = -1;
                
            }finally{
                // Cleanup runs only when commit was not reached; after a successful commit the
                // connection is not freed here.
                if (tId > -1){
                    DbUtils.transactionRollback(tId);
                    DbUtils.freeConnection(conn);
                }                    
            }            
            
        } catch (ToftException e) {
            // Only ToftException is converted; runtime exceptions from the subclass still pass
            // through the rollback in finally.
            throw new JobExecutionException(e.convertMessage());
        } 
    }

    /**
     * 替换原方法用.
     * Called the &lt;code&gt;{@link org.quartz.Scheduler}&lt;/code&gt; when a
     * &lt;code&gt;{@link org.quartz.Trigger}&lt;/code&gt; fires that is associated
     * with the &lt;code&gt;Job&lt;/code&gt;.
     * @param dataMap JobDataMap 用户自定义参数的map.
     * @param conn Connection 数据库连接(此连接为事务处理,如果需要自己另开连接,可自行处理).
     */
    public abstract void execute(Map dataMap,Connection conn) throws ToftException;

}
