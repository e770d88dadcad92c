/*
 * Caches parsed dictionaries per account type, keyed by dictionary name and locale. Missing ones
 * are loaded through DictionaryFactory. getDic is the entry point the actions use. getOptions and
 * getNameById build on it, one to render HTML option tags and the other to read one column of a
 * single record.
 */
package com.altedex.ext2.dictionary;

import com.altedex.core2.ToftConfig;
import com.altedex.core2.ToftException;
import com.altedex.core2.ToftServletContext;
import com.altedex.ui.tags.i18n.I18nTag;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理数据字典
 */
public class DictionaryManager {

    private static Map accountList = new HashMap();

	/**
	 * 加载相应的字典
	 */
    public static synchronized Dictionary getDic(String accountType, String dicName) throws ToftException {

        Map dics = (Map) accountList.get(accountType);
        if (null == dics) {
            dics = new HashMap();
            accountList.put(accountType, dics);
        }
        
        // The locale comes from the current request's session, so the same dictionary name is
        // cached separately for each locale.
        String local = (String) ToftServletContext.getContext().getRequest().getSession()
				.getAttribute(I18nTag.LOCAL_KEY);
        Dictionary dic = (Dictionary) dics.get(dicName+"_"+local);
        if (null == dic) {
            dic = DictionaryFactory.getFactoryInstance().getClassInstance(dicName,local);
            if (null != dic) {
                dic.setDicName(dicName);
                dic.setAccountType(accountType);
                if (ToftConfig.getConfig().isDebug()) {
                    // In debug mode the dictionary's own caching is switched off.
                    dic.setHasCache(false);
                }
                dic.setDictionaryName(dicName);
                dics.put(dicName+"_"+local,dic);
            } else {
                // A name that no definition file matches raises Toft_21001 with that name.
                throw ToftException.ThrowToftException("Toft_21001", new Object[] { dicName });
            }
        }
        // The locale is set on every call, cached or newly loaded.
        dic.setLocale(local);
        return dic;
    }
    
    public static String getOptions(String accountType, String dicName, String valueColumn, String textColumn, String conditions) throws ToftException{
    	Dictionary dic = DictionaryManager.getDic(accountType, dicName);
    	List result = null;
    	if(conditions != null && conditions.length()>0){
    		// Conditions use the form "col=val&col=val", so "type=1&state=0" gives columns [type,
    		// state] and values ["1", "0"].
    		String [] conditionsArray = conditions.split("\\&");
    		String [] columns = new String[conditionsArray.length];
    		Object [] values = new Object[conditionsArray.length];
    		for(int i=0;i<conditionsArray.length;i++){    			
    			String [] tmp=conditionsArray[i].split("=");
    			columns[i] = tmp[0];
    			values[i] = tmp[1];
    		}
    		result = dic.getAllRecord(columns, values);
    	}else{
    		result = dic.getAllRecord();
    	}
    	
    	StringBuffer options = new StringBuffer();
    	if(result.size()>0){
    		for(int i=0;i<result.size();i++){
    			Map recordData = (Map)result.get(i);
    			// One option per record, its value taken from valueColumn and its text from
    			// textColumn; an empty result yields a single empty option.
    			options.append("<option value='"+recordData.get(valueColumn)+"'>"+recordData.get(textColumn)+"</option>");
    		}
    	}else{
    		options.append("<option value=''></option>");
    	}
    	return options.toString();
    }
    
    public static String getNameById(String accountType, String dicName, String id, String idName, String nameName) throws ToftException{
    	Dictionary dic = DictionaryManager.getDic(accountType, dicName);
    	Map record = dic.getRecord(idName, id);
    	if(record!=null){
    		// Returns null when no record has the given id.
    		return (String)record.get(nameName);
    	}
    	return null;
    }
}
