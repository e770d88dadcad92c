/*
 * Publishes the keys of the configured data-source map to the servlet context when the filter
 * starts; destroy has nothing to release.
 */
package com.altedex.core2.dao.init;

import com.altedex.core2.ToftConfig;
import com.altedex.core2.mvc.IToftInit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;

/**
 * 类描述：多账户初始化<br>
 */
public class MultiAccountInit implements IToftInit {

    @Override
    public void destroy() {
        // 不需要处理任何
    }

    @Override
    public void init(FilterConfig config) throws ServletException {
        // 初始化账户信息
        Iterator it = ToftConfig.getConfig().getDataSources().keySet().iterator();
        List accounts = new ArrayList();
        while (it.hasNext()) {
            accounts.add(it.next());
        }
        // Stored once in application scope, so every request and session sees the same list, in
        // the order the key set's iterator yields.
        config.getServletContext().setAttribute("accounts", accounts);
    }

}
