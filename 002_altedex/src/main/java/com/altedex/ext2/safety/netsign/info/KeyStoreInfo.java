package com.altedex.ext2.safety.netsign.info;

/**
 * 服务器端签名所用的证书库（P12/PFX）：文件路径、库口令、私钥别名及私钥口令。
 */
public class KeyStoreInfo {

	private String keyStoreFilePathName;

	private String keyStorePassword;

	private String keyAlias;

	private String keyPassword;

	public String getKeyStoreFilePathName() {
		return keyStoreFilePathName;
	}

	public void setKeyStoreFilePathName(String keyStoreFilePathName) {
		this.keyStoreFilePathName = keyStoreFilePathName;
	}

	public String getKeyStorePassword() {
		return keyStorePassword;
	}

	public void setKeyStorePassword(String keyStorePassword) {
		this.keyStorePassword = keyStorePassword;
	}

	public String getKeyAlias() {
		return keyAlias;
	}

	public void setKeyAlias(String keyAlias) {
		this.keyAlias = keyAlias;
	}

	public String getKeyPassword() {
		return keyPassword;
	}

	public void setKeyPassword(String keyPassword) {
		this.keyPassword = keyPassword;
	}
}
