package com.altedex.core2.integration.systemInfo;

import java.util.Map;

/**
 * Source of database connection counts for the monitoring page.
 */
public interface IDBInfo
{
    /**
     * 取得数据库的信息 Map 包括 当前系统连接数、当前系统的活动连接数、总连接数、活动总连接数
     */
    public Map getDbInfo();

}
