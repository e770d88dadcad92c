/*
 * Web actions for the job-run monitor page: each calls a named method of the
 * JobExecutionMonitorOperate service and copies the values that method left in the context onto
 * the request. query returns the stored runs as one page together with the recording flag; the
 * other two switch recording on or off and empty the table.
 */
package com.altedex.ext2.quartz.moniter.web;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.pageMaker.bean.Page;
import com.altedex.pageMaker.bean.PagerParam;

import java.util.List;

import javax.servlet.http.HttpSession;

public class JobExecutionMonitorAction extends CoreAction{

	public String query() throws ToftException {
		callServiceProxy("JobExecutionMonitorOperate", "query");
		// Must follow the query call, since pagination reads the Total attribute from the context
		// and fails if it is absent.
		getRequest().setAttribute("result", pagination((List)getContext().getAttribute("result")));
		callServiceProxy("JobExecutionMonitorOperate", "isSaveJobExecutionInfo");
		getRequest().setAttribute("isSaveJobExecutionInfo", getContext().getAttribute("isSaveJobExecutionInfo"));
		return "success";
	}

	public String toggleSaveJobExecutionInfo() throws ToftException {
		callServiceProxy("JobExecutionMonitorOperate", "toggleSaveJobExecutionInfo");
		getRequest().setAttribute("result", getContext().getAttribute("result"));
		return "success";
	}
	public String clearJobExecutionInfo() throws ToftException{
		callServiceProxy("JobExecutionMonitorOperate","clearJobExecutionInfo");
		
		return "success";
	}
	/**
	 * Missing or blank parameters default to page 1 with 20 rows; non-numeric ones make parseInt
	 * throw. The paging state is also kept in a session PagerParam, created on first use and
	 * overwritten on every call.
	 */
	private List  pagination(List list) throws ToftException {
		String pageSize = getRequest().getParameter("pageSize");
		String pageNo = this.getRequest().getParameter("pageNo");
		if (pageSize == null || pageSize.equals("")) {
			pageSize = "20";
		}

		if (pageNo == null || pageNo.equals("")) {
			pageNo = "1";
		}
		int pageNo2=Integer.parseInt(pageNo);
		int pageSize2 = Integer.parseInt(pageSize);
		Page myPage = new Page();
		myPage.setTotal(Integer.parseInt(getContext().getAttribute("Total").toString()));
		// 当前页数
		myPage.setCurrentPage(pageNo2);
		// 总页数
		try {
			myPage.setPageAmount(doGetPageAmount(pageSize2, Integer.parseInt(getContext().getAttribute("Total").toString())));
		} catch (Exception  e) {
			e.printStackTrace();
		}
		// 额定行数
		myPage.setLineSize(pageSize2);
		
		myPage.setContent(list);

		HttpSession session = getRequest().getSession();
		if (session.getAttribute("session_Param_Privjbas") == null) {
			session.setAttribute("session_Param_Privjbas", new PagerParam());
		}
		((PagerParam) session.getAttribute("session_Param_Privjbas"))
				.setPageSize(myPage.getLineSize());
		((PagerParam) session.getAttribute("session_Param_Privjbas"))
				.setPageNo(myPage.getCurrentPage());
		((PagerParam) session.getAttribute("session_Param_Privjbas"))
				.setTotal(myPage.getTotal());
		((PagerParam) session.getAttribute("session_Param_Privjbas"))
				.setPages(myPage.getPageAmount());
		return  myPage.getContent();
	}

	private int doGetPageAmount(int pageSize, int total) throws Exception {
		if (total == 0) {
			return 1;
		} else {
			// Ceiling division, e.g. 45 rows at 20 per page gives (45+19)/20 = 3 pages; an empty
			// table still counts as one page.
			return (total + pageSize - 1) / pageSize;
		}
	}

}
