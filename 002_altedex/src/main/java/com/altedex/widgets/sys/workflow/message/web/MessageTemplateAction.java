/*
 * Dispatches template requests by "operant" in the same way as the sender action, but against
 * MessageTemplateOperate. Listing pages the service's result using the context attribute "Total"
 * and records the paging state in the same session key, "session_Param_Privjbas". Because the
 * sender and template pages share that key, each one overwrites the other's stored page size,
 * number, total and count.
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
 * 消息模板配置
 */
@SuppressWarnings("unchecked")
public class MessageTemplateAction extends CoreAction
{
	public String execute() throws ToftException
	{
		/** 当前的操作*/
		String operant = ((String)getContext().getParam("operant"));
		// "insert", "update" and "delete" become 1, 2 and 3. Any other non-numeric text makes
		// parseInt throw.
		if("insert".equals(operant)){
			operant = String.valueOf(1);
		}else if("update".equals(operant)){
			operant = String.valueOf(2);
		}else if("delete".equals(operant)){
			operant = String.valueOf(3);
		}
		
		// A missing, empty or zero operant selects the list view.
		if(operant==null || "".equals(operant) || Integer.parseInt(operant) == 0)
		{
			callServiceProxy("MessageTemplateOperate");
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
			// Code 6 runs the logical delete and returns "update". Code 3 makes no service call.
			// Unknown codes return "success".
			switch(Integer.parseInt(operant)){
				case 1: 
					callServiceProxy("MessageTemplateOperate", "doInsert");
					suc = "insert";
					break;
				case 2:
					callServiceProxy("MessageTemplateOperate", "doUpdate");
					suc = "update";
					break;
				case 3:
					suc = "delete";
					break;
				case 6:
					callServiceProxy("MessageTemplateOperate", "doLogicDelete");
					suc = "update";
					break;
				default: break;
			}
			// Any message from the service, such as a duplicate-code error text or an execute
			// result, reaches the view as "result".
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
		// The defaults are 20 rows per page and page 1.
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
		// The row count comes from the context, not from the list size.
		page.setTotal(Integer.parseInt(getContext().getAttribute("Total").toString()));
		page.setCurrentPage(Pages);
		try
		{
			// If the count fails, for example with a page size of 0, the exception is only printed
			// and the page count stays unset.
			page.setPageAmount(doGetPageAmount(row_count, Integer.parseInt(getContext().getAttribute("Total").toString())));
		}catch(Exception e){e.printStackTrace();}
		page.setLineSize(row_count);
		page.setContent(list);
		/***************************************************************
		 * 组建session中的值
		 */
		HttpSession session = getRequest().getSession();
		// The PagerParam is created once and then updated in place on each listing.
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
		// Zero rows yields one page instead of zero.
		if(total ==0)
			return 1;		
		// Rounds up: 40 rows at 20 per page gives 2, and 41 rows gives 3.
		return  (total + lineSize-1)/lineSize;
	}
}
