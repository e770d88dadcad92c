/*
 * Handles department listing, search, create, update and delete, flag changes and spreadsheet
 * import by calling DepartmentOperate through the service proxy and turning its outcome into a
 * forward name. Listing results go through pagination, which reads pageNo and pageSize from the
 * request and the "Total" context attribute, and copies the page numbers into a PagerParam kept in
 * the session. Messages from the service are put on the request as "result".
 */
package com.altedex.widgets.sys.base.department;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.pageMaker.bean.Page;
import com.altedex.pageMaker.bean.PagerParam;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

public class DepartmentAction extends CoreAction {

	public String execute() throws ToftException 
	{
		// Word operants become codes, so "insert" is "1", "update" is "2" and "delete" is "3";
		// numeric codes pass through unchanged.
		String operantCode = (String) getContext().getParam("operant");
		if ("insert".equals(operantCode)) {
			operantCode = String.valueOf(1);
		} else if ("update".equals(operantCode)) {
			operantCode = String.valueOf(2);
		} else if ("delete".equals(operantCode)) {
			operantCode = String.valueOf(3);
		}
		// Only codes 1, 2 and 6 are written back into the shared params, where DepartmentOperate's
		// duplicate checks read "operant"; a request sent as "delete" keeps the word there.
		if ("1".equals(operantCode) || "2".equals(operantCode) || "6".equals(operantCode)) {
			getContext().getAllParams().put("operant", operantCode);
		}
		
		// A missing, empty or "0" operant shows the list; any other value that is not an integer
		// makes parseInt throw here.
		if (null == operantCode || "".equals(operantCode) || Integer.parseInt(operantCode) == 0) {
			callServiceProxy("DepartmentOperate", "doSelect");
			if(getContext().dataResult.hasResult()) {
				getRequest().setAttribute("result", 
						pagination(getContext().dataResult.getResult()));
			}
			return "select";
		}
		String forward = "success";
		callServiceProxy("DepartmentOperate");
		// Codes other than 1, 2, 3 and 6 keep the "success" forward; 6 shares the update forward
		// with 2.
		switch (Integer.parseInt(operantCode)) {
				case 1:
					forward = "insert";
					break;
				case 2:
					forward = "update";
					break;
				case 3:
					forward = "delete";
					break;
				case 6:
					forward = "update";
					break;
		}
		
		if (getContext().dataResult.hasMessage()) {
			getContext().getRequest().setAttribute("result",
					getContext().dataResult.getMessage());
		}
		return forward;
	}
	
	public String query() throws ToftException 
	{
		callServiceProxy("DepartmentOperate", "doQuery");
		if(getContext().dataResult.hasResult()) {
			getRequest().setAttribute("result", 
					pagination(getContext().dataResult.getResult()));
		}
		return "select";
	}
	
	public String importDepartment() throws ToftException {
		callServiceProxy("DepartmentOperate", "importDepartment");
		String importMessage = (String) getContext().getAttribute("importMessage");
		getRequest().setAttribute("importMessage", importMessage);
		if("importSccuess".equals(importMessage)) {
			return "select";
		}
		return "input";
	}
	
	public String run() throws ToftException {
		callServiceProxy("DepartmentOperate", "run");
		if (getContext().dataResult.hasMessage()) {
			getRequest().setAttribute("result",
					getContext().dataResult.getMessage());
		}
		return "success";
	}
	
	/**
	 * Builds page metadata around the list and returns the list as given. Page size defaults to 20
	 * and page number to 1, and the "Total" context attribute must be set and numeric. With Total
	 * 45 and size 20 the page amount is 3.
	 */
	private List pagination(List list) throws ToftException {
		String pageSizeParam = getContext().getRequest().getParameter("pageSize");
		String pageNoParam = getContext().getRequest().getParameter("pageNo");
		if (pageSizeParam == null || pageSizeParam.equals("")) {
			pageSizeParam = "20";
		}
		if (pageNoParam == null || pageNoParam.equals("")) {
			pageNoParam = "1";
		}
		int pageNo = Integer.parseInt(pageNoParam);
		int pageSize = Integer.parseInt(pageSizeParam);
		Page page = new Page();
		page.setTotal(Integer.parseInt(getContext().getAttribute("Total").toString()));
		page.setCurrentPage(pageNo);
		try {
			page.setPageAmount(this.doGetPageAmount(pageSize, Integer.parseInt(getContext().getAttribute("Total").toString())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		page.setLineSize(pageSize);
		
		page.setContent(list); 
		
		// The session holds one PagerParam under a fixed key, created on first use and overwritten
		// on every listing, so it always carries the most recent listing's numbers.
		HttpSession session = getRequest().getSession();
        if (session.getAttribute("session_Param_Privjbas") == null) {
        	session.setAttribute("session_Param_Privjbas", new PagerParam());
        }
        ((PagerParam) session.getAttribute("session_Param_Privjbas")).setPageSize(page.getLineSize()); //每页显示的条目
        ((PagerParam) session.getAttribute("session_Param_Privjbas")).setPageNo(page.getCurrentPage()); // 当前页
        ((PagerParam) session.getAttribute("session_Param_Privjbas")).setTotal(page.getTotal()); //总条目数
        ((PagerParam) session.getAttribute("session_Param_Privjbas")).setPages(page.getPageAmount()); //总页数
        
		return page.getContent();
	}
	
	/**
	 * 
	 * @param pageSize 每页显示的条目
	 * @param pageNo 当前页
	 * @param list 结果集
	 * @return 当前页的内容
	 */
	private List doGetContent(int pageSize, int pageNo, List list) {
		List list_temp = new ArrayList();
		if(list.size() != 0) {
			int start = pageNo * pageSize - pageSize;
			int end = pageNo * pageSize;
			for(int i = start; i < end && i < list.size(); i++)   //start是从零开始的.
			{
				list_temp.add(list.get(i));
				if(i == list.size()-1) break;
			}
		}
		return list_temp;
	}
	
	/**
	  * 得到分页数
	  * 
	  * @param pageSize 每页显示的条目
	  * @param total 总条目数
	  * @return 页数
	  * @throws Exception
	  */
	private int doGetPageAmount(int pageSize, int total) throws Exception {
		// Zero rows still count as one page; otherwise this is ceiling division, e.g. total 41 and
		// size 20 give (41 + 19) / 20 = 3.
		if (total == 0) {
		   return 1;
		}
		return (total + pageSize - 1) / pageSize;
	}
}
