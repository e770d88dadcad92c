/*
 * Sets the session locale from the "locale" parameter, falling back to the request's own locale
 * when that parameter is null or empty, and returns "success".
 */
package com.altedex.widgets.login;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.ui.tags.i18n.I18nTag;

import org.apache.commons.lang.StringUtils;

public class WelcomeAction extends CoreAction {
	public String black() throws ToftException {
		String local = (String) this.getContext().getParam("locale");
		if(StringUtils.isNotEmpty(local))
		{
			getRequest().getSession().setAttribute(I18nTag.LOCAL_KEY, local);
		}
		else
		{
			getRequest().getSession().setAttribute(I18nTag.LOCAL_KEY, getRequest().getLocale().toString());
		}
		return "success";
	}
}
