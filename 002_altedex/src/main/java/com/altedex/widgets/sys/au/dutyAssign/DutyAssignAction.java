/*
 * Handles duty-assignment requests. execute turns the operant parameter into a numeric code. An
 * empty or zero code goes to the DutyAssignOperate doSelect method, and any other code goes to the
 * service without a method name; the code then picks the result name. Select results pass through
 * pagination, which builds a Page from the request's pageSize and pageNo and the context's Total
 * attribute, then copies the paging figures into a PagerParam kept in the session. doGetPageAmount
 * supplies the page count for that Page.
 */
package com.altedex.widgets.sys.au.dutyAssign;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.pageMaker.bean.Page;
import com.altedex.pageMaker.bean.PagerParam;

import java.util.List;

import javax.servlet.http.HttpSession;

/*****************************************************************
 *   DESC:  职务分配Action类
 *****************************************************************/
public class DutyAssignAction extends CoreAction
{
	/**
	 * 
	 * 功能描述：查询、添加、修改、删除区分
	 */
	public String execute() throws ToftException
	{
		//获取页面传值的参数的操作类型
		String operant = (String) getContext().getParam("operant");
		
		// Words become the same codes 1, 2 and 3 that the numeric form uses, so both spellings
		// reach the same branch below; any other non-numeric value makes parseInt throw
		// NumberFormatException.
		if("insert".equals(operant))
			operant = String.valueOf(1);
		else if("update".equals(operant))
			operant = String.valueOf(2);
		else if("delete".equals(operant))
			operant = String.valueOf(3);
		
		//根据职务分配操作类型进行相应的操作(常用方式)
		if (operant == null || "".equals(operant) || Integer.parseInt(operant) == 0)
		{
			callServiceProxy("DutyAssignOperate", "doSelect");
			
			if (getContext().dataResult.hasResult())
			{
				// pagination returns the content it set on the Page, which is this same list, so
				// the rows reach the request unchanged.
				List result = pagination(getContext().dataResult.getResult());
				getRequest().setAttribute("result", result);
			}
			
			return "select";
		}
		else
		{
			// This value is kept when the code is numeric but not 1, 2 or 3, for example 5.
			String ret = "success";

			callServiceProxy("DutyAssignOperate");
			
			//根据操作类型返回相应页面(常用方式)
			switch(Integer.parseInt(operant))
			{
				case 1:
				{
					ret = "insert";
					break;
				}

				case 2:
				{
					ret = "update";
					break;
				}

				case 3:
				{
					ret = "delete";
					break;
				}
			}
			
			//设置返回的结果数据
			if (getContext().dataResult.hasMessage())
				getContext().getRequest().setAttribute("result", getContext().dataResult.getMessage());

			return ret;
		}
	}
	
	/**
	 * 对选择出的所有数据分页处理
	 */
	private List pagination(List dataList) throws ToftException
	{
		String pageSize = getContext().getRequest().getParameter("pageSize");  
		String pageNo = getContext().getRequest().getParameter("pageNo");  
		
		// Missing or blank values fall back to 20 rows per page and page 1.
		if(pageSize == null || pageSize.equals(""))
		{
			pageSize = "20";
		}
		if(pageNo == null || pageNo.equals(""))
		{
			pageNo = "1";
		}
		int _pageNo = Integer.parseInt(pageNo);
		int _pageSize = Integer.parseInt(pageSize);
		Page p = new Page();
		// Total must already be on the context when this runs; if the attribute is missing,
		// toString throws.
		int total = Integer.parseInt(getContext().getAttribute("Total").toString());
		p.setTotal(total);
		p.setCurrentPage(_pageNo);
		// A page size of 0 makes doGetPageAmount throw ArithmeticException, which is only printed,
		// so the page amount is not set.
		try {
			int totalPages = doGetPageAmount(_pageSize, Integer.parseInt(getContext().getAttribute("Total").toString()));
			p.setPageAmount(totalPages);
		} catch (Exception e) {
			e.printStackTrace();
		}
		p.setLineSize(_pageSize);
		p.setContent(dataList);
		
		// 分页参数
		HttpSession session = getRequest().getSession();
		// 实例化session分页类PagerParam
		if(session.getAttribute("session_Param_Privjbas")==null){
			session.setAttribute("session_Param_Privjbas", new PagerParam());
		}
		
		// 将Page类内容赋值给PagerParam
		((PagerParam)session.getAttribute("session_Param_Privjbas")).setPageSize(p.getLineSize());
		((PagerParam)session.getAttribute("session_Param_Privjbas")).setPageNo(p.getCurrentPage());
		((PagerParam)session.getAttribute("session_Param_Privjbas")).setTotal(p.getTotal());
		((PagerParam)session.getAttribute("session_Param_Privjbas")).setPages(p.getPageAmount());
		
		return p.getContent();
	}
	
	/**
	 * Rounds total/pageSize up, with a minimum of one page: total 45 with size 20 gives 45%20=5,
	 * so 2+1=3; total 40 gives 2; total 0 gives 1.
	 */
	private int doGetPageAmount(int pageSize,int total) throws Exception{
		if(total==0){
			return 1;
		}
		else if(total%pageSize==0){
			return total/pageSize;
		}
		else{
			return (total/pageSize)+1;
		}
	}
}
