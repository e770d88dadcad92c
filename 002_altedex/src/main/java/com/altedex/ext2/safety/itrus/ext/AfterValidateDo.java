/*
 * Abstract hook whose deal method receives an X509 certificate to act on.
 */
package com.altedex.ext2.safety.itrus.ext;

import java.security.cert.X509Certificate;

/**
 * 证书签名登录鉴别通过后进行的操作（扩展用）。
 */
public abstract class AfterValidateDo {

	public abstract void deal(X509Certificate jdkX509Cert);

}
