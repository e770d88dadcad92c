/*
 * Service that dispatches user-synchronisation requests: processor reads a system id and an
 * operation code from the request parameters, hands the work to a SynUser instance, and stores the
 * returned list as the context result. Operations without the "c" prefix resolve the peer address
 * through getHost(sysId), while "c"-prefixed ones target RmiServlet.hessianUrl. doSelect lists the
 * rows of the "Integration" table.
 */
package com.altedex.core2.integration.synUser;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.integration.remote.RmiServlet;
import com.altedex.core2.service.AbstractService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SynUserOperate extends AbstractService
{

    @SuppressWarnings("unchecked")
    public void processor() throws ToftException
    {
        SynUser synUser = new SynUser();

        // Missing parameters become empty strings, so an absent tempoperant matches no branch and
        // the result stays the initial empty list.
        Map map = this.getContext().getAllParams();
        // 系统标识
        String sysId = map.get("sysid") == null ? "" : map.get("sysid").toString();

        // 操作方式
        String taOperant = map.get("tempoperant") == null ? "" : map.get("tempoperant").toString();

        ArrayList resultList = new ArrayList();

        // The checks are separate ifs, but the codes are distinct strings, so at most one branch
        // runs for a request.
        if ("dlu".equals(taOperant)) // 下载远程用户
        {

            resultList = synUser.getRemoteUser(synUser.getHost(sysId));

        }
        if ("ulu".equals(taOperant)) // 上传本地用户
        {
            resultList = synUser.getLocalUser();
        }
        if ("uu".equals(taOperant)) // 上传用户
        {
            // The ids value is passed on as one string, and an absent ids parameter arrives as an
            // empty string.
            String pushArr = map.get("ids") == null ? "" : map.get("ids").toString();

            resultList = synUser.localToRemote(pushArr, synUser.getHost(sysId));
        }
        if ("du".equals(taOperant)) // 下载用户
        {
            String pullArr = map.get("ids") == null ? "" : map.get("ids").toString();

            resultList = synUser.remoteToLocal(pullArr, synUser.getHost(sysId));
        }

        if ("cdlu".equals(taOperant)) // 中心下载远程用户
        {

            resultList = synUser.getRemoteUser(RmiServlet.hessianUrl);

        }
        if ("culu".equals(taOperant)) // 上传回中心用户
        {
            resultList = synUser.getLocalUser();
        }
        if ("cuu".equals(taOperant)) // 中心上传用户
        {
            String localArr = map.get("ids") == null ? "" : map.get("ids").toString();

            resultList = synUser.localToRemote(localArr, RmiServlet.hessianUrl);
        }
        if ("cdu".equals(taOperant)) // 中心下载用户
        {
            String hostList = map.get("ids") == null ? "" : map.get("ids").toString();

            synUser.getHost(sysId);
            resultList = synUser.remoteToLocal(hostList, RmiServlet.hessianUrl);
        }
        this.getContext().dataResult.setResult(resultList);
    }

    @SuppressWarnings("unchecked")
    public void doSelect() throws ToftException
    {
        List list = TableUtils.getUtils("Integration").doSelect();
        this.getContext().dataResult.setResult(list);
    }

}
