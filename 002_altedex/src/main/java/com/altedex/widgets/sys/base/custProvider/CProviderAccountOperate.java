/*
 * Service methods behind CProviderAccountAction for the accounts handled by the CProviderAccount
 * table utility. Reads return all rows, or rows filtered by id and orgcode. Writes go through
 * TableUtils.execute and store its return string as the message. Insert and update first reject an
 * accountcode already held by an active sys_clientaccount row, and update checks this only when
 * the code actually changes.
 */
package com.altedex.widgets.sys.base.custProvider;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * Service层逻辑
 */
public class CProviderAccountOperate extends AbstractService {

    public CProviderAccountOperate() {
        super();
    }

    /**
     * 完成操作
     * @throws ToftException
     */
    public void processor() throws ToftException {
        // Lists all rows with no filter; the action's default branch publishes them.
        List rs = TableUtils.getUtils("CProviderAccount").doSelect();
        getContext().dataResult.setResult(rs);
    }

     /**
     * 做查询操作
     * @throws ToftException
     */
     public void doQuery() throws ToftException {
        Map allParams = getContext().getAllParams();
        String sys_clientafford_id = allParams.get("id")==null?"":(String)allParams.get("id");
        String orgCode = allParams.get("orgcode")==null?"":(String)allParams.get("orgcode");

        TableUtils tile = TableUtils.getUtils("CProviderAccount");

        // Each filter is appended as an and-fragment only when its parameter is non-empty, so with
        // neither set the full select is returned.
        String whereSql = "";
        if(!"".equals(sys_clientafford_id)){
            whereSql += " and a.id_sys_clientafford ='"+escapeSql(sys_clientafford_id)+"'";
        }

        if(!"".equals(orgCode)){
            whereSql += " and b.orgcode= '"+escapeSql(orgCode)+"' ";
        }
        List rs = tile.doSelect(whereSql);
        getContext().dataResult.setResult(rs);
    }

    /**
     * 插入操作
     * @throws ToftException
     */
    public void doInsert() throws ToftException {

        // Put into the shared parameters ahead of the write, so the row is submitted with flag and
        // status 1.
        getContext().getAllParams().put("flag", "1");
        getContext().getAllParams().put("status", "1");
        doCheckCPAccount();
        String result = TableUtils.getUtils("CProviderAccount").execute();
        getContext().dataResult.setMessage(result);
    }

    /**
     * 更新操作
     * @throws ToftException
     */
    public void doUpdate() throws ToftException {
        updateCheck();
        String result = TableUtils.getUtils("CProviderAccount").execute();
        getContext().dataResult.setMessage(result);
    }

    /**
     * 删除操作
     * @throws ToftException
     */
    public void doDelete() throws ToftException {
        String result = TableUtils.getUtils("CProviderAccount").execute();
        getContext().dataResult.setMessage(result);
    }

    /**
     * 逻辑删除操作
     * @throws ToftException
     */
    public void doLogicDelete() throws ToftException {
        // Overwrites operant with 2 in the shared parameters, so execute receives the update code
        // rather than 6.
        getContext().getAllParams().put("operant", "2");
        String result = TableUtils.getUtils("CProviderAccount").execute();
        getContext().dataResult.setMessage(result);
    }

    /**
     * 检查提交的客商账号是否已存在，已存在时抛出异常
     *
     * @return true表示没有重复数据
     */
    private boolean doCheckCPAccount() throws ToftException{
        Map allParams = getContext().getAllParams();
        Connection connection = getContext().getConn();
        String accountcode =allParams.get("accountcode")==null?"":(String)allParams.get("accountcode");
        // Only active rows (status 1, flag 1) count, and a single match throws with message key
        // sys_cpmqs_0001 and the code as argument; the method never returns false.
        String query = "select id from sys_clientaccount where status='1' and flag='1' and accountcode='"+escapeSql(accountcode)+"'";
        List rs_id = SqlUtils.select(query, connection);
        if (rs_id != null && rs_id.size() != 0) throw ToftException.ThrowToftException("sys_cpmqs_0001", new Object[]{accountcode});
        return true;
    }

    /**
     * 检查更新操作客商账号是否已存在
     * @return 返回检查结果，true表示没有重复数据
     * @throws ToftException
     */
    private boolean updateCheck() throws ToftException{
        Map allParams = getContext().getAllParams();
        Connection connection = getContext().getConn();
        String id = allParams.get("id") == null ? "" : (String) allParams.get("id");
        String accountcode = allParams.get("accountcode") == null ? "" : (String) allParams.get("accountcode");

        String query = "select accountcode from sys_clientaccount where status='1' and flag='1' and id='" + escapeSql(id) + "'";
        List rs = SqlUtils.select(query, connection);

        // Keeping the stored accountcode skips the check, because the row would match itself; a
        // changed code must be unused. An id with no active row skips checking entirely.
        if (rs != null && rs.size() > 0) {
            Map dbMap = (HashMap) rs.get(0);
            String dbaccountcode = dbMap.get("ACCOUNTCODE") == null ? "" : dbMap.get("ACCOUNTCODE").toString();
            if(!accountcode.equals(dbaccountcode)){
                doCheckCPAccount();
            }
        }
        return true;
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeSql(String value) {
        // Doubles single quotes, e.g. it's becomes it''s, so the value cannot end the quoted
        // literal early.
        return value.replace("'", "''");
    }
}
