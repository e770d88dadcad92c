/*
 * Outputs HTML option tags for the code table named by codeId. The markup comes from
 * CodeConvertManager.getOptions, called with the page's account type and the optional where
 * filter. When blank is set, an option with an empty value and the blank text is put first. A
 * ToftException is printed and yields null.
 */
package com.altedex.ui.tags.selectoption;

import com.altedex.core2.ToftException;
import com.altedex.ui.tags.BaseTagUtils;
import com.altedex.ui.tags.CodeConvertManager;
import com.altedex.ui.tags.CoreTagStartSupport;

/**
 * 根据从编码表中获取值并以HTML OPTION标签的格式输出
 */
public class SelectOptionsFromCode extends CoreTagStartSupport {
    private String codeId=null;
    private String where=null;
    private String blank=null;
    
    public void setCodeId(String codeId){
        this.codeId=codeId;
    }


	public void setWhere(String where) {
		this.where = where;
	}
	
	public void setBlank(String blank) {
		this.blank = blank;
	}

	@Override
	protected String initValue()  {
	    try {
	        String accountType=BaseTagUtils.getAccountType(this.pageContext);
	        String options=CodeConvertManager.getOptions(accountType,this.codeId,this.where);
	        if(this.blank != null){
	        	options = "<option value=''>"+this.blank+"</option>" + options;
	        }
            return options;
        }catch (ToftException e){
            e.printStackTrace();
        }
		return null;
	}
}
