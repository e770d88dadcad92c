/*
 * Web action for maintaining import/export table definitions. execute maps the "operant" text or
 * number to an IOTableOperate method and picks a view. A list request is paged in memory, and the
 * page statistics are mirrored into a session PagerParam. The import, export and template entries
 * delegate to IOOperate and return null, because those methods write the response directly.
 */
package com.altedex.widgets.sys.io;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.pageMaker.bean.Page;
import com.altedex.pageMaker.bean.PagerParam;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

public class IOTableAction extends CoreAction{
	public String execute() throws ToftException {
		// The words insert, update and delete become codes 1 to 3, and numeric strings pass
		// through unchanged. Null, empty or "0" means list. Any other non-numeric text makes
		// Integer.parseInt throw NumberFormatException.
		String operant = (String)getContext().getParam("operant");
		if("insert".equals(operant)){
			operant = String.valueOf(1);
		}else if("update".equals(operant)){
			operant = String.valueOf(2);
		}else if ("delete".equals(operant))
		{
			operant = String.valueOf(3);
		}
		
	
	if(operant == null || "".equals(operant) || Integer.parseInt(operant) == 0) 
	{
		this.callServiceProxy("IOTableOperate");
		
		if (this.getContext().dataResult.hasResult())
		{
			this.getRequest().setAttribute("result", this.pagination(this.getContext().dataResult.getResult()));
		}  
		return "select";
	}
	
	String view = "success" ;
	
	
	// Code 6 runs the logical delete but reuses the "update" view. Other numbers, such as 4, call
	// nothing and return "success".
	switch(Integer.parseInt(operant))
	{
		case 1:
				callServiceProxy("IOTableOperate", "doInsert");
				view = "insert";
				break;
		case 2:
				callServiceProxy("IOTableOperate", "doUpdate");
				view = "update";
				break ;
		case 3:
				callServiceProxy("IOTableOperate", "doDelete");
				view = "delete";
				break ;
		case 6:
				callServiceProxy("IOTableOperate", "doLogicDelete");
				view = "update";
				break ;
		default:
				break ;
	}
	
	// A service message replaces any result under the "result" attribute for the chosen view.
	if(this.getContext().dataResult.hasMessage())
	{
		this.getContext().getRequest().setAttribute("result", this.getContext().dataResult.getMessage());
	} 
	return view;
}
	public String importData() throws ToftException {
		// Elapsed milliseconds are printed as seconds, for example 2500 ms prints 2.5.
		long start = System.currentTimeMillis();
		this.callServiceProxy("IOOperate","importData");
		long end = System.currentTimeMillis();
		System.out.println("导入耗时 : "+((double)(end-start)/1000)+"秒");
		return null;
	}
	public String exportData() throws ToftException {
		long start = System.currentTimeMillis();
		this.callServiceProxy("IOOperate","exportData");
		long end = System.currentTimeMillis();
		System.out.println("导出耗时 : "+((double)(end-start)/1000)+"秒");
		return null;
	}
	public String downloadModel() throws ToftException {
		this.callServiceProxy("IOOperate","exportModel");
		return null;
	}
	
	
	/**
	 * pageSize defaults to 20 and pageNo to 1. The PagerParam stored under
	 * "session_Param_Privjbas" is created on first use and overwritten on every list request, so
	 * it always describes the last page shown in that session.
	 */
	private List pagination(List list) throws ToftException{
		String pageSize = this.getContext().getRequest().getParameter("pageSize");
		String pageNo = this.getContext().getRequest().getParameter("pageNo");
		if(pageSize==null||pageSize.equals("")){pageSize="20";}
		if(pageNo==null||pageNo.equals("")){pageNo="1";}
		int currenrPageNo =Integer.parseInt(pageNo);
		int currenrPageSize =Integer.parseInt(pageSize);

		Page xpage = new Page();

		xpage.setTotal(list.size());
		xpage.setCurrentPage(currenrPageNo);
		try {
			xpage.setPageAmount(doGetPageAmount(currenrPageSize,list.size()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		xpage.setLineSize(currenrPageSize);
		xpage.setContent(doGetContent(currenrPageSize,currenrPageNo,list));
		
      HttpSession session=getRequest().getSession();
      if(session.getAttribute("session_Param_Privjbas")==null)
      {
    	  session.setAttribute("session_Param_Privjbas", new PagerParam());
      } 
      ((PagerParam)session.getAttribute("session_Param_Privjbas")).setPageSize(xpage.getLineSize());
      ((PagerParam)session.getAttribute("session_Param_Privjbas")).setPageNo(xpage.getCurrentPage());
      ((PagerParam)session.getAttribute("session_Param_Privjbas")).setTotal(xpage.getTotal());
      ((PagerParam)session.getAttribute("session_Param_Privjbas")).setPages(xpage.getPageAmount());
		return xpage.getContent();
	}
	
	private List doGetContent(int pagesize,int pageno,List list){
		List l = new ArrayList();
		int size = list.size();
		if(size == 0){
			return l;
		}
		// For pageno 3 and pagesize 20 this gives indexes 40 to 59. With 45 rows, only rows 40 to
		// 44 are copied, because i also stops at size.
		int from = pageno*pagesize - pagesize;
		int to = pageno*pagesize;
		for(int i = from;i<to && i<size;i++){
			l.add(list.get(i));
			if(i==list.size()-1){
				break;
			}
		}
		
		return l;
	}
	
	
	/**
	 * An empty list still counts as one page. Otherwise the result rounds up: 45 rows at 20 per
	 * page gives 2 remainder 5, so 3 pages.
	 */
	private int doGetPageAmount(int pagesize,int size) throws Exception{
		
		//总页数
		if(size == 0){
			return 1;
		}
		else{
			int a = size % pagesize;
			if(a == 0){
				return size / pagesize;
			}
			
			else{
				
				return size / pagesize + 1;
			}
		}
	}
}
