/*
 * Action method that runs signature login for the current request through
 * LoginAuthentication.callValidateBySignature and returns "success". Any failure is printed and
 * rethrown as a ToftException whose message is a fixed prefix followed by the cause's message.
 */
package com.altedex.ext2.safety.netsign.login;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.ext2.safety.netsign.signature.LoginAuthentication;

/**
 * 演示利用封装后的Itrus工具类进行的表单验证。
 * <p>采用签名登陆———表单的方式登陆时使用。</p>
 * 
 *
 */
public class ItrusLoginAction extends CoreAction {
	
	/**
	 * 证书验证，表单验证。
	 * 
	 * @return 验证成功返回 success，否则抛出异常。
	 * @throws ToftException
	 */
	public String validateSignature() throws ToftException {

		
		String result = "success";
		try {
			LoginAuthentication.callValidateBySignature(this.getRequest());
		} catch (Exception e) {
			e.printStackTrace();
			throw ToftException
					.ThrowToftException("证书验证失败:" + "信息" + e.getMessage());
		}

		return result;
	}

}
