/*
 * Lists security log entries a page at a time and dispatches write operations. With no operant it
 * fetches all matching rows through SecurityLogOperate.doSelect. Pagination then cuts out the
 * requested page, records the paging totals in a session PagerParam and puts the page in the
 * result attribute. Numeric operants call the service, and 1 to 3 map onto insert, update and
 * delete.
 */
package com.altedex.widgets.sys.security;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.pageMaker.bean.Page;
import com.altedex.pageMaker.bean.PagerParam;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

public class SecurityLogAction extends CoreAction {
	public String execute() throws ToftException {
		String operant = (String) getContext().getParam("operant");
		if ("insert".equals(operant))
			operant = String.valueOf(1);
		else if ("update".equals(operant)) {
			operant = String.valueOf(2);
		} else if ("delete".equals(operant))
			operant = String.valueOf(3);

		if (operant == null || "".equals(operant)
				|| Integer.parseInt(operant) == 0) {
			callServiceProxy("SecurityLogOperate", "doSelect");
			if (getContext().dataResult.hasResult()){
				getRequest().setAttribute("result",
						pagination(getContext().dataResult.getResult()));
			}
			return "select";
		}
		String back = "success";
		callServiceProxy("SecurityLogOperate");
		switch (Integer.parseInt(operant)) {
		case 1:
			back = "insert";
			break;
		case 2:
			back = "update";
			break;
		case 3:
			back = "delete";
			break;
		}
		if (getContext().dataResult.hasMessage())
			getContext().getRequest().setAttribute("result",
					getContext().dataResult.getMessage());
		return back;
	}

	/**
	 * 分页算法
	 * 
	 * @param data 全部数据
	 * @return 当前页的数据
	 * @throws ToftException
	 */
	@SuppressWarnings("unchecked")
	private List pagination(List data) throws ToftException {
		// Missing or empty pageSize and pageNo fall back to 20 rows and page 1.
		String pagesize = getContext().getRequest().getParameter("pageSize");
		String pageNo = getContext().getRequest().getParameter("pageNo");
		if(pagesize==null||pagesize.equals("")){
			pagesize = "20";
		}
		if(pageNo==null||pageNo.equals("")){
			pageNo = "1";
		}
		int _pageNo = Integer.parseInt(pageNo);
		int linesize = Integer.parseInt(pagesize);
		Page page = new Page();
		page.setTotal(data.size());
		page.setCurrentPage(_pageNo);
		// An exception from doGetPageAmount, such as division by zero when pageSize is 0, is
		// printed and the page is still built.
		try {
			page.setPageAmount(doGetPageAmount(linesize, data.size()));
		} catch (Exception e) {

			e.printStackTrace();
		}
		page.setLineSize(linesize);
		// 返回分页后的结果集
		page.setContent(doGetContent(linesize, _pageNo, data));
		HttpSession session = getRequest().getSession();
		// The PagerParam is created once per session and updated on each listing, so its page
		// size, number, total and page count reflect the latest request.
		if (session.getAttribute("session_Param_Privjbas") == null) {
			session.setAttribute("session_Param_Privjbas", new PagerParam());
		}
		((PagerParam) session.getAttribute("session_Param_Privjbas"))
				.setPageSize(page.getLineSize());
		((PagerParam) session.getAttribute("session_Param_Privjbas"))
				.setPageNo(page.getCurrentPage());
		((PagerParam) session.getAttribute("session_Param_Privjbas"))
				.setTotal(page.getTotal());
		((PagerParam) session.getAttribute("session_Param_Privjbas"))
				.setPages(page.getPageAmount());
		return page.getContent();
	}

	/**
	 * 返回分页后的结果集
	 * 
	 * @param line
	 *            每页显示多少条数据
	 * @param index
	 *            当前页码
	 * @param data
	 *            全部数据
	 * @return 返回分页后的结果集
	 */
	@SuppressWarnings("unchecked")
	private List doGetContent(int line, int index, List data) {
		List content = new ArrayList();
		if (data.size() == 0) {
			return content;
		}
		int start = index * line - line;
		int end = index * line;
		for (int i = start; i < end && i < data.size(); i++) {
			content.add(data.get(i));
			if (i == data.size() - 1)
				break;
		}
		return content;
	}

	/**
	 * 返回总页数
	 * 
	 * @param line
	 *            每页显示多少条
	 * @param total
	 *            总记录条数
	 * @return pageAmount 总页数
	 * @throws Exception
	 */
	private int doGetPageAmount(int line, int total) throws Exception {
		// An empty list still counts as one page; otherwise this is a ceiling division, so 45 rows
		// at 20 per line give (45 + 19) / 20 = 3.
		if (total == 0) {
			return 1;
		}
		int size = 0;
		size = (total + line - 1) / line;
		return size;
	}
}
