/*
 * Handles menu resource requests by mapping the operant parameter to a list, insert, update or
 * delete call on MenuResourceOperate; query runs a filtered search instead. Lists are cut to one
 * page by pagination, which uses doGetPageAmount and doGetContent and stores page counters in a
 * session PagerParam. Write results are forwarded as the service's message.
 */
package com.altedex.widgets.sys.menuManage.menuResource;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.pageMaker.bean.Page;
import com.altedex.pageMaker.bean.PagerParam;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

@SuppressWarnings("unchecked")
public class MenuResourceAction extends CoreAction {
	public String execute() throws ToftException {
		// Text operants become their numeric codes so both forms share one branch; other
		// non-numeric text makes Integer.parseInt throw NumberFormatException.
		String operant = (String) getContext().getParam("operant");
		if ("insert".equals(operant)) {
			operant = String.valueOf(1);
		} else if ("update".equals(operant)) {
			operant = String.valueOf(2);
		} else if ("delete".equals(operant)) {
			operant = String.valueOf(3);
		}
		if (operant == null || "".equals(operant) || Integer.parseInt(operant) == 0) {
			callServiceProxy("MenuResourceOperate");
			if (getContext().dataResult.hasResult()) {
				getRequest().setAttribute("result", pagination(getContext().dataResult.getResult()));
			}
			return "select";
		} else {
			String ret = "success";
			int val = Integer.parseInt(operant);
			// A numeric operant other than 1, 2 or 3 calls no service and returns "success".
			switch (val) {
			case 1:
				callServiceProxy("MenuResourceOperate", "doInsert");
				ret = "insert";
				break;
			case 2:
				callServiceProxy("MenuResourceOperate", "doUpdate");
				ret = "update";
				break;
			case 3:
				callServiceProxy("MenuResourceOperate", "doDelete");
				ret = "delete";
				break;
			}
			if (getContext().dataResult.hasMessage()) {
				getContext().getRequest().setAttribute("result", getContext().dataResult.getMessage());
			}
			return ret;
		}
	}

	// 分页处理

	private List pagination(List content) throws ToftException {
		// Missing page parameters default to 20 rows on page 1.
		String pageSize = getContext().getRequest().getParameter("pageSize");
		String pageNo = getContext().getRequest().getParameter("pageNo");
		if (pageSize == null || pageSize.equals("")) {
			pageSize = "20";
		}
		if (pageNo == null || pageNo.equals("")) {
			pageNo = "1";
		}
		int pageNum = Integer.parseInt(pageNo);
		int pageSizeNum = Integer.parseInt(pageSize);
		Page page = new Page();
		page.setTotal(content.size());
		page.setCurrentPage(pageNum);

		// A zero page size makes the division in doGetPageAmount throw when rows exist; the
		// exception is only printed, setPageAmount is skipped, and doGetContent then returns an
		// empty page.
		try {
			page.setPageAmount(doGetPageAmount(pageSizeNum, content.size()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		page.setLineSize(pageSizeNum);
		page.setContent(doGetContent(pageSizeNum, pageNum, content));

		HttpSession session = getRequest().getSession();

		// MessageAction writes its counters under the same session key, so the latest paged list
		// in the session wins.
		if (session.getAttribute("session_Param_Privjbas") == null)
			session.setAttribute("session_Param_Privjbas", new PagerParam());
		((PagerParam) session.getAttribute("session_Param_Privjbas")).setPageSize(page.getLineSize());
		((PagerParam) session.getAttribute("session_Param_Privjbas")).setPageNo(page.getCurrentPage());
		((PagerParam) session.getAttribute("session_Param_Privjbas")).setTotal(page.getTotal());
		((PagerParam) session.getAttribute("session_Param_Privjbas")).setPages(page.getPageAmount());
		return page.getContent();

	}

	private List doGetContent(int pageSizeNum, int pageNum, List result2) {
		List result = new ArrayList();
		if (result2.size() != 0) {
			// The page covers indices (pageNo-1)*size up to pageNo*size, with the end clamped to
			// the list size; for 45 rows and size 20, page 3 gives rows 40 to 44, while page 4
			// starts past the end, resets to 0 and returns all 45 rows.
			int fromSize = (pageNum * pageSizeNum) - pageSizeNum;
			int curentsize = pageNum * pageSizeNum;
			if (fromSize > result2.size()) {// 处理跳转至无效页的问题
				fromSize = 0;

			}
			if (curentsize > result2.size()) {
				curentsize = result2.size();
			}
			for (int m = fromSize; m < curentsize; m++) {
				result.add(result2.get(m));
				if (m == result2.size() - 1) {
					break;
				}
			}
			return result;

		}
		return result;
	}

	private int doGetPageAmount(int pageSize, int total) throws Exception {
		// Ceiling division with at least one page: 45 rows at 20 per page give (45+19)/20 = 3, and
		// 0 rows give 1.
		if (total == 0) {
			return 1;
		}
		return (total + pageSize - 1) / pageSize;
	}

	public String query() throws ToftException {
		callServiceProxy("MenuResourceOperate", "doQuery");
		if (getContext().dataResult.hasResult()) {
			getRequest().setAttribute("result", pagination(getContext().dataResult.getResult()));
		}
		return "select";
	}
}
