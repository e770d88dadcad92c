/*
 * Reads the id, code or name of the current user from the ToftContext that
 * ToftContext.getToftContext() returns. Each method returns an empty string when no context is
 * available, and otherwise reads one field from the context's user info.
 */
package com.altedex.widgets.workflow.utils;

import com.altedex.core2.ToftContext;

/**
 * <code>FacadeUtil</code>获取当前登录用户信息<br>
 * 
 */
public class FacadeUtil {

    /**
     * 获取当前登录人用户ID
     * 
     * @return 返回当前登录人用户ID
     */
    public static String getCurrentUserId() {
        String userId = "";
        ToftContext toftContext = ToftContext.getToftContext();
        if (null != toftContext) {
            // The context is expected to carry user info; if getUserInfo returned null, this line
            // would throw NullPointerException.
            userId = toftContext.getUserInfo().getUserId();
        }
        return userId;
    }

    /**
     * 获取当前登录人用户CODE
     * 
     * @return 返回当前登录人用户CODE
     */
    public static String getCurrentUserCode() {
        String userCode = "";
        ToftContext toftContext = ToftContext.getToftContext();
        if (null != toftContext) {
            userCode = toftContext.getUserInfo().getUserCode();
        }
        return userCode;
    }

    /**
     * 获取当前登录人用户Name
     * 
     * @return 返回当前登录人用户Name
     */
    public static String getCurrentUaerName() {
        String userName = "";
        ToftContext toftContext = ToftContext.getToftContext();
        if (null != toftContext) {
            userName = toftContext.getUserInfo().getUserName();
        }
        return userName;
    }
}
