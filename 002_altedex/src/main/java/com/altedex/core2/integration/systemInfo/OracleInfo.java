/*
 * Collects Oracle session counts from v$session: sessions and active sessions opened by this
 * machine's OS user under the current database user, plus totals for the whole instance. Each
 * count comes from its own selectOne query and is stored under currentSys, currentSysActive, total
 * and active.
 */
package com.altedex.core2.integration.systemInfo;

import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.database.DbUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

public class OracleInfo implements IDBInfo
{

    public Map getDbInfo()
    {

        Map map = new HashMap();
       
        try
        {
            // 当前机器在数据库上的连接数

            Connection conn = DbUtils.getConnection("1");

            // Matches osuser against the local host name and username against the schema user from
            // the connection metadata.
            String thisSystemCount = "SELECT count(*) as CONNUM FROM v$session ss  WHERE ss.osuser='" + getMachneName()
                    + "' and ss.username='" + conn.getMetaData().getUserName() + "'";

            String thisSystemActiveCount = "SELECT count(*) as CONNUM FROM v$session ss  WHERE ss.STATUS ='ACTIVE' and ss.osuser='"
                    + getMachneName() + "' and ss.username='" + conn.getMetaData().getUserName() + "'";

            String totalCount = "select count(*) as CONNUM from v$session";

            String totalActiveCount = "select count(*) as CONNUM from v$session ss where ss.STATUS ='ACTIVE'";

            Map thisSys = SqlUtils.selectOne(thisSystemCount, DbUtils.getConnection("1"));

            Map thisSysActive = SqlUtils.selectOne(thisSystemActiveCount, DbUtils.getConnection("1"));

            Map total = SqlUtils.selectOne(totalCount, DbUtils.getConnection("1"));

            Map totalActive = SqlUtils.selectOne(totalActiveCount, DbUtils.getConnection("1"));

            // 当前机器连接总数
            map.put("currentSys", thisSys.get("CONNUM"));
            // 当前机器活动连接总数
            map.put("currentSysActive", thisSysActive.get("CONNUM"));
            // 数据库连接总数
            map.put("total", total.get("CONNUM"));
            // 数据库活动连接总数
            map.put("active", totalActive.get("CONNUM"));
            
            DbUtils.freeConnection(conn);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return map;
    }

    private String getMachneName() throws UnknownHostException
    {
        return InetAddress.getLocalHost().toString().split("/")[0];
    }

}
