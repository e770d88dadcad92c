/*
 * Web entry points for user messages, each delegating to the MessageOperate method of the same
 * name and returning a view name. messageView and messageDetail page their result lists through
 * pagination, which relies on doGetContent and doGetPageAmount and records page counters in a
 * session PagerParam shared with other actions using the same key.
 */
package com.altedex.widgets.sys.message;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.pageMaker.bean.Page;
import com.altedex.pageMaker.bean.PagerParam;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

public class MessageAction extends CoreAction {
	/**
	 * <dl>
	 * <dt><b>描述:</b></dt>
	 * <dd>消息Action</dd>
	 * </dl>
	 * 
	 * @return
	 * @throws ToftException
	 */
	public String messageView() throws ToftException {
		callServiceProxy("MessageOperate", "messageView");
		if (getContext().dataResult.hasResult()) {
			getRequest().setAttribute("result", pagination(getContext().dataResult.getResult()));
		}
		return "messageView";

	}

	public String messageDetail() throws ToftException {
		String operant = (String) getContext().getParam("operant");
		// Both branches make the same call and return detail, so any numeric operant behaves like
		// the default; a non-numeric one makes parseInt throw.
		if (operant == null || "".equals(operant) || Integer.parseInt(operant) == 0) {
			callServiceProxy("MessageOperate", "messageDetail");
			if (getContext().dataResult.hasResult()) {
				getContext().getRequest().setAttribute("result", pagination(getContext().dataResult.getResult()));
			}
			return "detail";
		} else {
			String ret = "detail";
			callServiceProxy("MessageOperate", "messageDetail");
			if (getContext().dataResult.hasResult()) {
				getContext().getRequest().setAttribute("result", pagination(getContext().dataResult.getResult()));
			}
			return ret;

		}
	}

	/**
	 * The remaining actions set no request attributes themselves; they only call the service and
	 * pick a forward name.
	 */
	public String markRead() throws ToftException {
		callServiceProxy("MessageOperate", "markRead");
		return "markReadAfter";
	}

	public String sendMessage() throws ToftException {
		callServiceProxy("MessageOperate", "sendMessage");
		return "sendMessageAfter";
	}

	public String subscribeDynamicMessage() throws ToftException {
		callServiceProxy("MessageOperate", "subscribeDynamicMessage");
		return "subscribeAfter";
	}

	public String cancelSubscribe() throws ToftException {
		callServiceProxy("MessageOperate", "cancelSubscribe");
		return "cancelSubscribeAfter";
	}

	public String deleteMessage() throws ToftException {
		callServiceProxy("MessageOperate", "deleteMessage");
		return "delete";

	}

	public String selectSubscribe() throws ToftException {
		callServiceProxy("MessageOperate", "selectSubscribe");
		return "selectSubscribe";
	}

	public String selectUserSubscribe() throws ToftException {
		callServiceProxy("MessageOperate", "selectUserSubscribe");
		return "selectUserSubscribe";
	}

	/**
	 * <dl>
	 * <dt><b>描述:</b></dt>
	 * <dd>分页处理</dd>
	 * </dl>
	 * 
	 * @param content
	 * @throws ToftException
	 */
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

		try {
			// A zero page size makes doGetPageAmount divide by zero unless the list is empty; the
			// exception is printed and the page amount is not set.
			page.setPageAmount(doGetPageAmount(pageSizeNum, content.size()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		page.setLineSize(pageSizeNum);
		page.setContent(doGetContent(pageSizeNum, pageNum, content));

		HttpSession session = getRequest().getSession();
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
			// Page n covers indices (n-1)*size up to n*size; with 45 rows and size 20, page 3
			// yields rows 40 to 44.
			int fromSize = (pageNum * pageSizeNum) - pageSizeNum;
			int curentsize = pageNum * pageSizeNum;
			// When the start equals the row count the whole input list is returned, as for 40
			// rows, size 20, page 3; a start beyond it yields an empty page.
			if (fromSize == result2.size()) {
				return result2;

			}
			// Math.max keeps a page number of 0 or less from indexing below zero, and the loop
			// also stops at the list end.
			for (int m = Math.max(fromSize, 0); m < curentsize && m < result2.size(); m++) {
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
		// An empty list still counts as one page; otherwise pages round up, as (45+19)/20 = 3.
		if (total == 0) {
			return 1;
		}
		return (total + pageSize - 1) / pageSize;
	}

}
