/*
 * Service behind RelevanceAction, backed by the Relevance table utility: processor stores the
 * string returned by execute as the context message, and doSelect stores the selected row list as
 * the context result.
 */
package com.altedex.widgets.sys.relevance;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.List;

/**
 * 名称<br>
 * RelevanceOperate<br>
 * <p/>
 * 简述<br>
 * 关联关系-处理类.<br>
 * <p/>
 * 类型<br>
 * JAVA<br>
 */
public class RelevanceOperate extends AbstractService {
    public void processor() throws ToftException{
        String result = TableUtils.getUtils("Relevance").execute();
        getContext().dataResult.setMessage(result);
    }

    public void doSelect() throws  ToftException{
        List result = TableUtils.getUtils("Relevance").doSelect();
        getContext().dataResult.setResult(result);
    }
}
