/*
 * Handles employee maintenance requests by calling the "EmployeeOperate" service through
 * callServiceProxy, copying what the service left on the context into request attributes, and
 * returning a view name. execute turns the operant words into the digits 1, 2 or 3 and dispatches
 * on them. Row lists go through pagination, which reads the context attribute "Total" and keeps
 * the latest page size, page number, total and page count in a PagerParam held in the session.
 * changeDepartment and importEmployee instead read the context attributes "response" and
 * "importMessage" that the matching service methods set.
 */
package com.altedex.widgets.sys.base.employee;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.core2.dao.tablemap.MutliOperatorResponse;
import com.altedex.pageMaker.bean.Page;
import com.altedex.pageMaker.bean.PagerParam;

import java.util.List;

import javax.servlet.http.HttpSession;

/**
 * EMPLOYEE数据表维护
 */
public class EmployeeAction extends CoreAction {
	/**
	 * The words become digit strings so that parseInt and the switch below can treat both forms
	 * alike. For example, "update" becomes "2", the service runs, and the method returns "update".
	 * Any other non-numeric operant makes Integer.parseInt throw NumberFormatException.
	 */
	public String execute() throws ToftException {
		String param = (String) getContext().getParam("operant");
		if("insert".equals(param)){
			param = String.valueOf(1);
		}else if("update".equals(param)){
			param = String.valueOf(2);
		}else if("delete".equals(param)){
			param = String.valueOf(3);
		}
		// A missing, empty or "0" operant means listing all employees, with the rows paged.
		if (param == null || "".equals(param) || Integer.parseInt(param)==0) {
			callServiceProxy("EmployeeOperate", "doSelect");
            if (getContext().dataResult.hasResult()) {
                getRequest().setAttribute("result", 
                		pagination(getContext().dataResult.getResult())
                		);
            }            
            return "select";
		}
		String ret = "success";
		// This single-argument call names no method and runs for every nonzero operant, including
		// digits outside 1-3, which fall through the switch and return "success".
		callServiceProxy("EmployeeOperate");
		switch (Integer.parseInt(param)) {
		case 1:
			ret = "insert";
			break;
		case 2:
			ret = "update";
			break;
		case 3:
			ret = "delete";
			break;
		}
		return ret;
	}
    public String query() throws ToftException {
        // Same page flow as the listing in execute, but doQuery filters by the agency, branch and
        // employee parameters.
        callServiceProxy("EmployeeOperate", "doQuery");
        if (getContext().dataResult.hasResult()) {
            getRequest().setAttribute("result", 
        		pagination(getContext().dataResult.getResult())
        		);
        }
        return "select";
    }
    //打开员工编辑窗口
    public String openWindow() throws ToftException {
        callServiceProxy("EmployeeOperate", "openWindow");
        if (getContext().dataResult.hasResult()) {
            // The edit window gets the rows without paging; the service itself sets "opt".
            getRequest().setAttribute("result", getContext().dataResult.getResult());
        }
        return "select";
    }
    //部门间流动员工
    public String changeDepartment() throws ToftException {
    	String flag = (String)getContext().getParam("flag");
    	String posi = (String)getContext().getParam("posi");
    	// Only the presence of flag and posi is checked here; their values are left for the
    	// service.
    	if((null == flag)||(null == posi)){
    		return "success";
    	}
        callServiceProxy("EmployeeOperate", "changeDepartment");       
        MutliOperatorResponse response = (MutliOperatorResponse)getContext().getAttribute("response");
        // A null response means the service produced nothing to save, and an error flag is
        // rethrown with its text. On success the ids and their count go to the page.
        if(response == null){
        	throw ToftException.ThrowToftException("no data need save!"); //没有要保存的数据
        }else{
        	if(response.isHasError()){
        		throw ToftException.ThrowToftException(response.getError());//保存数据时出现错误
        	}
        	List idList = response.getIdList();
        	getRequest().setAttribute("target", "success");
        	getRequest().setAttribute("idList", idList);
        	getRequest().setAttribute("len", String.valueOf(idList.size()));        	
        }  
        return "success";
    }
    //员工删除
    public String employeeDelete() throws ToftException{
    	callServiceProxy("EmployeeOperate", "employeeDelete");
    	// The message the service sets here is the id of the employee it marked deleted.
    	if (getContext().dataResult.hasMessage()) {
            getRequest().setAttribute("result", getContext().dataResult.getMessage());
        }   
        return "success";
    }
    //员工导入
    public String importEmployee() throws ToftException{
    	callServiceProxy("EmployeeOperate", "importEmployee");
    	String importMessage = (String)getContext().getAttribute("importMessage");
    	getRequest().setAttribute("importMessage", importMessage);
    	// The service sets "importSccuess" with that spelling. Any other value, including null,
    	// shows the upload form again.
    	if("importSccuess".equals(importMessage)){
    		return "select";//上传导入Excel模板成功    		
    	}else{
    		return "input";//上传导入Excel模板失败
    	}
    }
    
    /**
     * 分页，并将分页参数存入session
     */
    private List pagination(List dataList) throws ToftException {
		String ps = getContext().getRequest().getParameter("pageSize");
		String pn = getContext().getRequest().getParameter("pageNo");
		
    	if(ps == null || ps.equals("")){
    		ps = "20";
    	}
    	
    	if(pn == null || pn.equals("")){
    		pn = "1";
    	}
    	
    	int pageNo = Integer.parseInt(pn);
		int pageSize = Integer.parseInt(ps);
		
		Page page = new Page();
		page.setTotal(Integer.parseInt(getContext().getAttribute("Total").toString()));
		page.setCurrentPage(pageNo);
		try {
			// For example, Total 45 with pageSize 20 gives (45+19)/20 = 3 pages. An exception from
			// doGetPageAmount is only printed, so setPageAmount is skipped.
			page.setPageAmount(doGetPageAmount(pageSize, Integer.parseInt(getContext().getAttribute("Total").toString())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		page.setLineSize(pageSize);
		page.setContent(dataList);

		HttpSession session = getRequest().getSession();
		
		// The PagerParam is created once per session, and every later paged call overwrites its
		// fields.
		if(session.getAttribute("session_Param_Privjbas")==null){
			session.setAttribute("session_Param_Privjbas", new PagerParam());
		}
		
		((PagerParam)session.getAttribute("session_Param_Privjbas")).setPageSize(page.getLineSize());
		((PagerParam)session.getAttribute("session_Param_Privjbas")).setPageNo(page.getCurrentPage());
		((PagerParam)session.getAttribute("session_Param_Privjbas")).setTotal(page.getTotal());
		((PagerParam)session.getAttribute("session_Param_Privjbas")).setPages(page.getPageAmount());
		
		return page.getContent();
    	
	}
	
	private int doGetPageAmount(int lineSize, int rowcount) throws Exception {
		// Ceiling division. Zero rows still count as one page, and a lineSize of 0 throws
		// ArithmeticException, which is caught in pagination.
		if(rowcount==0){
			return 1 ;
		}
		int lastPage = (rowcount+lineSize-1)/lineSize;
		return lastPage;
	}

}
