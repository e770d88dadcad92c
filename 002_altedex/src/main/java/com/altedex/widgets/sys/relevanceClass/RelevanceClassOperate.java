/*
 * Service for RelevanceClassAction over the RelevanceClass table utility: processor stores the
 * string from execute as the context message, which the action copies into the request, and
 * doSelect stores the queried list as the context result.
 */
package com.altedex.widgets.sys.relevanceClass;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.List;

/**
 * 名称<br>
 * RelevanceClassOperate<br>
 * <p/>
 * 简述<br>
 * 关联关系类别-处理类.<br>
 * <p/>
 * 类型<br>
 * JAVA<br>
 */
public class RelevanceClassOperate extends AbstractService {
    public void processor() throws ToftException{
        String result = TableUtils.getUtils("RelevanceClass").execute();
        getContext().dataResult.setMessage(result);
    }

    public void doSelect() throws  ToftException{
        List result = TableUtils.getUtils("RelevanceClass").doSelect();
        getContext().dataResult.setResult(result);
    }
}
