/*
 * Serves the menu-group screen. An empty or zero operant lists all groups, paged in memory.
 * Insert, update and delete, given by name or as codes 1 to 3, call the matching MenuGroupOperate
 * method and pass its message on as "result". Paging slices the full list held in dataResult,
 * returns only the current page, and records page size, page number, total and page count in a
 * PagerParam kept in the session.
 */
package com.altedex.widgets.sys.menuManage.menuGroup;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.pageMaker.bean.Page;
import com.altedex.pageMaker.bean.PagerParam;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

public class MenuGroupAction extends CoreAction 
{

	public String execute() throws ToftException 
	{
		// Word names are turned into codes first, so "insert" and "1" both reach case 1 below.
		String operant = (String)getContext().getParam("operant");
		if ("insert".equals(operant))
			operant = String.valueOf(1);
		else if ("update".equals(operant))
			operant = String.valueOf(2);
		else if ("delete".equals(operant))
			operant = String.valueOf(3);
		
		if ((operant == null) || (operant.equals("")) || (Integer.parseInt(operant) == 0))// 显示菜单分组功能列表界面
		{
			// The list view expects dataResult to hold every group, which
			// MenuGroupOperate.processor puts there; only the slice for the requested page reaches
			// the request.
			callServiceProxy("MenuGroupOperate");
			if(this.getContext().dataResult.hasResult())
				getRequest().setAttribute("result", this.pagination(this.getContext().dataResult.getResult()));
			return "select";
		}
		// Numbers other than 1 to 3 call no service method and return "success".
		String str = "success";
		switch (Integer.parseInt(operant)) 
		{
			case 1:// 添加菜单分组
				callServiceProxy("MenuGroupOperate", "doInsert");
				str = "insert";
				break;
			case 2:// 修改菜单分组
				callServiceProxy("MenuGroupOperate", "doUpdate");
				str = "update";
				break;
			case 3:// 删除菜单分组
				callServiceProxy("MenuGroupOperate", "doDelete");
				str = "delete";
				break;
		}
		if(this.getContext().dataResult.hasMessage())
			getContext().getRequest().setAttribute("result", this.getContext().dataResult.getMessage());
		return str;
	}
	
	/**
	 * 分页
	 * @param list
	 * @return
	 * @throws ToftException 
	 */
	private List pagination(List list) throws ToftException
	{
		String pageSize = getContext().getRequest().getParameter("pageSize");
		String pageNo = getContext().getRequest().getParameter("pageNo");
		
		// Missing or empty paging parameters default to a page size of 12 and page 1.
		if (pageSize == null || pageSize.equals("")) {
			pageSize = "12";
		}
		if (pageNo == null || pageNo.equals("")) {
			pageNo = "1";
		}
		
		int iPageNo = Integer.parseInt(pageNo);
		int iPageSize = Integer.parseInt(pageSize);
			
		Page page = new Page();
		page.setTotal(list.size());
		page.setCurrentPage(iPageNo);
		try {
			page.setPageAmount(doGetPageAmount(iPageSize, list.size()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		page.setLineSize(iPageSize);
		page.setContent(doGetContent(iPageSize, iPageNo, list));
		HttpSession session = getRequest().getSession();
			
	    // The PagerParam is kept in the session under one fixed key and created only on first use;
	    // each list request overwrites its four fields with this page's values.
	    if (session.getAttribute("session_Param_Privjbas") == null) {
	      session.setAttribute("session_Param_Privjbas", new PagerParam());
	    }
	    ((PagerParam)session.getAttribute("session_Param_Privjbas")).setPageSize(page.getLineSize());
        ((PagerParam)session.getAttribute("session_Param_Privjbas")).setPageNo(page.getCurrentPage());
        ((PagerParam)session.getAttribute("session_Param_Privjbas")).setTotal(page.getTotal());
        ((PagerParam)session.getAttribute("session_Param_Privjbas")).setPages(page.getPageAmount());
	    
	    return page.getContent();
	}
	
	private List doGetContent(int pageSize, int pageNo, List list)
	{
		List content = new ArrayList();
		if (list.size() != 0) {
			// Example: pageNo 2 and pageSize 12 give start 12 and end 24. With 15 items the loop
			// stops at size and returns items 12 to 14.
			int start = pageNo * pageSize - pageSize;
			int end = pageNo * pageSize;
			int size = list.size();
			for (int i = start; i < end && i < size; i++) {
				content.add(list.get(i));
				if (i == (size - 1)) {
					break;
				}
			}
		}
		return content;
	}
	  
	/**
	 * 获得总页数
	 * @throws Exception 
	 */
	private int doGetPageAmount(int pageSize, int total) throws Exception
	{
		int pages = -1;
		
		// A total of 0 still reports one page, so an empty list shows as page 1 of 1.
		if (total == 0) {
			pages = 1;
		} else {			
			// This is integer ceiling division: 25 items at 12 per page gives (25 + 11) / 12 = 3
			// pages.
			pages = (total + pageSize - 1) / pageSize;
		}
	    
		return pages;
	}

}
