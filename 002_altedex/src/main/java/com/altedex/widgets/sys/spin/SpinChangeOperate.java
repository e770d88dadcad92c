/*
 * Reads and changes a user's spin setting. doSelect, which processor also runs, loads the spin
 * column of the current user's sys_user row into the context attribute spin. update runs the
 * SpinChange table write and reselects the rows. It then records the new spin in the context and
 * in the session under TOFT_SPIN_USER.
 */
package com.altedex.widgets.sys.spin;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.List;
import java.util.Map;

/**
 * 名称<br>
 * SpinChangeOperate<br>
 * <p/>
 * 简述<br>
 * 用户 spin 切换-处理类.<br>
 * <p/>
 * 类型<br>
 * JAVA<br>
 */
public class SpinChangeOperate extends AbstractService {
    public void processor() throws ToftException{
        doSelect();
    }

    public void doSelect() throws  ToftException{
        TableUtils.getUtils("SpinChange");
        String userId = getContext().getUserInfo().getUserId();
        Map reuslt = SqlUtils.selectOne("select d.spin from sys_user d where d.id='" + userId + "'",getContext().getConn());
        getContext().addAttribute("spin",reuslt.get("SPIN"));
    }

    public void update() throws  ToftException{
        String spinName = (String)getContext().getParam("spinName");
        TableUtils tu = TableUtils.getUtils("SpinChange");
        String back = tu.execute();
        List result = tu.doSelect();
        getContext().dataResult.setMessage(back);
        getContext().dataResult.setResult(result);
        // The session attribute keeps the chosen spin for later requests, while the context
        // attribute is what SpinChangeAction puts into result.
        getContext().getRequest().getSession().setAttribute("TOFT_SPIN_USER",spinName);
        getContext().addAttribute("spin",spinName);
        System.out.print(result);
    }
}
