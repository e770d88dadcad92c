package com.altedex.ext2.safety.netsign.ext;

import java.security.cert.X509Certificate;

/**
 * 可在重写代码前写一些验证前所需要的，如果不需额外设置的 ，在方法里写验证通过之后 该做什么
 *
 */
public abstract class AfterValidateDo {
	
	/**
	 * 主要用在验证通过之后，该如何处理后继操作
	 * <p>例如证书的禁用，如果每次都要进行证书的验证时可在验证方法之前调用该方法进行比较</p>
	 * 如果证书已经被禁用，那么用cert.getSubjectDN().getName()可得到dn字符串进行比较，就可以判断此证书是否已经被使用 ，为了简化操作因此 调用该方法
	 * @param cert
	 */
	public abstract void deal(X509Certificate cert) ;
}
