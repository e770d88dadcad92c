/*
 * Maps an error code string from the PKI library to the string that callers pass to ToftException.
 * Only numeric codes in one fixed range get a dedicated string. Other codes come back as the code
 * itself or as one generic string.
 */
package com.altedex.ext2.safety.cfca.util;

/**
 * 处理从cfca 服务返回的错误消息对应
 *
 */
public class CFCAErrorMessageHandler {
	/**
	 * Codes 850900 through 850935 map to "TOFT_LOGIN_CFCA_ERROR_" followed by the code, so
	 * "850907" gives "TOFT_LOGIN_CFCA_ERROR_850907".
	 */
	public static String getErrorMessageByErrorCode(String errCode) {
		try {
			// Integer.parseInt throws on null or non-numeric input such as "E12", and the catch
			// then returns the generic "TOFT_LOGIN_CFCA_ERROR". Leading zeros are accepted, so
			// "0850907" parses to 850907 and maps like "850907".
			switch (Integer.parseInt(errCode)) {
			case 850900:
				return "TOFT_LOGIN_CFCA_ERROR_850900";
			case 850901:
				return "TOFT_LOGIN_CFCA_ERROR_850901";
			case 850902:
				return "TOFT_LOGIN_CFCA_ERROR_850902";
			case 850903:
				return "TOFT_LOGIN_CFCA_ERROR_850903";
			case 850904:
				return "TOFT_LOGIN_CFCA_ERROR_850904";
			case 850905:
				return "TOFT_LOGIN_CFCA_ERROR_850905";
			case 850906:
				return "TOFT_LOGIN_CFCA_ERROR_850906";
			case 850907:
				return "TOFT_LOGIN_CFCA_ERROR_850907";
			case 850908:
				return "TOFT_LOGIN_CFCA_ERROR_850908";
			case 850909:
				return "TOFT_LOGIN_CFCA_ERROR_850909";
			case 850910:
				return "TOFT_LOGIN_CFCA_ERROR_850910";
			case 850911:
				return "TOFT_LOGIN_CFCA_ERROR_850911";
			case 850912:
				return "TOFT_LOGIN_CFCA_ERROR_850912";
			case 850913:
				return "TOFT_LOGIN_CFCA_ERROR_850913";
			case 850914:
				return "TOFT_LOGIN_CFCA_ERROR_850914";
			case 850915:
				return "TOFT_LOGIN_CFCA_ERROR_850915";
			case 850916:
				return "TOFT_LOGIN_CFCA_ERROR_850916";
			case 850917:
				return "TOFT_LOGIN_CFCA_ERROR_850917";
			case 850918:
				return "TOFT_LOGIN_CFCA_ERROR_850918";
			case 850919:
				return "TOFT_LOGIN_CFCA_ERROR_850919";
			case 850920:
				return "TOFT_LOGIN_CFCA_ERROR_850920";
			case 850921:
				return "TOFT_LOGIN_CFCA_ERROR_850921";
			case 850922:
				return "TOFT_LOGIN_CFCA_ERROR_850922";
			case 850923:
				return "TOFT_LOGIN_CFCA_ERROR_850923";
			case 850924:
				return "TOFT_LOGIN_CFCA_ERROR_850924";
			case 850925:
				return "TOFT_LOGIN_CFCA_ERROR_850925";
			case 850926:
				return "TOFT_LOGIN_CFCA_ERROR_850926";
			case 850927:
				return "TOFT_LOGIN_CFCA_ERROR_850927";
			case 850928:
				return "TOFT_LOGIN_CFCA_ERROR_850928";
			case 850929:
				return "TOFT_LOGIN_CFCA_ERROR_850929";
			case 850930:
				return "TOFT_LOGIN_CFCA_ERROR_850930";
			case 850931:
				return "TOFT_LOGIN_CFCA_ERROR_850931";
			case 850932:
				return "TOFT_LOGIN_CFCA_ERROR_850932";
			case 850933:
				return "TOFT_LOGIN_CFCA_ERROR_850933";
			case 850934:
				return "TOFT_LOGIN_CFCA_ERROR_850934";
			case 850935:
				return "TOFT_LOGIN_CFCA_ERROR_850935";
			default:
				break;
			}
		} catch (Exception e) {
			return "TOFT_LOGIN_CFCA_ERROR";
		}
		// Any other number comes back unchanged as the original string, so "123" returns "123".
		return errCode;
	}
}
