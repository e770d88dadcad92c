/*
 * Reads and writes the password policy through the PasswordPolicy table utility for
 * PasswordPolicyAction, and processor does nothing. After execute, both writes call
 * PasswordPolicyInfo.getPasswordpolicyInfo, which the code's comment describes as reloading the
 * policy.
 */
package com.altedex.widgets.sys.ps.policy;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;
import com.altedex.ext2.password.PasswordPolicyInfo;

import java.util.List;

/**
 * 密码策略的后台operate
 */
public class PasswordPolicyOperate extends AbstractService{
    @Override
    public void processor() throws ToftException {
        
    }
    
    public void doSelect() throws ToftException{
    	List list = TableUtils.getUtils("PasswordPolicy").doSelect();
        getContext().dataResult.setResult(list);
    }

    public void doUpdate() throws ToftException {
    	
        String result = TableUtils.getUtils("PasswordPolicy").execute();
        
        PasswordPolicyInfo.getPasswordpolicyInfo();//重新装载密码策略
        getContext().dataResult.setMessage(result);
    }
    
    public void doInsert() throws ToftException {
    	//默认是要启用密码规则的
    	getContext().getAllParams().put("ifcheckrule", "1");
	    //密码长度默认为20位
	    getContext().getAllParams().put("maxlength", "20");
	    // Before this execute, ifcheckrule and maxlength are overwritten with 1 and 20, so every
	    // inserted policy starts with rules on and a length of 20 whatever was submitted.
	    String result = TableUtils.getUtils("PasswordPolicy").execute();
    	
    	PasswordPolicyInfo.getPasswordpolicyInfo();//重新装载密码策略
        
        getContext().dataResult.setMessage(result);
    }
}
