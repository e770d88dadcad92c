/*
 * Web actions for text signatures. Two methods only return the result name for their pages. One
 * checks a signature against the certificate the browser presented, and two sign and verify with a
 * PFX certificate file named in the request. Each signing or verifying method puts its outcome in
 * the request attribute "result" and returns the result name the framework routes on.
 */
package com.altedex.ext2.safety.cfca.action;

import com.cfca.util.pki.cert.X509Cert;
import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.ext2.safety.cfca.signature.CFCASignatureUtils;
import com.altedex.ext2.safety.cfca.util.CFCACertUtil;

public class CFCASignatureAction extends CoreAction {

	public String showSignaturePage() throws ToftException {
		return "success";
	}
	
	public	String showFileSignaturePage() throws ToftException { 
		return "success";
	}

	/**
	 * 验证文本签名结果
	 */

	public String validateSignature() throws ToftException {
		String originalData = (String) getContext().getParam("originalData");
		String signedData = (String) getContext().getParam("signedData");
		// Form decoding reads '+' as a space, so every space is turned back into '+' before
		// verification; for example "ab cd" becomes "ab+cd".
		signedData = signedData.replaceAll(" ", "+");
		CFCASignatureUtils csu = CFCASignatureUtils.getCFCASignatureUtils();
		X509Cert cert = CFCACertUtil.getCFCACertUtil().getUserX509Cert(getRequest());
		
		// Checked here so that a missing client certificate gives this message;
		// verifySignByP1Message then fetches the certificate again on its own.
		if(cert==null){
			throw ToftException.ThrowToftException("用户没有用证书登录,无法验证签名！");
		}
		
			if(csu.verifySignByP1Message(originalData, signedData, getRequest())){
				getRequest().setAttribute("result", "验证成功!");
			}else{
				getRequest().setAttribute("result", "验证失败!");
			}
		
		return "pagevalidate";
	}

	/**
	 * 使用PFX 证书对文本数字签名
	 * 
	 * @throws ToftException
	 */
	
	public String SignByP1PFX() throws ToftException {
		String certPath = (String) getContext().getParam("certPath");
		String password = (String) getContext().getParam("password");
		String originalData = (String) getContext().getParam("originalData");		
		CFCASignatureUtils csu = CFCASignatureUtils.getCFCASignatureUtils();
		String signedData = csu.signatureByP1(certPath, password, originalData);
		
		getRequest().setAttribute("result", signedData);
		return "fileSignature";
	}

	/**
	 * 验证使用PFX证书签名的文本签名结果
	 * 
	 * @throws ToftException
	 */
	public String validatePFXsignatureByP1() throws ToftException {
		String certPath = (String) getContext().getParam("certPath");
		String password = (String) getContext().getParam("password");
		String originalData = (String) getContext().getParam("originalData");	
		String signedData = (String) getContext().getParam("signedData");
		signedData = signedData.replaceAll(" ", "+");
		CFCASignatureUtils csu = CFCASignatureUtils.getCFCASignatureUtils();

		// The certificate is read from the same PFX file, so certPath and password must match the
		// ones used when signing.
		if (csu.verifyPFXSignByP1Message(certPath, password, originalData, signedData)) {
			getRequest().setAttribute("result", "验证成功!");
		} else {
			getRequest().setAttribute("result", "验证失败!");
		}

		return "validatefileSignature";
	}
}
