package com.altedex.core2.integration.systemInfo;

import java.util.Map;

/**
 * Monitoring data exposed locally and fetched remotely by method name.
 */
public interface ISystemInfo
{
    /**
     * 取得数据库的信息 Map 包括 当前系统连接数、当前系统的活动连接数、总连接数、活动总连接数
     */
    public Map getDbInfo();
    
    /**
     *  取得系统信息MAP 包括 总内存、空闲内存、数据库连接总数、数据库连接数、活动数据库连接数
     */
    public Map getSystemInfo();
    
    /**
     * 返回服务器信息 MAp 包括 总内存、空闲内存
     */
    public Map getServerInfo();

}
