/*
 * Handles form signature checks: execute only returns success, while doSecurity passes the
 * signData parameter and the request to DigitalVerify.decryptionData and stores its output, or
 * failed when that output is null, in the request's result attribute.
 */
package com.altedex.widgets.sys.security;

import com.altedex.core2.action.CoreAction;
import com.altedex.core2.security.DigitalVerify;

/**
 * 表单验签程序
 */
public class SecurityAction extends CoreAction {

	private String SUCCESS = "success";
	
	private String cipherData = "";

	public String execute() throws Exception {
		
		return SUCCESS;
		
	}
	
	/**
	 * 解密表单提交的签名数据，结果放入 request 的 result 属性
	 */
	public String doSecurity() throws Exception{
		String cipher = (String) getContext().getParam("signData");
		if(null!=cipher){
			cipherData = DigitalVerify.decryptionData(cipher, getRequest(), "1", "2");
		}
		if(null==cipherData){
			cipherData = "failed";
		}
		getRequest().setAttribute("result", cipherData);
		
		return SUCCESS;
	}

}
