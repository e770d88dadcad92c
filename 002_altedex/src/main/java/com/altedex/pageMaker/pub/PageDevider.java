/*
 * Pages a list held in the request attribute "result". It reads pageSize and pageNo from request
 * parameters and clamps them. It stores size, page number, total and page count in a PagerParam
 * kept in the session, where the PageMaker tag reads it. It then replaces the attribute with the
 * sublist for the chosen page. When the list is null or empty, it stores the same paging state
 * with a total of zero and leaves the attribute as it is.
 */
package com.altedex.pageMaker.pub;

import com.altedex.pageMaker.bean.PagerParam;

import java.util.List;

import org.apache.commons.lang.math.NumberUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class PageDevider {
	public static void devider(HttpServletRequest req){
	     List result=(List)req.getAttribute("result");
	     if(result!=null&&result.size()>0){
	         // A missing or non-numeric pageSize or pageNo falls back
	         // to the default.
	         int pageSize= NumberUtils.toInt(req.getParameter("pageSize"), 10);
	         if(pageSize<=0) pageSize=10;
	         int pageNo=NumberUtils.toInt(req.getParameter("pageNo"), 1);
	         int total=result.size();
	         // Ceiling division is done in long, so total plus pageSize cannot overflow. For
	         // example, 25 rows at 10 per page give (25+9)/10 = 3 pages.
	         int pages=(int)(((long)total+pageSize-1)/pageSize);
	         if(pageNo>pages) pageNo=pages;
	         if(pageNo<1) pageNo=1;
	             
	         HttpSession session=req.getSession();
	         if(session.getAttribute("session_Param_Privjbas")==null)
	        	   session.setAttribute("session_Param_Privjbas", new PagerParam());
	         ((PagerParam)session.getAttribute("session_Param_Privjbas")).setPageSize(pageSize);
	         ((PagerParam)session.getAttribute("session_Param_Privjbas")).setPageNo(pageNo);
	         ((PagerParam)session.getAttribute("session_Param_Privjbas")).setTotal(total);
	         ((PagerParam)session.getAttribute("session_Param_Privjbas")).setPages(pages);
	      

	         // For page 3 at size 10 over 25 rows, start is 20 and end is min(30, 25) = 25, so
	         // subList yields rows 20 to 24.
	         int start=(int)((long)pageNo*pageSize-pageSize);	           
	         int end=(int)Math.min((long)pageNo*pageSize, (long)result.size());
	         if(end>result.size())  end=result.size();
	         List resultTemp=result.subList(start, end);
	         req.removeAttribute("result");
	         req.setAttribute("result", resultTemp);
	     }else{
	    	 int pageSize= NumberUtils.toInt(req.getParameter("pageSize"), 10);
	         if(pageSize<=0) pageSize=10;
	         int pageNo=NumberUtils.toInt(req.getParameter("pageNo"), 1);
	         int total=result==null?0:result.size();
	         int pages=(int)(((long)total+pageSize-1)/pageSize);
	         if(pageNo>pages) pageNo=pages;
	         // With no rows, pages is 0, so pageNo first drops to 0 and the next check lifts it
	         // back to 1.
	         if(pageNo<1) pageNo=1;
	             
	         HttpSession session=req.getSession();
	         if(session.getAttribute("session_Param_Privjbas")==null)
	        	   session.setAttribute("session_Param_Privjbas", new PagerParam());
	         ((PagerParam)session.getAttribute("session_Param_Privjbas")).setPageSize(pageSize);
	         ((PagerParam)session.getAttribute("session_Param_Privjbas")).setPageNo(pageNo);
	         ((PagerParam)session.getAttribute("session_Param_Privjbas")).setTotal(total);
	         ((PagerParam)session.getAttribute("session_Param_Privjbas")).setPages(pages);
	      
	         
	     }
	}
}
