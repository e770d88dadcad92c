/*
 * Handles web requests for registered services. testServices runs a remote check of one method of
 * a service. execute routes an operant to list, insert, update or delete on ServicesloginOperate,
 * and query runs a filtered search. Listings come back as a result in getContext().dataResult and
 * are paged in memory before they reach the request, while write operations come back as a
 * message. Paging writes its figures to the same session PagerParam key that ServicesauthAction
 * uses, so the last paged list of either action sets them.
 */
package com.altedex.core2.servicesmanage.serviceslogin;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.core2.integration.services.VertifyServices;
import com.altedex.pageMaker.bean.Page;
import com.altedex.pageMaker.bean.PagerParam;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

public class ServicesloginAction extends CoreAction {
	public String testServices()throws ToftException{
		VertifyServices vertifyServices=new VertifyServices();
		// The system id, class path and method name come straight from the request parameters, and
		// the returned text is shown as is.
		String result=vertifyServices.remoteVertify((String)getContext().getParam("integration_id"), (String)getContext().getParam("classpath"), (String)getContext().getParam("methodname"));
		getRequest().setAttribute("result", result);
		return "success";
	}
	
	public String execute() throws ToftException {
		String operant = (String) getContext().getParam("operant");
		if("insert".equals(operant)){
			// The words are mapped to the codes the switch uses, and any other value must parse as
			// an integer.
			operant = String.valueOf(1);
		}else if("update".equals(operant)){
			operant = String.valueOf(2);
		}else if("delete".equals(operant)){
			operant = String.valueOf(3);
		}
		// operant为空或为0时执行查询
		if ((operant == null) || ("".equals(operant)) || (Integer.parseInt(operant) == 0)) {
			// No method name is given here, unlike the write calls below. The listing is read from
			// the result and paged.
			callServiceProxy("ServicesloginOperate");
			if (getContext().dataResult.hasResult()) {
				getRequest().setAttribute("result", pagination(getContext().dataResult.getResult()));
			}
			return "select";
		}
		String forward = "success";
		// Codes other than 1 to 3 run nothing and forward to success.
		switch (Integer.parseInt(operant)) {
		case 1:
			callServiceProxy("ServicesloginOperate", "doInsert");
			forward = "insert";
			break;
		case 2:
			callServiceProxy("ServicesloginOperate", "doUpdate");
			forward = "update";
			break;
		case 3:
			callServiceProxy("ServicesloginOperate", "doDelete");
			forward = "delete";
		}
		if (getContext().dataResult.hasMessage()) {
			getContext().getRequest().setAttribute("result", getContext().dataResult.getMessage());
		}
		return forward;
	}
	
	/**
	 * Works the same way as the paging in ServicesauthAction, with defaults of 20 rows and page 1.
	 * For example, 45 rows at page 3 gives rows 40 to 44 and a page amount of 3.
	 */
	private List pagination(List list) throws ToftException {
		String pageSizeStr  = getContext().getRequest().getParameter("pageSize");
		String currentPage = getContext().getRequest().getParameter("pageNo");
		if(pageSizeStr == null || pageSizeStr.equals("")){
			pageSizeStr = "20";
		}
		if(currentPage == null || currentPage.equals("")){
			currentPage = "1";
		}
		int currentPag = Integer.parseInt(currentPage);
		int pageSize = Integer.parseInt(pageSizeStr);
		Page page = new Page();
		page.setTotal(list.size());
		page.setCurrentPage(currentPag);
		try {
			page.setPageAmount(doGetPageAmount(pageSize, list.size()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		page.setLineSize(pageSize);
		page.setContent(doGetContent(pageSize, currentPag, list));
		HttpSession session = getRequest().getSession();//显示总记录数和总条数内容实体类
		// The session object is shared with ServicesauthAction under the same key, so each paged
		// listing overwrites the other's figures.
		if(session.getAttribute("session_Param_Privjbas")==null){
			session.setAttribute("session_Param_Privjbas", new PagerParam()); 
		}
		((PagerParam)session.getAttribute("session_Param_Privjbas")).setPageSize(page.getLineSize()); 
		((PagerParam)session.getAttribute("session_Param_Privjbas")).setPageNo(page.getCurrentPage()); 
		((PagerParam)session.getAttribute("session_Param_Privjbas")).setTotal(page.getTotal()); 
		((PagerParam)session.getAttribute("session_Param_Privjbas")).setPages(page.getPageAmount()); 
		return page.getContent();
	}
	private List doGetContent(int pageSize, int currentPage, List list) {
		List content=new ArrayList();
		if(list.size() != 0){
			// Page numbers start at 1, so page 1 begins at index 0.
			int start=currentPage*pageSize-pageSize;
			int end=currentPage*pageSize;
			for(int i=start;i<end && i<list.size();i++){
				content.add(list.get(i));
				if(i==list.size()-1){
					return content;
				}
			}
			return content;
		}else{
			return content;
		}
	}
	private int doGetPageAmount(int pageSize, int total) throws Exception {
		if(total==0){
			return 1;
		}
		// The division rounds up, and zero rows still yields one page by the check above.
		return (total+pageSize-1)/pageSize;
	}
	
	public String query() throws ToftException {
		// The filters come from the queryServiceslogin parameters that doQuery reads, and the
		// matching rows are paged like the plain listing.
		callServiceProxy("ServicesloginOperate", "doQuery");
		if (getContext().dataResult.hasResult()) {
			getRequest().setAttribute("result", pagination(getContext().dataResult.getResult()));
		}
		return "select";
	}
}
