/*
 * JSP tag that renders a certificate login form. It fixes a challenge string, stores it in the
 * session for LoginAuthentication.validateBySignature, and emits the form, an issuer filter list
 * and the submit script. The script fills the certList select through ListValidCerts. On submit it
 * passes the single pair ATTR_TOSIGNATUREVALUE=challenge to DoLogonSign and puts a non-empty
 * result into the ATTR_SIGNATUREVALUE field the server reads. Setters configure the form action, a
 * fixed challenge, the issuer DN list and its separator, and the serial number and common name
 * given to the listing script.
 */
package com.altedex.ext2.safety.itrus.taglib;

import com.altedex.ext2.safety.itrus.signature.SignatureConstant;

import java.security.SecureRandom;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 登陆界面可用证书列表。
 * 
 */
public class LoginCertificateList extends BodyTagSupport {

	private static final long serialVersionUID = -970365834383525324L;

	private String action = "";
	private String toSignValue = "";
	/**
	 * Issuer DNs joined by issuerDnArrayDivision, split into the client-side arrayIssuerDN list.
	 */
	private String issuerDnArray = "";
	private String issuerDnArrayDivision = "";
	private String serialNumber = "";
	private String subjectCommonName = "";

	public LoginCertificateList() {
		super();
	}

	/**
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspException {
		JspWriter out = pageContext.getOut();

		try {
			// A local copy is used so a generated challenge is not written back to the toSignValue
			// attribute.
			String toSignValue = this.toSignValue;
			if (toSignValue == null || toSignValue.equals("")) {
				// The challenge concatenates current millis, a random int below 999999 and a
				// random double as text; for example, millis 1000, int 42 and double 0.5 give
				// 1000420.5.
				SecureRandom random = new SecureRandom();
				toSignValue = System.currentTimeMillis()
						+ String.valueOf(random.nextInt(999999))
						+ String.valueOf(random.nextDouble());
			}

			// Stored before any output, so the session matches the value embedded in the page; a
			// later render replaces it, so only the latest form's challenge verifies.
			this.pageContext.getSession().setAttribute(
					SignatureConstant.Login.SESSION_TOSIGNATUREVALUE,
					toSignValue);
			// The separator defaults to ###, and split treats it as a regular expression; for
			// example, A###B yields A and B.
			if (this.issuerDnArrayDivision == null
					|| this.issuerDnArrayDivision.equals("")) {
				this.issuerDnArrayDivision = "###";
			}
			this.issuerDnArray = (this.issuerDnArray == null) ? ""
					: this.issuerDnArray;

			String[] issuerDnArray = null;
			// An empty list leaves the array null, so the script keeps arrayIssuerDN as null.
			if (this.issuerDnArray.length() > 0) {
				issuerDnArray = this.issuerDnArray.split(this.issuerDnArrayDivision);
			}

			out.println("<form name=\"loginAuthenticationForm\" method=\"post\" action=\"" + this.action
							+ "\" onSubmit=\"return checkCertificate(document.loginAuthenticationForm);\"> ");
			out.println("\t\t<input type=\"hidden\" name=\""
							+ SignatureConstant.Login.ATTR_SIGNATUREVALUE
							+ "\">");
			out.println("\t\t<input type=\"hidden\" name=\""
							+ SignatureConstant.Login.ATTR_TOSIGNATUREVALUE
							+ "\" value=\""
							+ toSignValue
							+ "\">");
			out.println("\t\t<input type=\"hidden\" name=\""
							+ SignatureConstant.Session.CERTIFICATEINFO_ISSUERDN
							+ "\" value=\"\">");
			out.println("");
			out.println("\t<table width=\"230\" border=\"0\" align=\"center\" cellpadding=\"0\" cellspacing=\"0\"> ");
			out.println(" \t\t<tr><td width=\"269\" height=\"29\" align=\"center\" class=FormTitle><B>请选择证书</B></td></tr> ");
			out.println("\t\t<tr><td height=\"47\" align=\"center\"><select name=\"certList\"></select></td>\t</tr> ");
			out.println("\t\t<tr><td height=\"34\" align=\"center\"><input type=\"submit\" name=\"Submit\" value=\" 确 定 \" class=\"button\" ></td></tr> ");
			out.println("\t</table> ");
			out.println("");
			out.println("</form> ");

			out.println(" <br><br><br>");
			out.println(" <script language=\"javascript\"><!-- ");

			out.println("\t\tvar arrayIssuerDN = null;");
			if (issuerDnArray != null && issuerDnArray.length > 0) {
				out.println("\tarrayIssuerDN=new Array();");
				for (int i = 0; i < issuerDnArray.length; i++) {
					out.println("\tarrayIssuerDN.push('" + issuerDnArray[i]
									+ "');");
				}
			}
			out.println("\t\tListValidCerts(arrayIssuerDN,'" + this.serialNumber + "','"
							+ this.subjectCommonName + "',loginAuthenticationForm.certList); ");
			out.println("");
			out.println(" \t\tfunction checkCertificate(form){ ");
			// A certList value of -1 stops submission with an alert.
			out.println("\t\t\tif(form.certList.value == -1) { ");
			out.println("\t\t\t\talert(\"没有有效的证书，不允许使用该系统！\"); ");
			out.println("\t\t\t\treturn false; ");
			out.println("\t\t\t} else { ");
			out.println("\t\t\t\tvar nameArray=new Array('" + SignatureConstant.Login.ATTR_TOSIGNATUREVALUE + "'); ");
			out.println("\t\t\t\tvar valueArray=new Array('" + toSignValue + "'); ");
			out.println("\t\t\t\tvar signatureValue = DoLogonSign(form,nameArray,valueArray); ");

			// An empty signature blocks submission; otherwise it goes into the hidden
			// ATTR_SIGNATUREVALUE field that validateBySignature reads as a request parameter.
			out.println("\t\t\t\tif(signatureValue.length > 0){ ");
			out.println("\t\t\t\t\tform."
							+ SignatureConstant.Login.ATTR_SIGNATUREVALUE
							+ ".value = signatureValue; ");
			out.println("\t\t\t\t\treturn true; ");
			out.println("\t\t\t\t } else{ ");
			out.println("\t\t\t\t\treturn false; ");
			out.println("\t\t\t\t } ");
			out.println("\t\t\t} ");
			out.println("\t\t} ");
			out.println("");
			out.println("--> </script>");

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

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getSubjectCommonName() {
		return subjectCommonName;
	}

	public void setSubjectCommonName(String subjectCommonName) {
		this.subjectCommonName = subjectCommonName;
	}

	public String getIssuerDnArray() {
		return issuerDnArray;
	}

	public void setIssuerDnArray(String issuerDnArray) {
		this.issuerDnArray = issuerDnArray;
	}

	public String getIssuerDnArrayDivision() {
		return issuerDnArrayDivision;
	}

	public void setIssuerDnArrayDivision(String issuerDnArrayDivision) {
		this.issuerDnArrayDivision = issuerDnArrayDivision;
	}

	public String getToSignValue() {
		return toSignValue;
	}

	public void setToSignValue(String toSignValue) {
		this.toSignValue = toSignValue;
	}

}
