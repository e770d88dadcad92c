package com.altedex.ext2.quartz;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.utils.UUIDHexGenerator;

import java.sql.Connection;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;

/**
 * <p><b>功能说明: </b>自定义job的相关语句.<br>
 */

public class ToftJobUtils {
    
    /**
     * 添加关联的子任务
     * @param conn
     * @param code 任务编码
     * @param name 任务名称
     * @param mainCode 所属的主任务编码 
     * @param param 任务参数
     * @throws ToftException
     */
    public static void addChildJob(Connection conn,String code,String name, String mainCode,String param) throws ToftException {
        
        //添加前台页面添加的任务进任务列表
        StringBuffer sb = new StringBuffer();
        sb.append("insert into ");
        // INSERT ... SELECT copies CLAZZ and uses the main job's ID as MAIN_ID; no row is inserted
        // when mainCode matches no SYS_JOB_MAIN row, and several rows are inserted if it matches
        // several.
        sb.append("SYS_JOB(ID,CODE,NAME,STYLE,PARAM,CLAZZ,MAIN_ID,STATUS,FLAG)  select '");
        // Child codes take the form mainCode_code, for example main "A1" and code "B" give "A1_B".
        sb.append(UUIDHexGenerator.generaterId()).append("','").append(escapeLiteral(mainCode)).append("_").append(escapeLiteral(code));
        sb.append("','").append(escapeLiteral(name)).append("','0','").append(escapeLiteral(param)).append("',CLAZZ,ID,'1','1'");                
        sb.append(" from SYS_JOB_MAIN where code = '").append(escapeLiteral(mainCode));
        sb.append("'");
        SqlUtils.execute(sb.toString(),conn);       
        
    }
    
    /**
     * 删除子任务
     * @param conn
     * @param code 任务编码
     * @param mainCode 主任务编码
     * @throws ToftException
     */
    public static void delChildJob(Connection conn,String code, String mainCode)throws ToftException{
        
        // The job is named by its code and the 13-digit start time (TimeConfigOperate.doStart); each "_"
        // of LIKE matches one character, so a child whose code only begins with this one is not found.
        String timerCode = (String)SqlUtils.selectValue("select t.trigger_name from qrtz_triggers t where t.job_name like '" + 
        		escapeLiteral(mainCode)  + "_" + escapeLiteral(code) + "_____________'", conn);
        if (timerCode != null && timerCode.length() > 0)
        {
        	Scheduler sched = QuartzInit.getSched("1");
            if (sched != null){
                try{
                    // Unscheduling errors are ignored so the timer flag update and job delete
                    // still run.
                    sched.unscheduleJob(timerCode, null);
                }catch(SchedulerException e){
                	
                }
            }
            
            String tableName = QuartzTablePrefix.getTablePrefix()  + "SYS_JOB_TIMER";
            SqlUtils.execute("update " + tableName + " set FLAG='0' where code='" + escapeLiteral(timerCode) + "'",conn);
        }                
        SqlUtils.execute("delete from SYS_JOB where code = '" + escapeLiteral(mainCode) + "_" + escapeLiteral(code) +"'",conn);
    }

    /**
     * 将值转换为SQL字符串常量的内容(单引号加倍)
     * @param value 原值
     * @return 转换后的值
     */
    private static String escapeLiteral(String value) {
        // Doubling quotes keeps values inside a single-quoted SQL literal, for example O'K becomes
        // O''K; null passes through unchanged.
        return value == null ? null : value.replace("'", "''");
    }

}
