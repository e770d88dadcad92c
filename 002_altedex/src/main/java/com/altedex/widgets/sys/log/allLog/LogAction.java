/*
 * Web action for the business log screen. execute() either runs a write operation through
 * LogOperate and returns a view named for it, or runs a filtered search whose rows and paging
 * state go to the request and session. clearLog and backupDBLog pick a view from the importMessage
 * attribute that the service leaves in the context.
 */
package com.altedex.widgets.sys.log.allLog;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.pageMaker.bean.Page;
import com.altedex.pageMaker.bean.PagerParam;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;

public class LogAction extends CoreAction{
	/**
	 * @throws ToftException 
	 * @see com.altedex.core2.action.CoreAction#execute()
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String execute() throws ToftException {
		//操作参数
		String opt = (String)this.getContext().getParam("operant");
		
		
		//操作名 insert/update/delete 转为数字编码
		if("insert".equals(opt)){
			// Names map to codes 1 to 3. Any other value, including a code that is already
			// numeric, passes through unchanged and is parsed below.
			opt = String.valueOf(1);
		}else if("update".equals(opt)){
			opt = String.valueOf(2);
		}else if("delete".equals(opt)){
			opt = String.valueOf(3);
		}
		
		
		
		// A missing, empty or "0" operant selects the search branch; any other nonzero code takes
		// the write path.
		if(opt != null && !"".equals(opt) && Integer.parseInt(opt) != 0){
			String result = "success";
			
			//调用service
			this.callServiceProxy("LogOperate");
			
			// Codes 1, 2 and 3 become insert, update and delete; any other nonzero code keeps the
			// initial success.
			switch (Integer.parseInt(opt)) {
				case 1:
					result = "insert";
					break;
				case 2:
					result = "update";
					break;
				case 3:
					result = "delete";
					break;
				default:
					break;
			}
			
			
			if(this.getContext().dataResult.hasMessage()){
				this.getContext().getRequest().setAttribute("result",this.getContext().dataResult.getMessage());
			}
			return result;
		}else{
			String sdate = (String)this.getContext().getParam("sdate");
			String edate = (String)this.getContext().getParam("edate");
			
			// The default applies only when both bounds are blank. It covers the first of the
			// current month through today, so a request on the 17th gets yyyy-MM-01 to yyyy-MM-17.
			// The values go into the params map so doSelect reads them.
			if(StringUtils.isBlank(sdate) && StringUtils.isBlank(edate)){
				Map params=this.getContext().getAllParams();
				sdate = new SimpleDateFormat("yyyy-MM").format(new Date()) + "-01";
				edate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				params.put("sdate", sdate);
				params.put("edate", edate);
			}
			
			this.callServiceProxy("LogOperate", "doSelect");
			this.getRequest().setAttribute("sdate",sdate);
			this.getRequest().setAttribute("edate",edate);
			if(this.getContext().dataResult.hasResult()){
				this.getRequest().setAttribute("result",this.pagination(this.getContext().dataResult.getResult()));
			}
		}
		return "select";
	}
	
	/**
	 * pageSize defaults to 20 and pageNo to 1. The total comes from the context's Total attribute,
	 * and the rows are handed back through the Page.
	 */
	private List pagination(List rs) throws ToftException{
		 String pSize = getContext().getRequest().getParameter("pageSize");
		 String pageNo = getContext().getRequest().getParameter("pageNo");
			
        if(pSize==null||pSize.equals("")){
        	pSize="20";
        }
        if(pageNo==null||pageNo.equals("")){
        	pageNo="1";
        }
        int cpage = Integer.parseInt(pageNo);
        int psize = Integer.parseInt(pSize);
        Page p = new Page();
        p.setTotal(Integer.parseInt(getContext().getAttribute("Total").toString()));
        p.setCurrentPage(cpage);
        try {
			p.setPageAmount(this.doGetPageAmount(psize, Integer.parseInt(getContext().getAttribute("Total").toString())));
		} catch (Exception e) {
			e.printStackTrace();
		}
        p.setLineSize(psize);
        p.setContent(rs);
      
			HttpSession sess = getRequest().getSession();
		
	   
			// One PagerParam per session holds the last search's page size, number, total and page
			// count. It is created on first use and overwritten on each call.
			if( sess.getAttribute("session_Param_Privjbas")==null )
				sess.setAttribute("session_Param_Privjbas",new PagerParam());
		
			
			((PagerParam)sess.getAttribute("session_Param_Privjbas")).setPageSize(p.getLineSize());
			((PagerParam)sess.getAttribute("session_Param_Privjbas")).setPageNo(p.getCurrentPage());
			((PagerParam)sess.getAttribute("session_Param_Privjbas")).setTotal(p.getTotal());
			((PagerParam)sess.getAttribute("session_Param_Privjbas")).setPages(p.getPageAmount());
			rs = p.getContent();
        return rs;
	}
	
	private List doGetContent(int pSize, int cPage, List list) {
		List rs = new ArrayList();
		
		int sect = 0;
		
		if (list.size() == 0) {
			return rs;
		}
		
		sect = (cPage * pSize) - pSize;
		
		for (int i = sect; i < (cPage * pSize) && i < list.size(); i++) {
			rs.add(list.get(i));
			
			if (i == list.size() - 1) {
				break;
			}
		}
		return rs;
	}
	
	/**
	 * This is ceiling division: total 45 with lineSize 20 gives (45 + 19) / 20 = 3 pages, and a
	 * total of 0 still reports 1 page.
	 */
	private int doGetPageAmount(int lineSize, int total) throws Exception {
		int rs = 0;
		
		if (total == 0) {
			return 1;
		}
		
		rs = (total + lineSize - 1) / lineSize;
		
		return rs;
	}
	
    public String clearLog() throws ToftException{
	   	this.callServiceProxy("LogOperate", "clearLog");
	   	String importMessage = (String)getContext().getAttribute("importMessage");
	   	getRequest().setAttribute("importMessage", importMessage);
	   	if("importSccuess".equals(importMessage)){
	   		return "select";
	   	}else
	   	return "input";
    }
    
    /**
     * The service writes the spreadsheet into the response, so no view name is returned.
     */
    public String expExcelLog() throws ToftException {
    	this.callServiceProxy("LogOperate", "expExcelLog");
       	getRequest().setAttribute("importMessage", "importSccuess");    	
    	return null;
    }
    
    /**
     * When LogOperate.backupDBLog stops early because a backup already reaches the date, it sets
     * no importMessage, so the input view is shown.
     */
    public String backupDBLog() throws ToftException {
	   	this.callServiceProxy("LogOperate", "backupDBLog");
	   	String importMessage = (String)getContext().getAttribute("importMessage");
	   	getRequest().setAttribute("importMessage", importMessage);
	   	if("importSccuess".equals(importMessage)){
	   		return "select";
	   	}else
	   	return "input";
    }
}
