/*
 * Renders an import/export button and an inline script that opens sys/IO.do in a modal dialog,
 * passing the tag's code and extSQL as query parameters. The button label is the "title" entry of
 * the i18n.sys.IO bundle for the session's locale.
 */
package com.altedex.ui.tags;

import com.altedex.ui.tags.i18n.I18nTag;
import com.altedex.utils.message.LocalizedMessageUtil;

import java.util.ResourceBundle;

public class ImportExportTag extends CoreTagStartSupport {

	private static final long serialVersionUID = 1L;
	String code;
	private String extSQL;
	@Override
	protected String initValue() {

		// The locale comes from the string stored in the session under I18nTag.LOCAL_KEY, with the
		// request's locale passed to localeFromString as the second argument.
		ResourceBundle resource = LocalizedMessageUtil
		.findResourceBundle("i18n.sys.IO",
				LocalizedMessageUtil.localeFromString((String) pageContext.getSession().getAttribute(I18nTag.LOCAL_KEY),pageContext.getRequest()
						.getLocale()));
		String title = resource.getString("title");
		
		// A null extSQL becomes an empty string, so the script sends an empty extSQL parameter
		// rather than the text "null".
		String sql = this.extSQL == null ? "" : this.extSQL;
		StringBuffer sb = new StringBuffer();
		sb.append("<input type=\"button\" class=\"sysBtn\" id=\"import_export\" value=\"" + title + "\" onclick=\"imp_exp_func();\">\r\n");
		sb.append("\t\t<script>\r\n");
		sb.append("\t\t\tfunction imp_exp_func() {\r\n");
		// extSQL is URI-encoded in the browser, while code goes into the URL as given. The page
		// must define contextPath as a script variable.
		sb.append("\t\t\t\tvar extSQLP = encodeURIComponent(\"" + sql + "\");\r\n");
		sb.append("\t\t\t\tvar URL = contextPath + \"/sys/IO.do?code=" + this.code + "&extSQL=\" + extSQLP;\r\n");
		sb.append("\t\t\t\tvar vArgs = new Array();\r\n");
		sb.append("\t\t\t\tvar rt=window.showModalDialog(URL,vArgs,\"dialogWidth=600px;dialogHeight=450px;resizable:yes;\");\r\n");
		sb.append("\t\t\t}\r\n");
		sb.append("\t\t</script>\r\n");
		return sb.toString();
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setExtSQL(String extSQL) {
		this.extSQL = extSQL;
	}

	public String getExtSQL() {
		return extSQL;
	}

}
