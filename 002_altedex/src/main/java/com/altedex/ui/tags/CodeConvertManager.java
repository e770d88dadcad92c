/*
 * Translates between codes and their display names using the "Code" table of the dictionary named
 * dicName, whose records carry id, code and codeName fields. code2Name and name2Code each look up
 * the single record that matches an id plus a code or a name. convertUtil applies one of them to a
 * field of every map in a collection and writes the result back into the same maps. getOptions
 * renders all records for an id as HTML option elements. Dictionary errors are printed and then
 * rethrown, wrapped in a ToftException that carries a message.
 */
package com.altedex.ui.tags;

import com.altedex.core2.ToftException;
import com.altedex.ext2.dictionary.DictionaryManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CodeConvertManager {

	
	/**
	 * 根据编码获取编码说明
	 * @param dicName
	 * @param id
	 * @param code
	 * @return
	 * @throws ToftException
	 */
	public static String code2Name(String dicName, String id, String code) throws ToftException{
		
		// A null id or code returns null straight away, without touching the dictionary.
		if(id == null || code == null){
			return null;
		}else{
			try {
				// The record must match both id and code; the display name is taken from its
				// codeName field, and no match gives null.
				Map record = DictionaryManager.getDic(dicName, "Code").getRecord(new String[]{"id", "code"}, new Object[]{id, code});
				if(record == null){
					return null;
				}else{
					return record.get("codeName").toString();
				}
			} catch (ToftException e) {
				e.printStackTrace();
				throw ToftException.ThrowToftException("通过编码获取编码说明时出错!", e);
			}
		}
	}
	
	
	/**
	 * 根据编码说明获取编码
	 * @param dicName
	 * @param id
	 * @param codeName
	 * @return
	 * @throws ToftException
	 */
	public static String name2Code(String dicName, String id, String codeName) throws ToftException{
		
		if(id == null || codeName == null){
			return null;
		}else{
			try {
				Map record = DictionaryManager.getDic(dicName, "Code").getRecord(new String[]{"id", "codeName"}, new Object[]{id, codeName});
				if(record == null){
					return null;
				}else{
					// The record must match both id and codeName; the result is its code field,
					// and no match gives null.
					return record.get("code").toString();
				}
			} catch (ToftException e) {
				e.printStackTrace();
				throw ToftException.ThrowToftException("通过编码获取编码说明时出错!", e);
			}
		}		
	}
	
	
	
	/**
	 * 码表转换
	 * @param dicName
	 * @param isCodeToName
	 * @param id
	 * @param list
	 * @throws ToftException
	 */
	public static void convertUtil(String dicName,
			boolean isCodeToName, String id, Collection list, String fieldName, String columnName) throws ToftException {

		Iterator iter = list.iterator();
		while(iter.hasNext()){
			Map map = (Map)iter.next();
			// A field that is missing or null is passed on as null, which the lookup turns into
			// null, so the target field ends up null.
			String data = map.get(fieldName) == null ? null : map.get(fieldName).toString();
			String newData = null;
			try {
				if(isCodeToName){
					newData = code2Name(dicName, id, data);
				}else{
					newData = name2Code(dicName, id, data);
				}
				// With no columnName the converted value overwrites fieldName; otherwise it goes
				// into columnName and the source field is kept. For example, fieldName "a" with
				// columnName "b" keeps the code in "a" and puts the name in "b".
				if(columnName == null || "".equals(columnName)){
					map.put(fieldName, newData);
				}else{
					map.put(columnName, newData);
				}
			} catch (ToftException e) {
				e.printStackTrace();
				// Failures from code2Name or name2Code arrive already wrapped once and are wrapped
				// again here, with the inner message appended.
				throw ToftException.ThrowToftException("码表转换时出错，错误原因为:" + (e.getMessage()), e);
			}
		}
	}
	
	
	public static String getOptions(String dicName, String id, String code) throws ToftException{
		StringBuffer result = new StringBuffer(); 
		// Every record returned for the id becomes one option, in the list's order, with code as
		// the value and codeName as the text. An empty list yields an empty string.
		List records = DictionaryManager.getDic(dicName, "Code").getAllRecord("id", id);
		for(int i = 0, count = records.size(); i < count; i++){
			Map record = (Map)records.get(i);
			String optionCode = (String)record.get("code");
			String optionCodeName = (String)record.get("codeName");
			result.append("<option value='"+optionCode+"'>");
			result.append(optionCodeName);
			result.append("</option>");
		}
		return result.toString();
	}
	
	
	
}
