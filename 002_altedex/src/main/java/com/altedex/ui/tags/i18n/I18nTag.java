/*
 * Makes one resource bundle available both to the browser and to the page. doStartTag loads the
 * bundle named by the name attribute, using the locale string stored in the session under
 * LOCAL_KEY with the request's locale passed as the second argument. It then writes every key and
 * its text into the global JavaScript object localText. Finally it stores the bundle in page scope
 * under I18NTAG_KEY.
 */
package com.altedex.ui.tags.i18n;

import com.altedex.utils.message.LocalizedMessageUtil;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringEscapeUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class I18nTag extends TagSupport {
	/**
	 * These keys are shared: ImportExportTag also reads LOCAL_KEY from the session to choose its
	 * locale.
	 */
	public static String I18NTAG_KEY = "i18n_key";
	public static String LOCAL_KEY = "local_key";
	private String id;
	private String name;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	@Override
	public int doEndTag() throws JspException {
		
		return super.EVAL_BODY_INCLUDE;
	}
	
	@Override
	public int doStartTag() throws JspException {
		ResourceBundle rbResourceBundle = null; 
		Locale locale =LocalizedMessageUtil.localeFromString((String)pageContext.getSession().getAttribute(LOCAL_KEY), pageContext.getRequest().getLocale());
		// getBundle throws MissingResourceException when no bundle exists under the name, before
		// anything is written.
		rbResourceBundle = ResourceBundle.getBundle(this.getName(),locale);
		Enumeration keys= rbResourceBundle.getKeys();
		try {
			// An existing window.localText is reused, so several of these tags on one page merge
			// their keys, and a later bundle overwrites any key it repeats.
			StringBuffer sb=new StringBuffer("<script> window.localText=window.localText||{};");
			 while (keys.hasMoreElements()) {
				 String key=(String )keys.nextElement();
				 // Both key and text are escaped for JavaScript, so quotes or line breaks in a
				 // message stay inside the single-quoted literal.
				 sb.append("localText['"+StringEscapeUtils.escapeJavaScript(key)+"']='"+StringEscapeUtils.escapeJavaScript(rbResourceBundle.getString(key))+"';");
			 }
			 sb.append("</script>");
			pageContext.getOut().print(sb);
		} catch (IOException e) {
			e.printStackTrace();
		}
		pageContext.setAttribute(I18NTAG_KEY, rbResourceBundle);
		return super.EVAL_BODY_INCLUDE;
	}
}
