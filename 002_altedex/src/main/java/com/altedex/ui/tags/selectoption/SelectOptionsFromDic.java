/*
 * Outputs HTML option tags from a named dictionary. DictionaryManager.getOptions builds them from
 * the id column, name column and optional filter for the page's account type. A non-null blank
 * prepends an empty-valued option labelled with the blank text. A ToftException is printed and the
 * tag yields null instead of options.
 */
package com.altedex.ui.tags.selectoption;

import com.altedex.core2.ToftException;
import com.altedex.ext2.dictionary.DictionaryManager;
import com.altedex.ui.tags.BaseTagUtils;
import com.altedex.ui.tags.CoreTagStartSupport;

/**
 * 利用字典对象获取数据，以HTML OPTION标签格式输出
 */
public class SelectOptionsFromDic extends CoreTagStartSupport{

	/**
	 * 字典名称
	 */
	private String dicName=null;
	
	/**
	 * 内码字段名
	 */
	private String colId=null;
	
	/**
	 * 名称字段名
	 */
	private String colName=null;
	
	/**
	 * 过滤条件
	 */
	private String where=null;
	
	public void setDicName(String dicName) {
		this.dicName = dicName;
	}

	public void setColId(String colId) {
		this.colId = colId;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	public void setWhere(String filters) {
		this.where = filters;
	}
	
	public void setBlank(String blank) {
		this.blank = blank;
	}

	/**
	 * Null means no leading empty option. An empty string still adds one, just with no label.
	 */
	private String blank=null;

	@Override
	protected String initValue() {
	    String accountType=BaseTagUtils.getAccountType(this.pageContext);
        try{
            String options=DictionaryManager.getOptions(accountType,this.dicName, this.colId,this.colName,this.where);
            if(this.blank != null){
            	options = "<option value=''>"+this.blank+"</option>" + options;
            }
            return options;
        }catch(ToftException e){
            e.printStackTrace();
        }
	    return null;
	}
}
