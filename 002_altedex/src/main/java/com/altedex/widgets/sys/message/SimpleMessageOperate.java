/*
 * Serves simple messages. processor stores the string returned by the "SimpleMessage" table
 * utility as the context's message. doSelect lists the rows the current login sent from
 * sys_message and sets them as the result list.
 */
package com.altedex.widgets.sys.message;

import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.List;
import java.util.Map;

public class SimpleMessageOperate extends AbstractService
{

    public void processor() throws ToftException
    {
        String str = TableUtils.getUtils("SimpleMessage").execute();
        getContext().dataResult.setMessage(str);
    }

    public void doSelect() throws ToftException
    {
        // The login name is wrapped in single quotes with any quote inside doubled, and a null
        // name becomes the text "null". Both dates come back as YY-MM-DD text.
        ToftContext tc = ToftContext.getToftContext();
        // 查询消息列表
        List messages = SqlUtils.select("select id, title ,url, " +
                                        "to_char(creattime,'YY-MM-DD') creattime, "+
                                        "to_char(modtime,'YY-MM-DD') modtime, " +
                                        "text from sys_message " +
                                        "where senderid='" + String.valueOf(tc.getUserInfo().getLoginName()).replace("'", "''")  + "'", tc.getConn());
        // 因为大写和小写返回值不同，所以把值都传个jsp
        int length = messages.size();
        for(int i = 0; i < length; i++){
            Map m = (Map) messages.get(i);
            m.put("title", m.get("TITLE"));
            m.put("id", m.get("ID"));
            m.put("text", m.get("TEXT"));
            m.put("url", m.get("URL"));
            m.put("creattime", m.get("CREATTIME"));
            m.put("modtime", m.get("MODTIME"));
        }

        // The same list, with each row map now changed in place, is set as the result.
        getContext().dataResult.setResult(messages);

    }

}
