package com.altedex.ext2.quartz;

import com.altedex.core2.ToftException;

import java.util.Map;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * <p><b>功能说明: </b>实现TOFT2.0中的job.
 * 
 * <p>如果没有使用toftContext相关数据,尽量直接继承此类<br>
 */

public abstract class ToftSimpleJob  implements Job {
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
            // A non-null value overrides the account type used by subclasses through
            // getAcountType.
            String acountType2 = jobDataMap.getString(ACOUNTTYPE_SIGN);
            if(acountType2!=null){
                acountType = acountType2;
            }
          
            // No transaction or connection is opened here; the subclass handles its own database
            // access.
            this.execute(jobDataMap);            
        } catch (ToftException e) {
            throw new JobExecutionException(e.convertMessage());
        } 
    }

    /**
     * 替换原方法用.
     * Called the &lt;code&gt;{@link org.quartz.Scheduler}&lt;/code&gt; when a
     * &lt;code&gt;{@link org.quartz.Trigger}&lt;/code&gt; fires that is associated
     * with the &lt;code&gt;Job&lt;/code&gt;.
     * @param dataMap JobDataMap 用户自定义参数的map.
     */
    public abstract void execute(Map dataMap) throws ToftException;

}
