/*
 * Writes three hidden form inputs when the tag opens, then lets the tag body render. The inputs
 * carry the issuer DN stored in the session, the hex serial number of the session's
 * X509Certificate, and an empty signature field. Session attributes that are missing produce empty
 * values rather than errors.
 */
package com.altedex.ext2.safety.netsign.taglib;

import com.altedex.ext2.safety.netsign.signature.SignatureConstant;
import com.altedex.ext2.safety.netsign.util.CertificateUtil;

import java.security.cert.X509Certificate;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.TagSupport;

public class CertificateFilterHidden extends BodyTagSupport {

	private static final long serialVersionUID = -7837476199958461398L;

	/**
	 * 将证书颁发者和证书序列号写入隐藏字段
	 */
	public int doStartTag() throws JspException {
		JspWriter out = this.pageContext.getOut();
		
		HttpSession session = this.pageContext.getSession();
		// Any stored object works here because only toString is used, and null becomes an empty
		// value.
		Object attrCertIssuerDN = session.getAttribute(SignatureConstant.Session.CERTIFICATEINFO_ISSUERDN);
		String certIssuerDN = (attrCertIssuerDN == null ? "" : attrCertIssuerDN.toString());
		Object attrCertSerialNumber = session.getAttribute(SignatureConstant.Session.CERTIFICATEINFO);
		// The CERTIFICATEINFO attribute must hold an X509Certificate. This cast runs before the
		// try block, so a wrong type escapes as ClassCastException instead of JspTagException.
		String certSerialNumber = (attrCertSerialNumber == null ? "" : CertificateUtil.getCertHexSerialNumber((X509Certificate)attrCertSerialNumber));
		
		try {
			out.println("<input type=\"hidden\" name=\"" + SignatureConstant.Session.CERTIFICATEINFO_ISSUERDN + "\" value='" + certIssuerDN + "'>");
			out.println("<input type=\"hidden\" name=\"" + SignatureConstant.Session.CERTIFICATEINFO_SERIALNUMBER + "\" value=\"" + certSerialNumber + "\">");
			// Nothing in this class ever sets a value for this field.
			out.println("<input type=\"hidden\" name=\"" + SignatureConstant.SIGNATUREVALUE  + "\" value=\"\">");
			return TagSupport.EVAL_BODY_INCLUDE;
		} catch (Exception e) {
			// Write failures are rethrown with the "SafetyRes:" prefix, which the other tags here
			// also use.
			throw new JspTagException("SafetyRes:" + e.getMessage());
		}
	}
	
	public int doEndTag() throws JspException {
		return TagSupport.EVAL_PAGE;
	}
	
}
