/*
 * Backs the online-user page. doSelect reads "sysid" and asks UserOnLine for that system's online
 * users, or for the default system's users when the parameter is missing or empty, then stores the
 * list as the context result.
 */
package com.altedex.core2.integration.onLineUser;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类描述：在线用户操作类<br>
 */
@SuppressWarnings("rawtypes")
public class UserOnLineOperate extends AbstractService {

    @Override
    public void processor() throws ToftException {
        TableUtils utils = TableUtils.getUtils("Integration");
        String title = utils.execute();
        getContext().dataResult.setMessage(title);
    }

    /**
     * 描述：获取在线用户列表<br>
     */
    public void doSelect() throws ToftException {
        UserOnLine uol = new UserOnLine();
        List result = new ArrayList();
        Map map = getContext().getAllParams();
        String pk = map.get("sysid") == null ? "" : map.get("sysid").toString();
        // An empty "sysid" is treated the same as an absent one.
        if (pk.equals(""))
            result = uol.getUser(uol.getDefaultSysId());
        else
            result = uol.getUser(pk);
        getContext().dataResult.setResult(result);
    }
}
