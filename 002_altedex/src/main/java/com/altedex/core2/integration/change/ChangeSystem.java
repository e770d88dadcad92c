/*
 * Switches the temporary database target to an integration system's stored connection and checks
 * that it can be reached. changeDataBase reads DB_URL, DB_USERNAME and DB_PASSWORD from the
 * sys_integration row with the given id, using data source "1". It registers them through
 * DBConnection.setTempDBInfo only when a row was found. It then always hands them to testDataBase,
 * whose boolean becomes the result.
 */
package com.altedex.core2.integration.change;

import com.altedex.core2.DBException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.database.ConnectionDesc;
import com.altedex.core2.dao.database.DBConnection;
import com.altedex.core2.dao.database.DbUtils;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：切换数据库，测试数据库连接<br>
 */
public class ChangeSystem {

    /**
     * 描述：切换数据库
     * @param pk
     */
    public boolean changeDataBase(String pk) {
        // 转义单引号，防止SQL注入
        String select = "select * from sys_integration where id='" + String.valueOf(pk).replace("'", "''") + "'";

        String url = "";
        String username = "";
        String password = "";
        // Stays 0 when the query finds no row or throws, so no temp info is set and blank url,
        // username and password go to the test.
        int isvalue = 0;
        try {
            ArrayList at = SqlUtils.select(select, DbUtils.getConnection("1"));
            if (at.size() > 0) {
                isvalue = 1;
                Map m = (Map) at.get(0);
                url = String.valueOf(m.get("DB_URL"));
                username = String.valueOf(m.get("DB_USERNAME"));
                // A null password becomes the empty string rather than the text "null" that
                // String.valueOf would give.
                password = m.get("DB_PASSWORD") == null ? "" : String.valueOf(m.get("DB_PASSWORD"));
            }
        } catch (DBException e) {
            e.printStackTrace();
        }
        Map dbInfo = new HashMap();
        dbInfo.put("id", pk);
        dbInfo.put("url", url);
        dbInfo.put("userName", username);
        dbInfo.put("password", password);

        if (isvalue != 0) {
            DBConnection.setTempDBInfo(dbInfo);
        }
        return testDataBase(url, username, password);
    }

    /**
     * 描述：测试数据库连接
     */
    public boolean testDataBase(String url, String username, String password) {
        boolean isValue = false;
        try {
            // If getConn throws, the result is false; if only close throws, the result is still
            // true.
            Connection conn = new ConnectionDesc().getConn(url, username, password);
            if (conn != null) {
                isValue = true;
            }
            if (conn != null) {
                conn.close();
            }
        } catch (Exception ex) {
        }
        return isValue;
    }

}
