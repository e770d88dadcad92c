/*
 * Reads org.quartz.jobStore.tablePrefix from /quartz.properties on the classpath and caches it in
 * a static field; both accessors go through initTablePrefix, so the first call loads the file.
 * When the key is absent, the field stays null and the file is read again on every call.
 */
package com.altedex.ext2.quartz;

import com.altedex.utils.ToftLogger;

import java.util.Properties;

/**
 * <p><b>功能说明:</b>读取quartz.properties的配置信息，如果没有配置，将不做任何处理;如果有配置，就获取配置值并内存记录在案
 *
 */
public class QuartzTablePrefix {

	private static String tablePrefix = null;
	
	public static String getTablePrefix(){
		return initTablePrefix();
	}
	
	/**
	* 初始化任务调度表的前缀名
	*/
	public static String initTablePrefix()
	{
		if (tablePrefix == null)
		{
			Properties prop = new Properties();
			try {
				prop.load(QuartzTablePrefix.class.getResourceAsStream("/quartz.properties"));
			} catch (Exception e) {
				ToftLogger.error("读取文件失败 : " + QuartzTablePrefix.class.getResourceAsStream("/quartz.properties"));
				e.printStackTrace();
			}
			
			if (prop.containsKey("org.quartz.jobStore.tablePrefix"))
			{
				tablePrefix = prop.getProperty("org.quartz.jobStore.tablePrefix");
				ToftLogger.debug("任务调度表前缀名：" + tablePrefix);
			}else
			{
				ToftLogger.debug("未配置任务调度表的前缀名");
			}
		}
		
		return tablePrefix;
	}
}
