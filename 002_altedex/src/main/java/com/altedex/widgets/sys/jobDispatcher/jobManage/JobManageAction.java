/*
 * Web action for job records. execute turns the operant request parameter into an operation code.
 * It then either lists records or hands an insert, update or delete to the JobManageOperate
 * service, and returns the view name for that outcome. Listings are cut to one page by pagination,
 * which reads pageSize and pageNo from the request, counts the pages and keeps the paging state in
 * a session PagerParam. query runs the service's doQuery search and pages its result the same way.
 */
package com.altedex.widgets.sys.jobDispatcher.jobManage;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.pageMaker.bean.Page;
import com.altedex.pageMaker.bean.PagerParam;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

public class JobManageAction extends CoreAction {

	@Override
	public String execute() throws ToftException {

		String operant = (String) getContext().getParam("operant");

		// The named operations become codes 1 to 3; any other text is kept as it is and parsed
		// below.
		if ("insert".equals(operant)) {

			operant = String.valueOf(1);

		}else if("update".equals(operant)){
			operant = String.valueOf(2);
		}else if("delete".equals(operant)){
			operant = String.valueOf(3);
		}

		// Null, empty or "0" selects the listing. Any other non-numeric text makes parseInt throw
		// NumberFormatException.
		if (operant == null || "".equals(operant) || Integer.parseInt(operant) == 0) {

			callServiceProxy("JobManageOperate");
			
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

				callServiceProxy("JobManageOperate", "doInsert");

				result = "insert";

				break;

			case 2:

				callServiceProxy("JobManageOperate", "doUpdate");

				result = "update";

				break;

			case 3:

				callServiceProxy("JobManageOperate", "doDelete");

				result = "delete";

				break;

			}

			// A message left by the service, such as the insert outcome, becomes the result
			// attribute for the page.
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
		// Missing or empty parameters default to page 1 with 20 rows; non-numeric values make
		// parseInt throw.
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

		// The PagerParam is created on first use and updated on every call. LockManageAction uses
		// the same attribute name, so both listings share it.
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
		// Zero-based start index: page 3 of 20 rows starts at 40 and stops before 60 or at the
		// list end, so a page past the end comes back empty.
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
			// Ceiling division: 45 rows at 20 per page gives (45 + 19) / 20 = 3. An empty list
			// still counts as one page.
			pagesNum = (objectNum + sizePage - 1) / sizePage;
		}

		return pagesNum;
	}
	
	/**
	 * Search variant: doQuery filters by code and name instead of selecting everything, and the
	 * result is then paged as in execute.
	 */
	public String query() throws ToftException{
		callServiceProxy("JobManageOperate","doQuery");
		if(getContext().dataResult.hasResult()){	
			//对查询结果进行分页处理，并将分完页的结果集返回给页面
			getRequest().setAttribute("result", pagination(getContext().dataResult.getResult()));
		}
		return "select";
	}

}
