/*
 * Supplies report-engine JDBC connections from DbUtils under key "1". A null connection is turned
 * into an exception that this method catches itself, so whenever no connection is obtained, the
 * caller gets null and the message is logged.
 */
package com.altedex.widgets.report;

import com.runqian.report4.usermodel.IConnectionFactory;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.utils.ToftLogger;

import java.sql.Connection;

/**
 * @ClassName: SDCConnectionFactory
 * @Package: com.altedex.widgets.report
 * @Description:
 * <pre>
 * 报表使用的JDBC连接工厂，获取失败时返回null
  </pre>
 */
public class SDCConnectionFactory implements IConnectionFactory
{
    public SDCConnectionFactory() {}

    public Connection getConnection() throws Exception
    {
        try
        {
            Connection conn = DbUtils.getConnection("1");
            if (conn == null) {
                throw ToftException.ThrowToftException("JDBC连接工厂没有获取到连接");
            }

            return conn;
        } catch (Exception e) {
            ToftLogger.error(e.getMessage()); e.printStackTrace();
        }
        // Reached after any failure, including the null-connection case above.
        return null;
    }
}
