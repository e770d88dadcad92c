/*
 * Passes the filter's "userNumber" init-parameter, as a raw string, to UserNumberCtrl as the
 * maximum user count when the filter starts. If the parameter is absent, the value passed is null.
 * destroy does nothing.
 */
package com.altedex.core2.dao.init;

import com.altedex.core2.control.UserNumberCtrl;
import com.altedex.core2.mvc.IToftInit;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;

/**
 * 类描述：获取配置文件中用户数并设置到容器中<br>
 */
public class UserControl implements IToftInit {

    @Override
    public void destroy() {
        // 不需要处理任何
    }

    @Override
    public void init(FilterConfig config) throws ServletException {
        // 获取配置文件中最大用户数
        String maxNumber = config.getInitParameter("userNumber");

        // 让用户控制类控制用户数
        UserNumberCtrl.setMaxNumber(maxNumber);
    }
}
