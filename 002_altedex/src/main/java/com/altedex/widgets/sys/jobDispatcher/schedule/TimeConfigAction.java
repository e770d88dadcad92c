/*
 * Serves the timer-configuration pages by routing each request to a TimeConfigOperate service
 * method and returning a view name. Listing paths (execute with no operant, and query) put the
 * paged result list in the request attribute "result". Write paths put the service's message there
 * instead. The service call must come first, because every method then reads what it left in the
 * context's dataResult. pagination also copies the page state into a PagerParam kept in the
 * session.
 */
package com.altedex.widgets.sys.jobDispatcher.schedule;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.pageMaker.bean.Page;
import com.altedex.pageMaker.bean.PagerParam;

import java.util.List;

import javax.servlet.http.HttpSession;

/**
 * TimeConfig控制处理类
 * <p>此类为TIMER控制操作数据传递处理类。</p>
 * 
 * <p>
 * <b>类名：</b> com.altedex.widgets.sys.jobDispatcher.schedule.TimeConfigAction<br>
 * <b>描述：</b><br>
 *    程序执行的数据传递，暨Model与Bean之间的数据传递；TimeConfigAction负责页面与服务器之间的数据交换；<br>
 */
public class TimeConfigAction extends CoreAction {

	/** 
	 * 缺省返回方法
	 * @return String
	 * @throws ToftException
	 */
	public String execute() throws ToftException {
		// The words insert, update and delete become "1", "2" and "3", so the switch below handles
		// both the word and the numeric form.
		String operant = (String) this.getContext().getParam("operant");
		if ("insert".equals(operant)) {
			operant = String.valueOf(1);
		} else
			if ("update".equals(operant)) {
				operant = String.valueOf(2);
			} else
				if ("delete".equals(operant)) {
					operant = String.valueOf(3);
				}
		// An absent or empty operant, or "0", means a plain listing, and no write happens.
		if (operant == null || "".equals(operant) || Integer.parseInt(operant) == 0) {
			callServiceProxy("TimeConfigOperate", "doSelect");
			if (this.getContext().dataResult.hasResult()) {
				this.getRequest().setAttribute("result", this.pagination(this.getContext().dataResult.getResult()));
			}
			return "select";
		}
		String actionMapping = "success";
		callServiceProxy("TimeConfigOperate");
		// The numeric code picks the view name after the write has run; any other number, such as
		// 5, falls through to "success".
		switch (Integer.parseInt(operant)) {
			case 1:
				actionMapping = "insert";
				break;
			case 2:
				actionMapping = "update";
				break;
			case 3:
				actionMapping = "delete";
				break;
			default:
				actionMapping = "success";
		}
		// Write paths expose the service message under the same "result" attribute that listings
		// use for rows.
		if (this.getContext().dataResult.hasMessage()) {
			this.getContext().getRequest().setAttribute("result", this.getContext().dataResult.getMessage());
		}
		return actionMapping;
	}
	
	/**
	 * 默认的查询方法
	 * @return String 返回视图
	 * @throws ToftException
	 */
	public String query() throws ToftException {
		callServiceProxy("TimeConfigOperate", "doQuery");
		if (this.getContext().dataResult.hasResult()) {
			this.getRequest().setAttribute("result", this.pagination(this.getContext().dataResult.getResult()));
		}
		return "select";
	}
	
	/**
	 * 打开编辑窗口
	 * @return String 返回视图
	 * @throws ToftException
	 */
	public String openWindow() throws ToftException {
		callServiceProxy("TimeConfigOperate", "openWindow");
		if (this.getContext().dataResult.hasResult()) {
			// The result is not paged here, unlike in query.
			this.getRequest().setAttribute("result", this.getContext().dataResult.getResult());
		}
		return "select";
	}
	
	/**
	 * 默认的删除方法
	 * @return String 返回视图
	 * @throws ToftException
	 */
	public String doDelete() throws ToftException {
		callServiceProxy("TimeConfigOperate", "doDelete");
		if (this.getContext().dataResult.hasMessage()) {
			this.getRequest().setAttribute("result", this.getContext().dataResult.getMessage());
		}
		return "success";
	}
	
	/**
	 * 默认的开始方法
	 * @return String 返回视图
	 * @throws ToftException
	 */
	public String doStart() throws ToftException {
		callServiceProxy("TimeConfigOperate", "doStart");
		if (this.getContext().dataResult.hasMessage()) {
			this.getRequest().setAttribute("result", this.getContext().dataResult.getMessage());
		}
		return "success";
	}
	
	/**
	 * 默认的停止方法
	 * @return String 返回视图
	 * @throws ToftException
	 */
	public String doStop() throws ToftException {
		callServiceProxy("TimeConfigOperate", "doStop");
		if (this.getContext().dataResult.hasMessage()) {
			this.getRequest().setAttribute("result", this.getContext().dataResult.getMessage());
		}
		return "success";
	}
	// 分页处理
	private List pagination(List list) throws ToftException {
		// Empty or missing paging parameters default to page 1 with 20 rows per page.
		String pageSize = this.getContext().getRequest().getParameter("pageSize");
		String pageNo = this.getContext().getRequest().getParameter("pageNo");
		if (pageSize == null || pageSize.equals("")) {
			pageSize = "20";
		}
		if (pageNo == null || pageNo.equals("")) {
			pageNo = "1";
		}
		int pageNumber = Integer.parseInt(pageNo);
		int pageSizeNum = Integer.parseInt(pageSize);
		Page pager = new Page();
		// Expects the context attribute "Total" to be set by the service call; calling toString on
		// a missing value throws.
		pager.setTotal(Integer.parseInt(this.getContext().getAttribute("Total").toString()));
		pager.setCurrentPage(pageNumber);
		try {
			// A failure here, such as a pageSize of "0" dividing by zero, is only printed, and the
			// page amount is left unset.
			pager.setPageAmount(this.doGetPageAmount(pageSizeNum, Integer.parseInt(this.getContext().getAttribute("Total").toString())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		pager.setLineSize(pageSizeNum);
		pager.setContent(list);
		HttpSession s = this.getRequest().getSession();
		// One PagerParam per session under this fixed key is created on first use and overwritten
		// on every later listing.
		if (s.getAttribute("session_Param_" + "Privjbas") == null) {
			s.setAttribute("session_Param_" + "Privjbas", new PagerParam());
		}
		((PagerParam) s.getAttribute("session_Param_" + "Privjbas")).setPageSize(pager.getLineSize());
		((PagerParam) s.getAttribute("session_Param_" + "Privjbas")).setPageNo(pager.getCurrentPage());
		((PagerParam) s.getAttribute("session_Param_" + "Privjbas")).setTotal(pager.getTotal());
		((PagerParam) s.getAttribute("session_Param_" + "Privjbas")).setPages(pager.getPageAmount());
		return pager.getContent();
	}
	// 计算页数
	private int doGetPageAmount(int lineSize, int total) throws Exception {
		// An empty result still counts as one page.
		if (total == 0) {
			return 1;
		}
		// Ceiling division: 45 rows at 20 per page gives (45 + 19) / 20 = 3 pages.
		return (total + lineSize - 1) / lineSize;
	}
}
