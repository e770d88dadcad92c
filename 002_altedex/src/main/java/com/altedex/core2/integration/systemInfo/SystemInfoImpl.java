/*
 * Implements ISystemInfo by combining Oracle session counts from OracleInfo with JVM memory
 * figures from Runtime, and gathers the same data from every registered peer system. getAllSysinfo
 * reads each SYS_NAME and SYS_ADDRESS from sys_integration, calls getSystemInfo at that address
 * through RmiClient, and tags each reply with the system name.
 */
package com.altedex.core2.integration.systemInfo;

import com.altedex.core2.DBException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.core2.integration.remote.RmiClient;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemInfoImpl implements ISystemInfo
{

    public Map getDbInfo()
    {

        OracleInfo oi = new OracleInfo();
        return oi.getDbInfo();
    }

    public Map getSystemInfo()
    {
        // Memory entries are added to the map from OracleInfo, so the result holds the session
        // counts plus totalMemory and freeMemory, both byte counts as decimal strings.
        Map map = getDbInfo();
        Runtime run = Runtime.getRuntime();

        // 总内存
        map.put("totalMemory", String.valueOf(run.totalMemory()));
        // 未用内存
        map.put("freeMemory", String.valueOf(run.freeMemory()));

        return map;
    }

    public List getAllSysinfo() throws DBException
    {
        List list = new ArrayList();
        RmiClient rc = new RmiClient();
        ArrayList li = SqlUtils.select("select SYS_NAME,SYS_ADDRESS from sys_integration ",
                DbUtils.getConnection("1"));

        for (int i = 0; i < li.size(); i++)
        {
            // A failing peer is printed and skipped, so the list can be shorter than the table
            // while keeping table order for the rest.
            try
            {
                Map map = (Map) li.get(i);

                String name = String.valueOf(map.get("SYS_NAME"));
                // 取得远程系统的SystemInfo
                Map resultMap = (Map) rc.execute(String.valueOf(map.get("SYS_ADDRESS")),
                        "com.altedex.core2.integration.systemInfo.SystemInfoImpl", "getSystemInfo", new Object[] {});
                resultMap.put("name", name);
                list.add(resultMap);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        return list;
    }

    private String getRemoteIp(String remoteUrl) throws UnknownHostException
    {
        String remoteName = remoteUrl.toLowerCase().replaceAll("https://", "").replaceAll("http://", "");

        if (remoteName.indexOf(":") > 0)
        {
            remoteName = remoteName.split(":")[0];
        }

        if (remoteName.indexOf("/") > 0)
        {
            remoteName = remoteName.split("/")[0];
        }
        return remoteName;

    }

    public Map getServerInfo()
    {
        Map map = new HashMap();
        Runtime run = Runtime.getRuntime();

        // 总内存
        map.put("totalMemory", String.valueOf(run.totalMemory()));
        // 未用内存
        map.put("freeMemory", String.valueOf(run.freeMemory()));

        return map;
    }

}
