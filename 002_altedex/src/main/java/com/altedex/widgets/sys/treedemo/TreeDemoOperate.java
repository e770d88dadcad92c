/*
 * Serves the tree demo from the TreeDemo table utility, setting its operator to tree mode on every
 * call. getTree selects the rows whose parentid matches the request and wraps each one as a node.
 * Each node holds a treeinfo map of id and name plus the full row, and the parentid and the node
 * list go into the request's result attribute. insert, update and delete each run execute and put
 * its returned string there.
 */
package com.altedex.widgets.sys.treedemo;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import flex.messaging.io.ArrayList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 名称<br>
 * TreeDemoOperate<br>
 * <p/>
 * 简述<br>
 * 树形结构demo处理类<br>
 * <p/>
 * 类型<br>
 * JAVA<br>
 */
public class TreeDemoOperate extends AbstractService {
    public void processor() throws ToftException{

    }
    public void getTree() throws ToftException{
        String parentid = getContext().getRequest().getParameter("parentid");
        // children uses the ArrayList imported from flex.messaging.io, not the java.util one.
        List children = new ArrayList();
        TableUtils tu = TableUtils.getUtils("TreeDemo");
        tu.getOperator().isTree = true;
        // TreeDemoAction calls getTree only when parentid is non-empty; the value is trimmed and
        // its single quotes doubled before it goes into the filter literal.
        List result = tu.doSelect("and parentid ='" + parentid.trim().replace("'", "''") + "'",null);
        int count = result.size();
        for(int i = 0; i < count; i ++){
            Map data = (Map) result.get(i);
            // Rows must hold id and name as strings or null, otherwise these casts throw
            // ClassCastException.
            Object node = packageTreeNode((String)data.get("id"),(String) data.get("name"), data);
            children.add(node);
        }
        Map back = new HashMap();
         back.put("parentid",parentid);
         back.put("children",children);
        getContext().getRequest().setAttribute("result",back);
    }

    public void insert() throws ToftException{
        TableUtils tu = TableUtils.getUtils("TreeDemo");
        tu.getOperator().isTree = true;
        String result = tu.execute();
        getContext().getRequest().setAttribute("result",result);
    }

    public void update() throws ToftException{
        TableUtils tu = TableUtils.getUtils("TreeDemo");
        tu.getOperator().isTree = true;
        String result = tu.execute();
        getContext().getRequest().setAttribute("result",result);
    }

    public void delete() throws ToftException{
        TableUtils tu = TableUtils.getUtils("TreeDemo");
        tu.getOperator().isTree = true;
        String result = tu.execute();
        getContext().getRequest().setAttribute("result",result);
    }

    /**
     * 相关生成封装成树形访问数据模型的方法
     * @param id 树数据的 ID
     * @param name 树数据的名称
     * @param data 完整数据
     * @return 含 treeinfo 和 dataObj 的节点
     */
    private Map packageTreeNode(String id,String name,Object data){
        Map treeinfo = new HashMap();
        treeinfo.put("id",id);
        treeinfo.put("name",name);
        Map node = new HashMap();
        node.put("treeinfo",treeinfo);
        node.put("dataObj",data);
        return node;
    }
}
