/*
 * Web action for lock records, following the same flow as the job action but calling the
 * LockManageOperate service. execute maps the operant parameter to a code. It then lists records
 * with paging or calls doInsert, doUpdate or doDelete on the service, and returns the view name
 * for the outcome. pagination slices the listed rows by the pageSize and pageNo request parameters
 * and stores the paging state in a session PagerParam.
 */
package com.altedex.widgets.sys.jobDispatcher.lockManage;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.pageMaker.bean.Page;
import com.altedex.pageMaker.bean.PagerParam;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

public class LockManageAction extends CoreAction {

	@Override
	public String execute() throws ToftException {

		String operant = (String) getContext().getParam("operant");

		// insert, update and delete become codes 1 to 3; other text goes through unchanged.
		if ("insert".equals(operant)) {

			operant = String.valueOf(1);

		}else if("update".equals(operant)){
			operant = String.valueOf(2);
		}else if("delete".equals(operant)){
			operant = String.valueOf(3);
		}

		// Null, empty or "0" lists the records. Other non-numeric text makes parseInt throw
		// NumberFormatException.
		if (operant == null || "".equals(operant) || Integer.parseInt(operant) == 0) {

			callServiceProxy("LockManageOperate");
			
			if(getContext().dataResult.hasResult()){	
				//对查询结果进行分页处理，并将分完页的结果集返回给页面
				getRequest().setAttribute("result", pagination(getContext().dataResult.getResult()));
			}
			
			return "select";

		} else {

			String result = "success";

			// A numeric code outside 1 to 3 calls no service and returns "success".
			switch (Integer.parseInt(operant)) {

			case 1:

				callServiceProxy("LockManageOperate", "doInsert");

				result = "insert";

				break;

			case 2:

				callServiceProxy("LockManageOperate", "doUpdate");

				result = "update";

				break;

			case 3:

				callServiceProxy("LockManageOperate", "doDelete");

				result = "delete";

				break;

			}

			// A service message replaces the result attribute so the page can show the outcome.
			if (getContext().dataResult.hasMessage()) {

				getContext().getRequest().setAttribute("result", getContext().dataResult.getMessage());

			}

			return result;

		}

	}
	
	/**
	 * 代码供参考的分页工具方法。
	 * 
	 * @param list
	 *          从数据库中查出来的所有记录。
	 * @return
	 * @throws ToftException
	 */
	private List pagination(List list) throws ToftException {
		// Defaults are page 1 with 20 rows per page; non-numeric input makes parseInt throw.
		String tpageSize = getContext().getRequest().getParameter("pageSize");
		String tpageNo = getContext().getRequest().getParameter("pageNo");
		// 单页的显示记录数
		if ((tpageSize == null) || tpageSize.equals("")) {
			tpageSize = "20";
		}
		// 默认显示页码
		if ((tpageNo == null) || tpageNo.equals("")) {
			tpageNo = "1";
		}
		// 将给出的两个变量转化为int型参数
		int noPage = (Integer.parseInt(tpageNo));
		int sizePage = (Integer.parseInt((tpageSize)));
		// 创建Page对象，并设置当前页号、每页记录数、总页数以及总记录数
		Page pagingBean = new Page();
		pagingBean.setTotal(list.size()); // 设置总记录数
		pagingBean.setCurrentPage(noPage); // 设置当前页号（默认为第一页）
		try {
			// 计算总页数，doGetPageAmount方法需要前面已经得到了记录总数
			pagingBean.setPageAmount(doGetPageAmount(sizePage, list.size() )); // 设置总页数
		} catch (Exception e) {
			e.printStackTrace();
		}
		pagingBean.setLineSize(sizePage); // 设置每页记录数
		pagingBean.setContent(doGetContent(sizePage, noPage, list));

		HttpSession session = getRequest().getSession();

		// The same session attribute name is written by JobManageAction, so the last listing of
		// either kind decides its contents.
		if (session.getAttribute("session_Param_Privjbas") == null) {
			// 第一次进来的时候起作用。也可在入口控制。
			session.setAttribute("session_Param_Privjbas", new PagerParam());
		}

		// 保持分页参数，以备参考与使用
		((PagerParam) (session.getAttribute("session_Param_Privjbas"))).setPageSize(pagingBean.getLineSize());
		((PagerParam) (session.getAttribute("session_Param_Privjbas"))).setPageNo(pagingBean.getCurrentPage());
		((PagerParam) (session.getAttribute("session_Param_Privjbas"))).setTotal(pagingBean.getTotal());
		((PagerParam) (session.getAttribute("session_Param_Privjbas"))).setPages(pagingBean.getPageAmount());

		// 返回截取后的数据
		return pagingBean.getContent();
	}

	/**
	 * 分页工具方法——工具方法。
	 * 
	 * @param list
	 *          从数据库查询的所有记录
	 * @return
	 */
	private List doGetContent(int pageSize, int pageNo, List list) {
		List content = new ArrayList();
		if (list.size() == 0) return content;
		// For page 2 with 20 rows the slice covers indexes 20 to 39, cut short at the list end.
		int initIntNum = pageNo * pageSize - pageSize;
		if (list.size() != 0) {
			for (int i = initIntNum; i < (pageNo * pageSize) && i < list.size(); i++) {
				content.add(list.get(i));
				if (i == (list.size() - 1)) break;
			}
		}
		return content;
	}

	/**
	 * 设计的关键出发点：确定pageAmount的值。
	 * 
	 * @param objectNum
	 * @param sizePage
	 * @return
	 * @throws Exception
	 */
	private int doGetPageAmount(int sizePage, int objectNum) throws Exception {
		int pagesNum;
		if (objectNum == 0) {
			pagesNum = 1;
		} else {
			// Rounds up: 41 rows at 20 per page gives (41 + 19) / 20 = 3; zero rows gives one
			// page.
			pagesNum = (objectNum + sizePage - 1) / sizePage;
		}

		return pagesNum;
	}

}
