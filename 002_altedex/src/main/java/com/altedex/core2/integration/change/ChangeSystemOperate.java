/*
 * Switches the session's current integration system and builds the system list for display.
 * doSelect takes the target id from "sysid", else from the session's "currentDB", else "1". It
 * stores that id in the session, tries the switch through ChangeSystem, and falls back to "1" when
 * the connection test fails. It then appends a built-in entry with id "1" to the Integration rows
 * and marks the row matching the session id as in use.
 */
package com.altedex.core2.integration.change;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：集成系统切换操作类<br>
 */
@SuppressWarnings("rawtypes")
public class ChangeSystemOperate extends AbstractService {

    @Override
    public void processor() throws ToftException {
        TableUtils utils = TableUtils.getUtils("Integration");
        String title = utils.execute();
        getContext().dataResult.setMessage(title);
    }

    /**
     * 描述：获取集成系统列表<br>
     */
    public void doSelect() throws ToftException {
        TableUtils utils = TableUtils.getUtils("Integration");
        Map map = getContext().getAllParams();
        Object currentObj = getContext().getRequest().getSession().getAttribute("currentDB");
        String current = currentObj != null ? String.valueOf(currentObj) : "1";
        String pk = map.get("sysid") == null ? current : map.get("sysid").toString();

        // 先移除以前使用和输入的
        getContext().getRequest().getSession().removeAttribute("currentDB");
        getContext().getRequest().getSession().setAttribute("currentDB", pk);

        // 消除以前的影响
        boolean r = new ChangeSystem().changeDataBase(pk);
        // A failed switch resets the session to "1", so the marking below follows the fallback
        // rather than the requested id.
        if (!r)
            getContext().getRequest().getSession().setAttribute("currentDB", "1");

        String currentDbObj = String.valueOf(getContext().getRequest().getSession().getAttribute("currentDB"));

        List result = utils.doSelect();

        // 插入默认集成中心
        Map defaultSys = new HashMap();
        defaultSys.put("id", "1");
        defaultSys.put("sysName", "集成中心");
        defaultSys.put("sysAddress", "---");
        defaultSys.put("dbUrl", "---");
        defaultSys.put("dbUsername", "---");
        defaultSys.put("dbPassword", "---");

        result.add(defaultSys);

        List resultS = new ArrayList();

        for (int i = 0; i < result.size(); i++) {
            Map dims = (Map) result.get(i);
            // Ids are compared as trimmed strings, so a table id of 5 matches the session value
            // "5".
            if (String.valueOf(dims.get("id")).trim().equals(currentDbObj)) {
                dims.put("useFlag", "使用中");
            } else {
                dims.put("useFlag", "未使用");
            }
            resultS.add(dims);
        }

        String flag = r ? "true" : "false";
        // Selecting "1" always reports success, whatever the connection test returned.
        if (pk.equals("1")) {
            flag = "true";
        }

        getContext().dataResult.setResult(result);

        // The message is set only on an explicit switch request, so a plain listing carries no
        // "msg".
        if (map.get("sysid") != null)
            getContext().dataResult.setMessage(flag);
    }
}
