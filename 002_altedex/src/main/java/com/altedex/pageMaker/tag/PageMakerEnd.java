/*
 * A JSP tag that writes the closing form tag ending the pager form, skips its body, and lets the
 * rest of the page run.
 */
package com.altedex.pageMaker.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class PageMakerEnd  extends TagSupport {
	public int doStartTag() throws JspException
	{
	try
	{
	pageContext.getOut().write("</form>\n");
	}
	catch(IOException e)
	{
	throw new JspException(e.getMessage());
	}
	return SKIP_BODY;
	}
	
	public int doEndTag()
	{
	 return EVAL_PAGE;
	}

}
