/*
 * Holds the string keys shared by the login page, the request and the session. Login names the
 * submitted signature parameter, the item name used when wrapping challenge data, and the session
 * key for that challenge. Session names where a verified certificate and its issuer DN, serial
 * number and common name are stored. The fields are public static but not final, so any code can
 * reassign them at run time.
 */
package com.altedex.ext2.safety.netsign.signature;

/**
 * 签名方式常量，包括前台传过来的常量值，Session值等
 * 
 *
 */
public class SignatureConstant {
	/**
	 * 页面放签名数据的name值
	 */
	public static String SIGNATUREVALUE		= "safety_signature_signatureValue";
	/*
	 * 登陆参数相关常量
	 */
	public static class Login {
		
		/**
		 * 登陆时表单的数字签名值的请求属性名。
		 */
		public static String ATTR_SIGNATUREVALUE = "safety_signature_login_attrSignatureValue";
		
		/**
		 * 组织待验签原始数据时使用的数据项名称。
		 */
		public static String ATTR_TOSIGNATUREVALUE = "safety_signature_login_attrToSignatureValue";
		
		/**
		 * Session中存放待签名数据的名称
		 */
		public static String SESSION_TOSIGNATUREVALUE = "safety_signature_session_login_toSignatureValue";
		
	}

	/**
	 * Keys written after a successful login. The certificate object and its derived strings are
	 * stored under separate attributes.
	 */
	public static class Session {
		
		/**
		 * 登陆成功后放到Session中的证书名称
		 */
		public static String CERTIFICATEINFO = "safety_signature_session_certificateInfo";

		/**
		 * 登陆成功后放到Session中的证书颁发值<ISSUERDN>的名称
		 */
		public static String CERTIFICATEINFO_ISSUERDN = "safety_signature_session_certificateInfo_issuerDN";

		/**
		 * 登陆成功后放到Session中的证书序列号<SERIALNUMBER>的名称
		 */
		public static String CERTIFICATEINFO_SERIALNUMBER = "safety_signature_session_certificateInfo_serialNumber";
		
		/**
		 * 登陆成功后放到Session中的证书通用名称<COMMONNAME>的名称
		 */
		public static String CERTIFICATEINFO_COMMONNAME = "safety_signature_session_certificateInfo_commonName";
		
	}	
}
