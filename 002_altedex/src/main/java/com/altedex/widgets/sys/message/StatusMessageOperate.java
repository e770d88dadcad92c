/*
 * Builds status-bar messages from a dynamic message definition. getStatusList loads the definition
 * named by the dynamicMessageId parameter, joined with its provider row. It creates the provider
 * class by reflection and asks it for content rows for the current user. packageDynamicMessages
 * then turns each row into a TITLE/TEXT/URL map by filling the three templates through
 * fillInTheBlank.
 */
package com.altedex.widgets.sys.message;

import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.service.AbstractService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatusMessageOperate extends AbstractService
{
    public void processor() throws ToftException
    {
    }

    public void statusMessageView() throws ToftException
    {
        List statusList = getStatusList();
        getContext().dataResult.setResult(statusList);
    }

    public List getStatusList() throws ToftException
    {
        Map paramMap = getContext().getAllParams();

        // The id is quoted with any single quote doubled. Column values are then read back under
        // upper-case names such as TITLE_MODEL.
        Map dynamicMessage = SqlUtils.selectOne(" select * from sys_dynamic_message a,sys_dynamic_message_provider b " +
                                                " where a.provider_class_id=b.id and a.id=" +
                                                " '" + String.valueOf(paramMap.get("dynamicMessageId")).replace("'", "''") + "' "
                                                ,ToftContext.getToftContext().getConn());
        String titleModel = (String) dynamicMessage.get("TITLE_MODEL");
        String textModel = (String) dynamicMessage.get("TEXT_MODEL");
        String urlModel = (String) dynamicMessage.get("URL_MODEL");
        String providerClass = (String) dynamicMessage.get("PROVIDER_CLASS");

        DynamicMessageProvider provider = null;

        try{
            // PROVIDER_CLASS must name a DynamicMessageProvider with an accessible no-argument
            // constructor. The provider receives the whole joined row and the user id.
            provider = (DynamicMessageProvider) Class.forName(providerClass).newInstance();
        }catch(Exception e){
            e.printStackTrace();
        }

        return packageDynamicMessages(titleModel,textModel,urlModel,
                                      provider.getDynamicMessageContent(dynamicMessage, ToftContext.getToftContext().getUserInfo().getUserId()));
    }

    private List packageDynamicMessages(String titleModel, String textModel, String urlModel, List dynamicMessageContent)
    {
        List returnList = new ArrayList();
        int listSize = dynamicMessageContent.size();
        // One output map is made per content row, in provider order, so empty content gives an
        // empty list.
        for(int i = 0; i < listSize; i++){
            Map messageFill = new HashMap();
            Map rowMessage = (Map) dynamicMessageContent.get(i);

            String title = fillInTheBlank(titleModel,rowMessage);
            String text = fillInTheBlank(textModel,rowMessage);
            String url = fillInTheBlank(urlModel,rowMessage);

            messageFill.put("TITLE",title);
            messageFill.put("TEXT",text);
            messageFill.put("URL",url);

            returnList.add(messageFill);
        }
        return returnList;

    }

    // 把模板中的 {key} 替换为该行数据中对应的值，无值时替换为空串
    private String fillInTheBlank(String model, Map rowMessage)
    {
       String result = model;
       int start = result.indexOf("{");
       // Example: the model "{N} new" with N=3 gives "3 new", and a key with no value gives an
       // empty string. The next search starts after the inserted value, so braces inside a value
       // are not expanded again. Each '{' needs a later '}', or substring throws.
       while(start != -1){
           int end = result.indexOf("}", start);
           String key = result.substring(start + 1, end);
           Object value = rowMessage.get(key);
           String valueStr = value == null ? "" : value.toString();
           result = result.substring(0, start) + valueStr + result.substring(end + 1);
           start = result.indexOf("{", start + valueStr.length());
       }
       System.out.println("result=======================" + result);
       return result;
    }
}
