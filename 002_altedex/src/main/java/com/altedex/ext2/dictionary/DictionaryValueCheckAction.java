/*
 * Checks whether a code typed on a page names exactly one dictionary record, and returns that
 * record to the page. It reads the dictionary from _dicName and the field name from
 * dictionaryCodeName, then runs the inherited query over all request parameters. Among the results
 * it looks for the record whose field value, wrapped as "like" + value + "_per", equals the
 * submitted text. The outcome is a "result" map with nameValue, result, recordValue and an error
 * text that stays empty on success.
 */
package com.altedex.ext2.dictionary;

import com.altedex.core2.ToftException;
import com.altedex.core2.ToftServletContext;
import com.altedex.utils.ToftLogger;
import com.altedex.utils.message.LocalizedMessageUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * 字典类编码获取输入值的名称，供前台页面调用
 */
public class DictionaryValueCheckAction extends DictionaryAction {

    /**
     * Set from _dicName in each execute, before getResultFromDictionary reads it through
     * getDictionaryName.
     */
    private String dicName = null;

    @Override
    protected String getDictionaryName() {
        return dicName;
    }

    @Override
    public String execute() throws ToftException {
        
        ToftLogger.info("进入字典类编码检查：");
		
        String errMsg = "";
        
        Map result = new HashMap();
        
        // Error texts come from the i18n.sys.dictionary bundle for the locale derived from the
        // context's locale string and the request locale.
        ResourceBundle rb = LocalizedMessageUtil.findResourceBundle("i18n.sys.dictionary",
				LocalizedMessageUtil.localeFromString(this.getContext().getLocal(), ToftServletContext.getContext()
						.getRequest().getLocale()));
        try {
            dicName = this.getRequest().getParameter("_dicName");
            // 字典名称检查
            if (null == dicName || dicName.length() <= 0) {
                // A missing name only sets the message and processing continues; the message set
                // here is kept even if a later exception occurs.
                errMsg = rb.getString("error1")+"[_dicName]";           
            }

            ToftLogger.debug("字典名称："+dicName);
            String typeName = this.getRequest().getParameter("dictionaryCodeName");
            
            // The submitted value is expected in like form, e.g. "likeA01_per", which getPrefix
            // turns into a like condition on "A01%".
            String typeValue = this.getRequest().getParameter(typeName);
            
            List data = this.getResultFromDictionary(getRequest());

            // 字典中输入的值存在
            if (null != data && data.size() > 0) {
               
                Map rm = null;

                for (int i = 0; i < data.size(); i++) {
                    Map localeTypeMap = (Map) data.get(i);
                    String localeTypeName = (String) localeTypeMap.get(typeName);
                    // Only an exact code matches: a record value of A01 matches "likeA01_per" but
                    // not "likeA0_per". If several records match, the last one wins.
                    if (typeValue.equals("like" + localeTypeName + "_per")) {
                        rm = localeTypeMap;
                    }
                }

                if (null == rm) {
                    ToftLogger.error("模糊查询");
                    // Records were found but none equals the typed code exactly.
                    errMsg = "no precise";
                } else {
                    // The list is cut down to the single exact record.
                    data.clear();

                    data.add(rm);

                    Dictionary dic = DictionaryManager.getDic(this.getContext().getAccountType(),
                            dicName);
                    Map cm = (Map) data.get(0);

                    ToftLogger.debug("此次验证取得的名称字段的值为："+cm.get(dic.getNameColumn()));
                    String ret1 = "";
                    Map map = new HashMap();
                    for (Iterator it = cm.keySet().iterator(); it.hasNext();) {
                        String pro = it.next().toString();
                        String value = "";
                        if (cm.get(pro) != null) {
                            value = cm.get(pro).toString();
                        }
                        map.put(pro, value);
                        // This script-like text is only written to the debug log.
                        ret1 += "returnValue." + pro + " = '" + value + "';";
                    }
                    ToftLogger.debug("页面需要的整条记录信息："+ret1);           
                    // nameValue comes from the dictionary's name column, while recordValue holds
                    // every field as a string, with null shown as "".
                    result.put("nameValue", cm.get(dic.getNameColumn()));

                    result.put("result", cm);

                    result.put("recordValue", map);
                }

            } else {
                ToftLogger.error("输入的值在字典中不存在");
                errMsg = rb.getString("error2");
            }

        } catch (Exception e) {
            // An exception's message is used only when no error text was set before.
            errMsg = errMsg.length() > 0 ? errMsg : e.getMessage();
        }
        result.put("error", errMsg);
        getRequest().setAttribute("result", result);
        
        // Returns "forward" in every case; failure is reported only through the error entry.
        return "forward";
    }

}
