/*
 * Routes a request by its "operant" parameter: no value or "0" lists records through the
 * MessageSenderImplementOperate service and pages them, while 1, 2 and 6 call its doInsert,
 * doUpdate or doLogicDelete methods. Each path returns a result name. The list path reads the row
 * count from the context attribute "Total" and builds a Page. It then copies page size, page
 * number, total and page count into a PagerParam kept in the session under one key, so later
 * requests in that session see the last paging state.
 */
package com.altedex.widgets.sys.workflow.message.web;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.pageMaker.bean.Page;
import com.altedex.pageMaker.bean.PagerParam;

import java.util.List;

import javax.servlet.http.HttpSession;

/***************************************************************
 *
 * 消息发送实现配置
 */
@SuppressWarnings("unchecked")
public class MessageSenderImplementAction extends CoreAction
{
	public String execute() throws ToftException
	{
		/** 当前的操作*/
		String operant = ((String)getContext().getParam("operant"));
		// The word forms become the numeric codes 1 to 3 so the switch below handles both. Any
		// other non-numeric value reaches Integer.parseInt and throws NumberFormatException.
		if("insert".equals(operant)){
			operant = String.valueOf(1);
		}else if("update".equals(operant)){
			operant = String.valueOf(2);
		}else if("delete".equals(operant)){
			operant = String.valueOf(3);
		}
		
		// Null, empty and "0" all mean listing. The null and empty checks come first because
		// parseInt would throw on them.
		if(operant==null || "".equals(operant) || Integer.parseInt(operant) == 0)
		{
			// Unlike the calls below, no method name is passed here.
			callServiceProxy("MessageSenderImplementOperate");
			/***************************************************************
			 * 分页信息
			 */			
			if(getContext().dataResult.hasResult())
				getRequest().setAttribute("result", pagination(getContext().dataResult.getResult()));
			return "select";
		}
		else
		{
			String suc = "success";
			// Code 3 only sets the name "delete" and calls no service. Code 6 deletes logically
			// but returns "update". Any other code, such as 4, keeps "success".
			switch(Integer.parseInt(operant)){
				case 1: 
					callServiceProxy("MessageSenderImplementOperate", "doInsert");
					suc = "insert";
					break;
				case 2:
					callServiceProxy("MessageSenderImplementOperate", "doUpdate");
					suc = "update";
					break;
				case 3:
					suc = "delete";
					break;
				case 6:
					callServiceProxy("MessageSenderImplementOperate", "doLogicDelete");
					suc = "update";
					break;
				default: break;
			}
			// Whatever message the called service set is exposed to the view as "result".
			if(getContext().dataResult.hasMessage())
				getContext().getRequest().setAttribute("result", getContext().dataResult.getMessage());
			return suc;
		}
	}
	
	/**
	 * 分页信息
	 */
	@SuppressWarnings("unchecked")
	private List pagination(List list) throws ToftException
	{
		/** 从页面上获取这两个参数*/
		String pageSize = getContext().getRequest().getParameter("pageSize");
		String pageNo = getContext().getRequest().getParameter("pageNo");
		// Missing or blank request values default to 20 rows per page and page 1.
		if(pageSize == null || pageSize.equals(""))
			pageSize = "20";
		if(pageNo == null || pageNo.equals(""))
			pageNo = "1";
		/** 当前页码*/
		int Pages = Integer.parseInt(pageNo);
		/** 页面中可被允许的行数*/
		int row_count = Integer.parseInt(pageSize);
		/**以下开始分页操作*/
		Page page = new Page();
		// "Total" must be present and numeric. If it is null, toString throws before any paging is
		// done.
		page.setTotal(Integer.parseInt(getContext().getAttribute("Total").toString()));
		page.setCurrentPage(Pages);
		try
		{
			// Errors from the page count are printed and swallowed, which leaves the page amount
			// unset. For example, pageSize "0" makes the division throw ArithmeticException.
			page.setPageAmount(doGetPageAmount(row_count, Integer.parseInt(getContext().getAttribute("Total").toString())));
		}catch(Exception e){e.printStackTrace();}
		page.setLineSize(row_count);
		page.setContent(list);
		/***************************************************************
		 * 组建session中的值
		 */
		HttpSession session = getRequest().getSession();
		// One PagerParam is created per session. Later requests reuse it and overwrite its four
		// fields.
		if(session.getAttribute("session_Param_Privjbas") == null)
			session.setAttribute("session_Param_Privjbas", new PagerParam());
		((PagerParam)session.getAttribute("session_Param_Privjbas")).setPageSize(page.getLineSize());
		((PagerParam)session.getAttribute("session_Param_Privjbas")).setPageNo(page.getCurrentPage());
		((PagerParam)session.getAttribute("session_Param_Privjbas")).setTotal(page.getTotal());
		((PagerParam)session.getAttribute("session_Param_Privjbas")).setPages(page.getPageAmount());
		return page.getContent();
	}
	
	private int doGetPageAmount(int lineSize, int total) throws Exception
	{
		// An empty result still counts as one page.
		if(total ==0)
			return 1;		
		// Ceiling division: a total of 45 with 20 rows per page gives (45 + 19) / 20 = 3.
		return  (total + lineSize-1)/lineSize;
	}
}
