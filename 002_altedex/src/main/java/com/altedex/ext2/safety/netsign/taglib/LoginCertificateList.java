/*
 * Renders a certificate login form whose submit handler signs a one-time challenge string.
 * doStartTag first picks the challenge: the toSignValue attribute, or a generated one when that is
 * empty. It stores the challenge in the session under SESSION_TOSIGNATUREVALUE and writes it into
 * a hidden field and into the page script. The script builds an optional issuer DN filter array
 * and calls ListValidCerts to fill the certList select. On submit, checkCertificate calls
 * DoLogonSign and puts the result into the signature hidden field. ListValidCerts and DoLogonSign
 * are not defined here and must come from script loaded earlier on the page.
 */
package com.altedex.ext2.safety.netsign.taglib;

import com.altedex.ext2.safety.netsign.signature.SignatureConstant;

import java.security.SecureRandom;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 获得指定用户的有效证书列表——登陆时使用
 *
 */
public class LoginCertificateList extends BodyTagSupport {

	private static final long serialVersionUID = -970365834383525324L;
	/**
	* 登陆表单提交地址
	*/
	private String action = "";
	/**
	 * The challenge supplied by the page; when null or empty, a fresh one is generated on every
	 * render.
	 */
	private String toSignValue = "";
	/**
	* 有效证书列表的证书颁发者
	*/
	private String issuerDnArray = "";
	/**
	* 有效证书列表的证书颁发者分割字符(默认“###”),调JS函数的时候生成预定义证书颁发者数组
	*/
	private String issuerDnArrayDivision = "";
	
	/**
	 * Both values go unchanged into the generated ListValidCerts call as its second and third
	 * arguments, and empty strings arrive as ''.
	 */
	private String serialNumber = "";
	private String subjectCommonName = "";
	
	public int doStartTag() throws JspException {
		JspWriter out = this.pageContext.getOut();
		// A local copy is used so a generated challenge never overwrites the attribute field. A
		// reused tag instance given no attribute therefore generates a new challenge again.
		String toSignValue = this.toSignValue;

		try {
			if (null == toSignValue||toSignValue.equals("")){
				// The result is the current millisecond count, then nextInt(999999) (0 to 999998,
				// up to six digits), then a double in [0,1) as text. For example, the digits of
				// the time followed by "4821" and "0.73...".
				toSignValue = "" + System.currentTimeMillis()
						+ String.valueOf(new SecureRandom().nextInt(999999))
						+ String.valueOf(new SecureRandom().nextDouble());
			}
			// The challenge is stored before any output, so the session holds exactly the text the
			// page puts in the hidden field and in checkCertificate.
			this.pageContext.getSession().setAttribute(SignatureConstant.Login.SESSION_TOSIGNATUREVALUE, toSignValue);
			
			// Unlike the challenge, these defaults are written back into the fields and stay on
			// the instance. split takes the separator as a regex. With "###", "CN=A###CN=B" yields
			// ["CN=A", "CN=B"].
			if (null == issuerDnArrayDivision||issuerDnArrayDivision.equals(""))
				issuerDnArrayDivision = "###";
			issuerDnArray = (issuerDnArray == null ? "" : issuerDnArray);
			String[] arrayIssuerDnArray  = null;
			// An empty issuer string leaves the array null, so the script keeps arrayIssuerDN =
			// null.
			if (issuerDnArray.length()>0){
				arrayIssuerDnArray = issuerDnArray.split(issuerDnArrayDivision);
			}
			
			out.println("<form name=\"loginAuthenticationForm\" method=\"post\" action=\"" + action	+ "\" onSubmit=\"return checkCertificate(document.loginAuthenticationForm);\"> ");

			out.println("		<input type=\"hidden\" name=\"" + SignatureConstant.Login.ATTR_SIGNATUREVALUE  + "\">");
			out.println("		<input type=\"hidden\" name=\"" + SignatureConstant.Login.ATTR_TOSIGNATUREVALUE  + "\" value=\"" + toSignValue + "\">");
			// This issuer DN field is written empty, and nothing in this class fills it.
			out.println("		<input type=\"hidden\" name=\"" + SignatureConstant.Session.CERTIFICATEINFO_ISSUERDN  + "\" value=\"\">");
			
			out.println("");
			out.println("	<table width=\"230\" border=\"0\" align=\"center\" cellpadding=\"0\" cellspacing=\"0\"> ");
			out.println(" 		<tr><td width=\"269\" height=\"29\" align=\"center\" class=FormTitle><B>请选择证书</B></td></tr> ");
			out.println("		<tr><td height=\"47\" align=\"center\"><select name=\"certList\"></select></td>	</tr> ");
			out.println("		<tr><td height=\"34\" align=\"center\"><input type=\"submit\" name=\"Submit\" value=\" 确 定 \" class=\"button\" ></td></tr> ");
			out.println("	</table> ");

			out.println("");
			out.println("</form> ");
			out.println(" <br><br><br>");

			out.println(" <script language=\"javascript\"><!-- ");
			out.println("		var arrayIssuerDN = null;");
			// Each issuer DN is inserted as is between single quotes, becoming one push call per
			// array element.
			if (null != arrayIssuerDnArray && arrayIssuerDnArray.length>0){
				out.println("	arrayIssuerDN=new Array();");
				for (int i=0;i<arrayIssuerDnArray.length;i++){
					out.println("	arrayIssuerDN.push('" + arrayIssuerDnArray[i] + "');");
				}
			}
			out.println("		ListValidCerts(arrayIssuerDN,'" + serialNumber + "','" + subjectCommonName + "',loginAuthenticationForm.certList); ");
			
			out.println("");
			
			out.println(" 		function checkCertificate(form){ ");
			// A selected value of -1 is treated as having no valid certificate, and the submit is
			// cancelled with an alert.
			out.println("			if(form.certList.value == -1) { ");
			out.println("				alert(\"没有有效的证书，不允许使用该系统！\"); ");
			out.println("				return false; ");
			out.println("			} else { ");
			// DoLogonSign receives one name/value pair: the challenge field name and the challenge
			// itself. An empty signature result also cancels the submit.
			out.println("				var nameArray=new Array('" + SignatureConstant.Login.ATTR_TOSIGNATUREVALUE  + "'); ");
			out.println("				var valueArray=new Array('" + toSignValue + "'); ");
			out.println("				var signatureValue = DoLogonSign(form,nameArray,valueArray); ");
			out.println("				if(signatureValue.length > 0){ ");
			out.println("					form." + SignatureConstant.Login.ATTR_SIGNATUREVALUE  + ".value = signatureValue; ");
			out.println("					return true; ");
			out.println("				 } else{ ");
			out.println("					return false; ");
			out.println("				 } ");
			out.println("			} ");
			out.println("		} ");
			out.println("");
			out.println("--> </script>");

			// The tag body renders after the form and script.
			return TagSupport.EVAL_BODY_INCLUDE;
		} catch (Exception e) {
			throw new JspTagException("SafetyRes:" + e.getMessage());
		}
	}
	
	public int doEndTag() throws JspException {
		return TagSupport.EVAL_PAGE;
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
