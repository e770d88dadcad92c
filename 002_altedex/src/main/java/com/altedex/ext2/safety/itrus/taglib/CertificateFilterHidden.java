/*
 * JSP tag that writes three hidden inputs, then lets the tag body render: the session's issuer DN,
 * the hex serial number of the session certificate, and an empty signature-value field. It reads
 * what LoginAuthentication.setSession stored, so before a certificate login both values are empty
 * strings.
 */
package com.altedex.ext2.safety.itrus.taglib;

import com.altedex.ext2.safety.itrus.signature.SignatureConstant;
import com.altedex.ext2.safety.itrus.util.CertificateUtil;

import java.security.cert.X509Certificate;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 输出会话中证书信息的隐藏域及签名值隐藏域。
 * 
 * 
 */
public class CertificateFilterHidden extends BodyTagSupport {

	private static final long serialVersionUID = -7837476199958461398L;

	/**
	 * 构造函数。
	 */
	public CertificateFilterHidden() {
		super();
	}

	/**
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspException {
		JspWriter out = pageContext.getOut();

		// 取得相关session内容
		HttpSession session = pageContext.getSession();
		// A missing attribute becomes an empty string, so the field is still written.
		Object objIssuerDN = session
				.getAttribute(SignatureConstant.Session.CERTIFICATEINFO_ISSUERDN);
		String strIssuerDN = (objIssuerDN == null) ? "" : objIssuerDN
				.toString();

		Object objCertificateInfo = session
				.getAttribute(SignatureConstant.Session.CERTIFICATEINFO);
		// The serial number is recomputed from the stored certificate object rather than read from
		// the stored serial-number attribute; with no certificate it is empty.
		String strSerialNumber = (objCertificateInfo == null) ? ""
				: CertificateUtil
						.getCertHexSerialNumber((X509Certificate) objCertificateInfo);

		try {
			out.println("<input type=\"hidden\" name=\""
							+ SignatureConstant.Session.CERTIFICATEINFO_ISSUERDN
							+ "\" value='" + strIssuerDN
							+ "'>");
			out.println("<input type=\"hidden\" name=\""
					+ SignatureConstant.Session.CERTIFICATEINFO_SERIALNUMBER
					+ "\" value=\"" + strSerialNumber
					+ "\">");
			out
					.println("<input type=\"hidden\" name=\""
							+ SignatureConstant.SIGNATUREVALUE
							+ "\" value=\"\">");
			// EVAL_BODY_INCLUDE renders the tag body after the hidden fields.
			return EVAL_BODY_INCLUDE;
		} catch (Exception e) {
			throw new JspTagException("SafetyRes:" + e.getMessage());
		}
	}

	/**
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

}
