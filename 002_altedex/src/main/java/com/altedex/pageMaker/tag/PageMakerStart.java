package com.altedex.pageMaker.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * PageMakerStart is a tag class to create a starting tag for the
 * paged query page.
 */
public class PageMakerStart extends TagSupport { 
		private String methodval="post";
		public int doStartTag() throws JspException
		{
		try
		{
		// The empty action makes the form post back to the current page; the name 'pager' is what
		// the PageMaker scripts look up.
		pageContext.getOut().write("<form action='' method='"+methodval+"' name='pager'>\n");
		
		}
		catch(IOException e)
		{
		throw new JspException(e.getMessage());
		}
		return SKIP_BODY;
		}
		public String getMethodval(){
			return  methodval;
		}
		/**
		 * Setting this changes the form method, and the value is written into the markup
		 * unescaped.
		 */
		public void setMethodval(String methodval){
			this.methodval=methodval;
		}
		public int doEndTag()
		{
		 return EVAL_PAGE;
		}

	}
