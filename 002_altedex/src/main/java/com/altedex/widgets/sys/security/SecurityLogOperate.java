/*
 * Service for SecurityLogAction over the SecurityLog table utility: processor stores the string
 * from execute as the message, and doSelect builds an optional filter from the businessname and
 * businesscode parameters before selecting rows into the result.
 */
package com.altedex.widgets.sys.security;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.List;

public class SecurityLogOperate extends AbstractService{
	public void processor() throws ToftException{
        String result = TableUtils.getUtils("SecurityLog").execute();
        getContext().dataResult.setMessage(result);
    }

    public void doSelect() throws  ToftException{
    	String keyWords = " and 1=1";
        String businessname = (String) getContext().getParam("businessname");
        String businesscode = (String) getContext().getParam("businesscode");
    	// Each non-empty parameter adds a LIKE match on NAME or CODE, with single quotes doubled
    	// inside the literal; if neither adds anything, the string still equals " and 1=1" and the
    	// unfiltered doSelect is used.
    	if(businessname !=null && !"".equals(businessname)){
    		keyWords += " and NAME like '%"+ businessname.replace("'", "''") +"%' "; 
    		System.out.println(keyWords);
    	}
    	if(businesscode !=null && !"".equals(businesscode)){
    		keyWords += " and CODE like '%"+ businesscode.replace("'", "''") +"%'"; 
    		System.out.println(keyWords);
    	}
        
    	if(keyWords.equals(" and 1=1")){
    		List result = TableUtils.getUtils("SecurityLog").doSelect();
            getContext().dataResult.setResult(result);
    	}else{
    		List result = TableUtils.getUtils("SecurityLog").doSelect(keyWords);
            getContext().dataResult.setResult(result);
    	}
        
    }
}
