/*
 * Routes duty requests to the DutyOperate service and returns a forward name, copying onto the
 * request whatever the service left in the context's dataResult or attributes. execute dispatches
 * on the operant parameter, createTree and insertMenu handle a duty's menu links, and dutyDataType
 * and doSaveData handle its data-permission groups. The agency methods list and change which
 * agencies the duty is linked to. The agency listing is paged in memory here, and the page state
 * is also kept in a PagerParam in the HTTP session.
 */
package com.altedex.widgets.sys.au.duty;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.pageMaker.bean.Page;
import com.altedex.pageMaker.bean.PagerParam;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

public class DutyAction extends CoreAction
{
	public String execute() throws ToftException
	{
		String operant = (String)getContext().getParam("operant");
		String id = (String) getContext().getParam("id");
		
		// Word operants become the numeric codes the switch below uses: insert→1, update→2,
		// delete→3. Any other value is kept as given.
		if("insert".equals(operant)){
			operant = String.valueOf(1);
		}else if("update".equals(operant)){
			operant = String.valueOf(2);
		}else if("delete".equals(operant)){
			operant = String.valueOf(3);
		}else if("2".equals(operant)){
			
		}
		
		String forward = "success";
		
		// No operant, an empty one or 0 means a plain listing. Any other value must parse as an
		// integer, or parseInt throws NumberFormatException. A number other than 1 to 3 calls no
		// service but still reaches the message step and returns "success".
		if(operant == null || "".equals(operant) || Integer.parseInt(operant) == 0)
		{
			callServiceProxy("DutyOperate", "doSelect");
			if(getContext().dataResult.hasResult())
			{
				getRequest().setAttribute("result", getContext().dataResult.getResult());
			}
			forward = "select";
		}
		else
		{
			//操作的forward
			
			switch (Integer.parseInt(operant))
			{
				case 1:
					callServiceProxy("DutyOperate", "insert");
					forward = "insert";
					break;
				
				case 2:
					callServiceProxy("DutyOperate", "update");
					forward = "update";
					break;
					
				case 3:
					callServiceProxy("DutyOperate", "delete");
					forward = "delete";
					break;
					
				default:
					break;
			}
	
			//获取提示信息
			if(getContext().dataResult.hasMessage())
			{
				// For insert and update, the message is the table utility's text and the acting
				// user id joined by '|'.
				getContext().getRequest().setAttribute("result", getContext().dataResult.getMessage());
			}
		}
		return forward;
	}
	
	public String createTree()throws ToftException{
		callServiceProxy("DutyOperate", "createTree");
		if(getContext().dataResult.hasResult())
		{
			getRequest().setAttribute("result", getContext().dataResult.getResult());
		}
		return "success";
	}
	
	public String insertMenu()throws ToftException{
		callServiceProxy("DutyOperate", "insertMenu");
		return "success";
	}
	
	public String dutyRun() throws ToftException
	{
		callServiceProxy("DutyOperate", "dutyRun");
		//获取提示信息
		if(getContext().dataResult.hasMessage())
		{
			getContext().getRequest().setAttribute("result", getContext().dataResult.getMessage());
		}
		return "success";
	}

	/**
	 * 点击管理数据权限组，进入数据权限组设置页面
	 * 这些数据用SYS_DATA_GROUP这个表来存储，而SYS_DATA_TYPE，SYS_DATA_TYPE这两张表相当于扩展了java中的枚举的作用，用这个枚举来设置权限组，实现权限组的统一
	 * 此方法目的是获取一个主表，在页面记录所有的数据类型，再用一个关联类型的表来关联主表的所有数据类型
	 */
	public String dutyDataType()throws ToftException{
		String id = getRequest().getParameter("id");
		// The service reads the duty id from the parameter map under "dutyId", so it must be put
		// there before either service call.
		getContext().getAllParams().put("dutyId", id);
		//获取所有数据类型
		callServiceProxy("DutyOperate", "dutyDataType");
		//获取所有数据权限组
		callServiceProxy("DutyOperate", "dutyDataGroup");
		//数据权限组与数据权限类型相关联的数据
		List resultList = (ArrayList)getContext().getAttribute("dataResult");
		//存放所有数据权限组
		ArrayList dataResultGroup = (ArrayList)getContext().getAttribute("dataResultGroup");
		
		// Each service leaves its list as a context attribute rather than in dataResult.
		// resultSize is the number of data types, or "0" if nothing was stored.
		String result = Integer.toString((resultList==null)?0:resultList.size());
		getRequest().setAttribute("result", resultList);
		getRequest().setAttribute("resultSize", result);
		getRequest().setAttribute("resultGroup", dataResultGroup);
		
		return "success";
	}
	
	/**
	 * 对选中的数据权限组进行保存
	 */
	public String doSaveData()throws ToftException{
		String[] ids = getRequest().getParameterValues("group");
		// The checked group ids are stored as a String[] under "group", the form
		// DutyOperate.doSaveData casts back. With nothing checked the value is null, and only the
		// old links are cleared.
		getContext().getAllParams().put("group", ids);
		callServiceProxy("DutyOperate","doSaveData");
		return "save";			
	}
	
	public String listAgencyWithThisDuty()throws ToftException{
		callServiceProxy("DutyOperate","listAgencyWithThisDuty");
		// The whole agency list is fetched, and only the requested page is handed to the view.
		getContext().getRequest().setAttribute("result", this.pagination(getContext().dataResult.getResult()));
		return "success";
	}
	
	/**
	 * 对查询返回的结果进行分页，跟正常的分页业务逻辑一致
	 */
	private List pagination(List list)throws ToftException{
		String pageSizeParam = getContext().getRequest().getParameter("pageSize");
		String currentPageParam = getContext().getRequest().getParameter("pageNo");
		// Missing or empty paging parameters default to page 1 with 20 rows. pageNo is taken to be
		// at least 1, because the start index is computed from it.
		if(pageSizeParam == null || pageSizeParam.equals(""))
			pageSizeParam = "20";
		if(currentPageParam == null || currentPageParam.equals(""))
			currentPageParam = "1";
		//当前页
		int current = Integer.parseInt(currentPageParam);
		//分页大小
		int pageSize = Integer.parseInt(pageSizeParam);
		
		Page page = new Page();
		page.setTotal(list.size());//总记录数
		page.setCurrentPage(current);//当前页次
		try {
			// The page count is a ceiling division: 45 rows at 20 per page gives (45+19)/20 = 3.
			page.setPageAmount(doGetPageAmount(pageSize,list.size()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		//设置一页内的行数
		page.setLineSize(pageSize);
		page.setContent(doGetContent(pageSize, current, list));
		
		HttpSession session = getRequest().getSession();
		// One PagerParam is kept per session under this key, created on first use, and its values
		// are replaced on each call.
		if(session.getAttribute("session_Param_Privjbas")==null){
			session.setAttribute("session_Param_Privjbas", new PagerParam());
		}
		((PagerParam)(session.getAttribute("session_Param_Privjbas"))).setPageSize(page.getLineSize());
		((PagerParam)(session.getAttribute("session_Param_Privjbas"))).setPageNo(page.getCurrentPage());
		((PagerParam)(session.getAttribute("session_Param_Privjbas"))).setTotal(page.getTotal());
		((PagerParam)(session.getAttribute("session_Param_Privjbas"))).setPages(page.getPageAmount());
		return page.getContent();
    }
	
	//得到一页的内容
	private List doGetContent(int pageSize, int currentPages, List multiList){
		List result = new ArrayList();
		if(multiList.size() == 0){
			return result;
		}else{
			// Indexes are 0-based, so page 3 of size 20 spans indexes 40 to 59. With 45 rows the
			// loop stops after index 44 and returns 5 rows; a page past the end returns an empty
			// list.
			int startLine = pageSize*currentPages - pageSize;
			int endLine = pageSize*currentPages;
			for(int i=startLine;i<endLine && i<multiList.size();i++){
				result.add(multiList.get(i));	
				if(i == (multiList.size()-1)){
					break;
				}
			}
			return result;
		}
	}
	
	//得到记录的总页数
	private int doGetPageAmount(int pageSize, int multiCount) throws Exception{
		// An empty list still counts as one page, so the page amount is never 0.
		int result = 1;
		if(multiCount == 0){
			return result;
		}
		else{
			result = (multiCount + pageSize -1) / pageSize;
			
			return result;
		}
	}
	
	public String doSetAgencyWithThisDuty()throws ToftException{
		callServiceProxy("DutyOperate","setAgencyWithThisDuty");
		// setAgencyWithThisDuty sets the message to "{}" after its statements run, and that is
		// what the page receives as "result".
		getContext().getRequest().setAttribute("result", getContext().dataResult.getMessage());
		return "success";
	}
}
