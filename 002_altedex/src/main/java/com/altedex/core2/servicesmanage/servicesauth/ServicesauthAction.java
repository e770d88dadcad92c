/*
 * Handles web requests for service authorizations. execute routes an operant parameter to a list,
 * insert, update or delete call on ServicesauthOperate. The other methods save a system's service
 * group, list services with their checked state for one system, and apply checkbox changes. Each
 * call reads its outcome back from getContext().dataResult, which the service method filled, and
 * puts it on the request as result before returning a forward name. Service lists are cut into
 * pages in memory, and the page figures also go to a PagerParam kept in the HTTP session under the
 * key ServicesloginAction uses.
 */
package com.altedex.core2.servicesmanage.servicesauth;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.pageMaker.bean.Page;
import com.altedex.pageMaker.bean.PagerParam;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

public class ServicesauthAction extends CoreAction {
	public String execute() throws ToftException {
		// The words insert, update and delete become the codes 1, 2 and 3 below. Any other
		// non-empty value must already be an integer string, or Integer.parseInt throws
		// NumberFormatException.
		String operant = (String) getContext().getParam("operant");
		String id = (String) getContext().getParam("id");
		if("insert".equals(operant)){
			operant = String.valueOf(1);
		}else if("update".equals(operant)){
			operant = String.valueOf(2);
		}else if("delete".equals(operant)){
			operant = String.valueOf(3);
		}else if("2".equals(operant)){
			
		}
		// Null, empty or zero means a plain listing, and here the full result goes to the request
		// without paging.
		if ((operant == null) || ("".equals(operant)) || (Integer.parseInt(operant) == 0)) {
			callServiceProxy("ServicesauthOperate", "doSelect");
			if (getContext().dataResult.hasResult()) {
				getRequest().setAttribute("result", getContext().dataResult.getResult());
			}
			return "select";
		}
		String forward = "success";
		// A code outside 1 to 3 matches no case, so no service runs and the forward stays success.
		switch (Integer.parseInt(operant)) {
		case 1:
			callServiceProxy("ServicesauthOperate", "insert");
			forward = "insert";
			break;
		case 2:
			callServiceProxy("ServicesauthOperate", "update");
			forward = "update";
			break;
		case 3:
			callServiceProxy("ServicesauthOperate", "delete");
			forward = "delete";
		}
		// The write methods of the service store their outcome as a message rather than a result,
		// so the message is what the page receives.
		if (getContext().dataResult.hasMessage()) {
			getContext().getRequest().setAttribute("result",
					getContext().dataResult.getMessage());
		}
		return forward;
	}
	
	public String doSaveData() throws ToftException {
    	// All values of the multi-valued group parameter go into the shared parameter map, where
    	// ServicesauthOperate.doSaveData reads them back as a String array.
    	String[] group = getRequest().getParameterValues("group");
    	getContext().getAllParams().put("group", group);
    	callServiceProxy("ServicesauthOperate", "doSaveData");
    	return "save";
    }
	
	/**
     * 查询系统的服务权限
     */
    public String listsuitservicesWithThisDuty() throws ToftException {
        callServiceProxy("ServicesauthOperate", "listsuitservicesWithThisDuty");
        // The whole query result is fetched first and then reduced to the requested page.
        getContext().getRequest().setAttribute("result",pagination(getContext().dataResult.getResult()));
        return "success";
    }
    

    /**
     * Defaults are 20 rows per page and page 1, and both request values must be integer strings.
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
			// A failure while computing the page count is only printed, which leaves the page
			// amount unset.
			page.setPageAmount(doGetPageAmount(pageSize, list.size()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		page.setLineSize(pageSize);
		page.setContent(doGetContent(pageSize, currentPag, list));
		HttpSession session = getRequest().getSession();//显示总记录数和总条数内容实体类
		// The PagerParam is created once per session and overwritten on every call, so it holds
		// the figures of the latest paged list.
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
			// Pages count from 1. With pageSize 20 and page 2, start is 20 and end is 40, giving
			// items 20 to 39. A page past the end yields an empty list.
			int start=currentPage*pageSize-pageSize;
			int end=currentPage*pageSize;
			for(int i=start;i<end && i<list.size();i++){
				content.add(list.get(i));
				// The loop stops at the last item. For example, 45 items on page 3 gives indexes
				// 40 to 44.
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
		// This is ceiling division: 45 items at 20 per page gives (45+19)/20 = 3. An empty list is
		// still counted as one page, by the check above.
		return (total+pageSize-1)/pageSize;
	}


    
    /**
     * 设置系统的服务权限
     */
    public String dosetsuitservicesWithThisDuty() throws ToftException {
        callServiceProxy("ServicesauthOperate", "setsuitservicesWithThisDuty");
        // For this call the service sets only a message, the text {}.
        getContext().getRequest().setAttribute("result",getContext().dataResult.getMessage());
        return "success";
    }
}
