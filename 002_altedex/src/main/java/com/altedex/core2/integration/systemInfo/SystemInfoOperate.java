/*
 * Service with two entry points: processor runs the "Integration" table utility's execute and
 * reports the returned text as the message, while doSelect returns the system information list
 * collected from all registered systems.
 */
package com.altedex.core2.integration.systemInfo;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.List;

public class SystemInfoOperate extends AbstractService
{

    @SuppressWarnings("unchecked")
    public void processor() throws ToftException
    {
        String result = TableUtils.getUtils("Integration").execute();
        this.getContext().dataResult.setMessage(result);
    }

    @SuppressWarnings("unchecked")
    public void doSelect() throws ToftException
    {

        SystemInfoImpl si = new SystemInfoImpl();

        List resultList = si.getAllSysinfo();
        this.getContext().dataResult.setResult(resultList);
    }

}
