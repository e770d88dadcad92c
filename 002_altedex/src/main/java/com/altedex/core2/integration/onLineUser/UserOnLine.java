/*
 * Fetches the online users of an integration system, and also serves this system's own online
 * users to remote callers. getUser looks up the system's SYS_ADDRESS in sys_integration and calls
 * getOnlineUser at that address through RmiClient. getOnlineUser flattens UserNumberCtrl's list
 * into a map keyed "size" and "0" to "n-1", which getUser unpacks back into a list.
 * getDefaultSysId supplies an id when none is chosen.
 */
package com.altedex.core2.integration.onLineUser;

import com.altedex.core2.DBException;
import com.altedex.core2.UserInfo;
import com.altedex.core2.control.UserNumberCtrl;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.core2.integration.remote.RmiClient;
import com.altedex.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：获取在线用户，先根据系统id获取地址然后生成url然后调用远程方法<br>
 */
@SuppressWarnings("rawtypes")
public class UserOnLine {

    /**
     * 描述：获取在线用户(返回的是封装用户信息的Map的List，并没有post、org等信息)<br>
     */
    public List getUser(String id) {
        // Returned empty when no row matches or when any step throws, including on a null remote
        // reply.
        List<UserInfo> user = new ArrayList<UserInfo>();
        RmiClient client = new RmiClient();
        // 转义单引号，防止SQL注入
        String url = "select SYS_NAME,SYS_ADDRESS from sys_integration where id='" + String.valueOf(id).replace("'", "''") + "'";
        try {
            ArrayList userInfoList = SqlUtils.select(url, DbUtils.getConnection("1"));
            if (userInfoList.size() > 0) {
                Map m = (Map) userInfoList.get(0);
                String systemId = String.valueOf(m.get("SYS_NAME"));
                String url_ = String.valueOf(m.get("SYS_ADDRESS"));
                Map map = (Map) client.execute(url_, "com.altedex.core2.integration.onLineUser.UserOnLine", "getOnlineUser", new Object[] {});
                // size arrives as a string and is parsed back; with size 3, the entries under "0",
                // "1" and "2" are read in order.
                int size = Integer.parseInt((String) map.get("size"));
                List list1 = new ArrayList();
                for (int i = 0; i < size; i++) {
                    // A key left out remotely for a null user yields a null element here, so the
                    // list length still equals size.
                    list1.add(map.get(String.valueOf(i)));
                }
                return list1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * 描述：获取默认查询系统id<br>
     */
    public String getDefaultSysId() {
        // Takes the ID of a single sys_integration row via rownum=1; on a database error the empty
        // string is returned.
        String url = "select ID from sys_integration where rownum=1 order by id";
        String id = "";
        try {
            Map m = SqlUtils.selectOne(url, DbUtils.getConnection("1"));
            id = String.valueOf(m.get("ID"));
        } catch (DBException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 描述：给别的系统远程调用获取在线用户<br>
     */
    public Map getOnlineUser() {
        List<UserInfo> user = UserNumberCtrl.getAllUserInfo();

        Map userInfo = new HashMap();
        // Counts every list entry, including null users that get no key below.
        userInfo.put("size", String.valueOf(user.size()));
        if ((user != null) && (user.size() > 0)) {
            for (int i = 0; i < user.size(); i++) {
                UserInfo userInfoNew = user.get(i);
                if (userInfoNew != null) {
                    Map map = getMapUserInfo(userInfoNew);
                    userInfo.put(String.valueOf(i), map);
                }
            }
        }
        return userInfo;
    }

    /**
     * 描述：封装Map<br>
     * @param info
     */
    private Map getMapUserInfo(UserInfo info) {
        Map userInfo = new HashMap();
        userInfo.put("USERID", info.getUserId());
        userInfo.put("LOGINNAME", info.getLoginName());
        userInfo.put("USERNAME", info.getUserName());
        userInfo.put("ORGNAME", info.getOrgName());
        userInfo.put("UNITNAME", info.getUnitName());
        userInfo.put("URL", info.getUrl());
        // The login time travels as formatted text rather than as a date object.
        userInfo.put("loginTime", DateTimeUtils.formatDate(info.getLoginTime(), "yyyy-MM-dd HH:mm:ss"));
        userInfo.put("UUID", info.getUuid());
        return userInfo;
    }
}
