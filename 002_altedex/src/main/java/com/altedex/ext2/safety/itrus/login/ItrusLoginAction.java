/*
 * Login action that checks a certificate signature only when the session holds a certSerialNumber
 * attribute, delegating to LoginAuthentication and turning any failure into a ToftException.
 */
package com.altedex.ext2.safety.itrus.login;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.ext2.safety.itrus.signature.LoginAuthentication;

/**
 * 天威诚信登录的action。
 */
public class ItrusLoginAction extends CoreAction {

	public ItrusLoginAction() {
		super();
	}

	public String validateSignature() throws ToftException {
		String result = "success";
		try {
			String strCertSerialNumber = (String) this.getContext().getRequest()
					.getSession().getAttribute("certSerialNumber");
			// With no serial number in the session, verification is skipped and the action still
			// reports success.
			if (strCertSerialNumber == null) {
				return result;
			}
			LoginAuthentication.callValidateBySignature(this.getRequest());
		} catch (Exception e) {
			e.printStackTrace();
			throw ToftException.ThrowToftException("证书验证失败:信息" + e.getMessage());
		}
		return result;
	}

}
