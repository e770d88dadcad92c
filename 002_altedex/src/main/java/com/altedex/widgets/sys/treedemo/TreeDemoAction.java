/*
 * Dispatches tree demo requests: a parentid with no operant loads that node's children and returns
 * tree, insert, update or delete call the service method of that name and return it, and anything
 * else returns select.
 */
package com.altedex.widgets.sys.treedemo;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

/**
 * 名称<br>
 * TreeDemoAction<br>
 * <p/>
 * 简述<br>
 * 树形结构demo动作类.<br>
 * <p/>
 * 类型<br>
 * JAVA<br>
 */
public class TreeDemoAction extends CoreAction{
    public String execute() throws ToftException {
        String parentid = getRequest().getParameter("parentid");
        String operant = getRequest().getParameter("operant");
        if(parentid != null && !"".equals(parentid) && (operant == null || "".equals(operant)))
            return getChildrenTreeJson();
        else if("insert".equals(operant) || "update".equals(operant) || "delete".equals(operant)){
            // The operant serves both as service method name and as return value, which is why
            // only the three words checked above reach here.
            callServiceProxy("TreeDemoOperate",operant);
            return operant;
        }
        return "select";
    }

    /**
     * 取得子节点数据,并返回成树形数据结构JSON格式.
     */
    public String getChildrenTreeJson() throws ToftException{
        callServiceProxy("TreeDemoOperate","getTree");
        return "tree";
    }
}
