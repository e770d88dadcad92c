package com.altedex.ext2.safety.itrus.signature;

/**
 * 签名验证/登录常量。
 * 
 * 
 */
public class SignatureConstant {

	/**
	 * 签名值。
	 */
	public static String SIGNATUREVALUE = "safety_signature_signatureValue";

	/**
	 * 会话中的信息。
	 * 
	 * 
	 */
	public static class Session {
		/**
		 * 证书信息。
		 */
		public static String CERTIFICATEINFO = "safety_signature_session_certificateInfo";

		/**
		 * 证书发行者。
		 */
		public static String CERTIFICATEINFO_ISSUERDN = "safety_signature_session_certificateInfo_issuerDN";
		
		/**
		 * 证书序列号。
		 */
		public static String CERTIFICATEINFO_SERIALNUMBER = "safety_signature_session_certificateInfo_serialNumber";

		/**
		 * 客户公用名。
		 */
		public static String CERTIFICATEINFO_COMMONNAME = "safety_signature_session_certificateInfo_commonName";
	}

	/**
	 * 登陆表单中的标签。
	 * 
	 * 
	 */
	public static class Login {
		/**
		 * 登陆中签名值的属性名称。
		 */
		public static String ATTR_SIGNATUREVALUE = "safety_signature_login_attrSignatureValue";

		/**
		 * 登陆中要签名值的属性名称。
		 */
		public static String ATTR_TOSIGNATUREVALUE = "safety_signature_login_attrToSignatureValue";

		/**
		 * 登陆中要签名的值，保存时的属性名称。
		 */
		public static String SESSION_TOSIGNATUREVALUE = "safety_signature_session_login_toSignatureValue";
	}
}
