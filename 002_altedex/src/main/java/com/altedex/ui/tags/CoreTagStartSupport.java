/*
 * Base for tags whose whole output is a string built by the subclass's initValue. doStartTag first
 * installs a ToftServletContext for the current request and response, then prints initValue to the
 * page and skips any tag body. doEndTag lets the rest of the page go on.
 */
package com.altedex.ui.tags;

import com.altedex.core2.ToftServletContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public abstract class CoreTagStartSupport extends TagSupport {

	@Override
	public int doStartTag() throws JspException {

		try {
			// Initialization:

			com.altedex.core2.ToftServletContext.setContext(new ToftServletContext((HttpServletResponse) pageContext
					.getResponse(), (HttpServletRequest) pageContext
					.getRequest()));

		
			pageContext.getOut().print(this.initValue());

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including one raised inside initValue, surfaces as a JspTagException
			// that carries only the original message.
			throw new JspTagException("SimpleTag: " + e.getMessage());
		}
		return SKIP_BODY;

	}

	@Override
	public int doEndTag() {

		return EVAL_PAGE;
	}

	protected abstract String initValue();

}
