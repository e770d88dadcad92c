/*
 * A JSP tag that writes a pagination bar for the form named pager. It reads page number, page
 * count, total and page size from the PagerParam in the session under "session_Param_Privjbas",
 * creating an empty one if absent. The bar holds hidden pageNo, pageSize and isPage fields and a
 * script that rejects anything but a positive integer. It also holds a page size box, first,
 * previous, next and last links, and a page select. Each control writes the target page into
 * pageNo, sets isPage to 1 and submits the form. Labels come from the "i18n.sys.PageMaker" bundle.
 */
package com.altedex.pageMaker.tag;

import com.altedex.pageMaker.Utils.ParamUtil;
import com.altedex.pageMaker.bean.PagerParam;
import com.altedex.ui.tags.CoreTagStartSupport;
import com.altedex.ui.tags.i18n.I18nTag;
import com.altedex.utils.message.LocalizedMessageUtil;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

/**
 * PageMaker is a tag class to create a navigator bar for each
 * paged query result document.
 */
public class PageMaker extends CoreTagStartSupport{

	/**
	 * When true, getNavigatorBar prints the page values to standard output.
	 */
	boolean showLog = false;
	
	/**
	 * Provides the pagination bar's HTML text.
	 *
	 * @throws javax.servlet.jsp.JspException
	 * @return int
	 */
	public int doStartTag() throws JspException {
	    String showStr;
	    
	    // The locale comes from LocalizedMessageUtil.localeFromString, given the session's
	    // I18nTag.LOCAL_KEY string and the request locale.
	    ResourceBundle rb=LocalizedMessageUtil.findResourceBundle("i18n.sys.PageMaker", 
        		    LocalizedMessageUtil.localeFromString((String)pageContext.getSession().getAttribute(
        		    	I18nTag.LOCAL_KEY),pageContext.getRequest().getLocale())
        		    );
		showStr = getNavigatorBar(rb);
		try {
			pageContext.getOut().write(showStr);
		} catch (IOException ex) {
			throw new JspException(ex.getMessage());
		}

		// Returns 0, the value of Tag.SKIP_BODY, so any tag body is not evaluated.
		return 0;
	}
	
    @Override
    protected String initValue() {
        return "";
    }
	
	/**
	 * Provides the end tag for the PageMaker tag.
	 *
	 * @return int EVAL_PAGE
	 */
	public int doEndTag() {
		return this.EVAL_PAGE;
	}
	/**
	 * Creates the navigator bar for the current query result.
	 *
	 * @return java.lang.String
	 */
	private String getNavigatorBar(ResourceBundle rb){
		HttpSession session = pageContext.getSession();
		String showStr = "";
		if(session.getAttribute("session_Param_Privjbas")==null) session.setAttribute("session_Param_Privjbas", new PagerParam());
	        String     pageNo="";
	        pageNo=String.valueOf(((PagerParam)session.getAttribute("session_Param_Privjbas")).getPageNo());
	        String pages=String.valueOf(((PagerParam)session.getAttribute("session_Param_Privjbas")).getPages());
	        String total=String.valueOf(((PagerParam)session.getAttribute("session_Param_Privjbas")).getTotal());
	        String pageSize=String.valueOf(((PagerParam)session.getAttribute("session_Param_Privjbas")).getPageSize());
	        // A stored page size of 0 is shown as an empty size box, which the inline script in
	        // disableSetSize then makes read-only.
	        if (pageSize.equals("0")) pageSize="";
            // Page 0 is shown as 1 and then clamped to the page count. With pages 0, the next line
            // sets pageNo back to "0".
            if (pageNo.equals("0")) pageNo="1";
            if((Integer.parseInt(pageNo))>(Integer.parseInt(pages))) pageNo=pages;
            String script="";
            String patten="/^[1-9]\\d*$/;";
            total=String.valueOf(((PagerParam)session.getAttribute("session_Param_Privjbas")).getTotal());
            StringBuffer hide=new StringBuffer();
            hide.append("<input type='hidden' name='pageNo' value='"+pageNo+"'>\n");
            hide.append("<input type='hidden' name='pageSize' value='"+pageSize+"'>\n");
            hide.append("<input type='hidden' name='isPage' value='0'>\n");
            script=
            "<script type='text/javascript'>"+    
            "function checkDate(obj){"+
            "var total = "+total+";"+ 
            "var showNum = obj.value;"+
           "var re = "+patten+
           "if (!re.test(showNum)){"+              
            "alert('请输入正整数');"+
            "obj.value='';" +
            "obj.focus();"+
            "window.event.returnValue=false;"+
            "return false;"+
            "}"+
            "return true;"+
            "}"+
            "</script>";

            hide.append(script);
            if (showLog) {
                System.out.println("pageNo:" + pageNo);
                System.out.println("pages:" + pages);
                System.out.println("total:" + total);
                System.out.println("pageSize" + pageSize);
            }

			    StringBuffer sb = new StringBuffer(800);
			    String disableBackward = "";
			    String disableForward = "";
			    String disableSize = "";
			    // On or past the last page, the next and last links are left out; at page 1 or
			    // below, first and previous are left out. With pages 0 and pageNo 0, all four are
			    // dropped.
			    if((Integer.parseInt(pageNo))>=(Integer.parseInt(pages))){
			  		disableForward = "disabled";
		        }
			    if (Integer.parseInt(pageNo) <= 1) {
				    disableBackward = "disabled";
			    }
			
			    // Changing the size box, if checkDate accepts the value, resets to page 1, copies
			    // the value into the hidden pageSize field and submits the form.
			    String disableSetSize = "onChange=\"try{if(checkDate(this)){document.pager.pageNo.value='1';" +
			                            "this.form.pageSize.value=this.value;document.pager.isPage.value='1';this.form.submit();}}catch(e){}\">"+
			                            "<script type='text/javascript'>if(document.pager.pageSize_.value==''){document.pager.pageSize_.readOnly=true;}</script>";
			    String pageSizeNote ="<input name='pageSize_' id='pageSize_' type='text' size='2' maxLength='4' value='"+pageSize+"' "+disableSetSize;

			    String Fbegin = "";
			    String bprx = "";
			    String prx = "";
			    String fprx = "";
			    
			    if(disableBackward.equalsIgnoreCase("")){
			    	Fbegin = "<a href='first' onClick=\"javascript:try{document.pager.pageNo.value='1';document.pager.isPage.value='1';document.pager.submit();return false;}catch(e){return false;}\">"+rb.getString("first")+"</a>";
			    	bprx = "<a href='prev' onClick=\"javascript:try{document.pager.pageNo.value='"+(Integer.parseInt(pageNo) - 1)+"';document.pager.isPage.value='1';document.pager.submit();return false;}catch(e){return false;}\">"+rb.getString("prev")+"</a>";
			    }
			    if(disableForward.equalsIgnoreCase("")){
			    	// Next and last submit only when the size box still holds the size that was
			    	// rendered; if it was edited, the click does nothing.
			    	prx = "<a href='next' onClick=\"javascript:try{if(pageSize_.value=='" + pageSize + "'){document.pager.pageNo.value='"+(Integer.parseInt(pageNo) + 1)+"';document.pager.isPage.value='1';document.pager.submit();}return false;}catch(e){return false;}\">"+rb.getString("next")+"</a>";
				    fprx = "<a href='last' onClick=\"javascript:try{if(pageSize_.value=='" + pageSize + "'){document.pager.pageNo.value='"+pages+"';document.pager.isPage.value='1';document.pager.submit();} return false;}catch(e){return false;}\">"+rb.getString("last")+"</a>";
			    }
			    
			    
			    StringBuffer selectMenu = new StringBuffer();
			    selectMenu.append(rb.getString("turn")+"<select onchange=\"try{javascript:this.form.pageNo.value= this.value;" +
			    		"document.pager.isPage.value='1';document.pager.submit();return true;}catch(e){return true;}\">");
			    // One option per page from 1 to pages, with the current page selected; with pages
			    // 0 the select is empty.
			    for (int i = 1; i <= Integer.parseInt(pages); i++) {
				      selectMenu.append("<option value='" + i + "'");
				      selectMenu.append(i != Integer.parseInt(pageNo) ? "" : " selected");
				      selectMenu.append(">" + i + "</option>");
			    }
			    selectMenu.append("</select>"+rb.getString("page")+"\n");
			
			    // Assembles the size box, the page count and total in red, the four links and the
			    // page select, with labels from the bundle.
			    sb.append(rb.getString("everypage")+pageSizeNote+
			            rb.getString("sum")+disableSize+rb.getString("everypage2")+" | \n"+
			    		rb.getString("total")+"<font color=red>["+
			            pages+"]</font>"+rb.getString("page")+"/<font color=red>["+
			            total+"]</font>"+rb.getString("sum")+" | \n" + 
					    Fbegin + " \n "+ bprx + " \n "+ prx +
					    " \n "+ fprx + " \n | "+ selectMenu+ "\n");
			    
		// The hidden fields and script come before the visible bar.
		return hide + sb.toString();
	}

	/**
	 * Builds the same hidden pageNo, pageSize and isPage fields plus the validation script. It
	 * stores every request parameter in the session under "pagerParameters_PrivJbas", with pageNo
	 * and pageSize overwritten.
	 */
	private String handler() {
		HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
		StringBuffer sb = new StringBuffer();
		HttpSession session = pageContext.getSession();

		HashMap parameters = new HashMap();
		int total = 0;
		int totalPages = 0; //the number of pages.
		int rpp = 20; //rows per page.
		int pageNo = 0;

		int startPage = 0;
		int endPage = 0;
		int startIndex = 0; //starting index
		int endIndex = 0; //ending index
		String ctx = "";

		req.getRequestURI();
			// Reads the session PagerParam without creating it, so it must already be stored or
			// this throws a NullPointerException.
			rpp = ((PagerParam)session.getAttribute("session_Param_Privjbas")).getPageSize();

		pageNo = ParamUtil.getIntParameter(req, "pageNo", 1);

		// totalPages stays 0 here, so a positive pageNo is lowered to 0 and then raised to 1
		// below; pageNo always ends up 1.
		if (pageNo > totalPages) {
			pageNo = totalPages;
		}

		if (pageNo <= 0) {
			pageNo = 1;
		}

		startIndex = (pageNo - 1) * rpp + 1;

		// Add the old parameters to the parameter list
		Enumeration paramNames = req.getParameterNames();

		while (paramNames.hasMoreElements()) {
			String tmpName = (String) paramNames.nextElement();
			// ParamUtil.getParameter turns a null or empty value into the empty string, and only
			// the first value of a repeated parameter name is kept.
			parameters.put(tmpName, ParamUtil.getParameter(req, tmpName));
		}

		parameters.put("pageNo", new Integer(pageNo));
		parameters.put("pageSize", new Integer(rpp));

        String patten="/^[1-9]\\d*$/;";
        String total1=String.valueOf(((PagerParam)session.getAttribute("session_Param_Privjbas")).getTotal());
	        session.setAttribute("pagerParameters_PrivJbas", parameters);
		    sb.append("<input type='hidden' name='pageNo' value='"+pageNo+"'>\n");
		    sb.append("<input type='hidden' name='pageSize' value='"+rpp+"'>\n");
		    sb.append("<input type='hidden' name='isPage' value='0'>\n");
		    sb.append("</from><script type='text/javascript'>"+    
	            "function checkDate(obj){"+
	            "var total = "+total1+";"+ 
	            "var showNum = obj.value;"+
	           "var re = "+patten+
	           "if (!re.test(showNum)){"+              
	            "alert('请输入正整数');"+
	            "obj.value='';" +
	            "obj.focus();"+
	            "window.event.returnValue=false;"+
	            "return false;"+
	            "}"+
	            "return true;"+
	            "}"+
	            "</script>");

		return ctx + sb.toString();
	}
}
