/*
 * Builds the login error text shown on the page. A request attribute named error takes precedence
 * over the HTML-escaped request parameter of the same name. Any accountError attribute is then
 * appended. The result is never null: an empty string stands for no message.
 */
package com.altedex.ui.tags.login;

import com.altedex.ui.tags.CoreTagStartSupport;

/**
 * 获取错误提示信息，先取请求属性error，没有时取请求参数error，再追加accountError
 */
public class LoginMsgTag extends CoreTagStartSupport {
	@Override
	protected String initValue() {
		String errMsg = (String) pageContext.getRequest().getAttribute("error");
		if (errMsg == null) {
			// Only this parameter path goes through escapeHtml; the error and accountError
			// attributes are used as stored.
			errMsg = escapeHtml(pageContext.getRequest().getParameter("error"));
		}

		if (((String) pageContext.getRequest().getAttribute("accountError")) != null) {
			// A missing first message is treated as empty, so the account error alone becomes the
			// whole text.
			errMsg = (errMsg == null ? "" : errMsg)
					+ (String) pageContext.getRequest().getAttribute(
					"accountError");
		}

		if (errMsg == null)
			errMsg = "";

		return errMsg;
	}

	private static String escapeHtml(String s) {
		if (s == null)
			return null;
		// Replaces the five HTML-special characters with entities. For example, a<b&"c" becomes
		// a&lt;b&amp;&quot;c&quot;. A null input stays null, so the caller's null checks still
		// apply.
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
