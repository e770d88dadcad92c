/*
 * Handles user-maintenance requests, forwarding each to the matching UserOperate method through
 * callServiceProxy and then moving the service output into the request attribute result.
 * List-producing calls (execute's select branch, createTree, importUser) go through pagination,
 * which reads pageSize, pageNo and the context's Total attribute and mirrors the paging figures
 * into a PagerParam stored in the session. The other calls copy the message string instead.
 * execute maps the operant parameter to a code that chooses both the service call and the returned
 * result name.
 */
package com.altedex.widgets.sys.au.user;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.pageMaker.bean.Page;
import com.altedex.pageMaker.bean.PagerParam;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

/*****************************************************************
 *   DESC:  用户维护的请求处理类
 *****************************************************************/

public class UserAction extends CoreAction
{
	
	public String execute() throws ToftException
	{
		String operant = (String) getContext().getParam("operant");
		
		// insert, update and delete become 1, 2 and 3; other non-numeric values make parseInt
		// below throw NumberFormatException.
		if("insert".equals(operant))
			operant = String.valueOf(1);
		else if("update".equals(operant))
			operant = String.valueOf(2);
		else if("delete".equals(operant))
			operant = String.valueOf(3);
		
		//操作类型6按修改操作处理
		if("6".equals(operant)){
			// Code 6 is written back into the params map as 2, so the steps here treat it as an
			// update; UserOperate.processor reads operant from the request parameter, not from
			// this map.
			operant = "2";
			getContext().getAllParams().put("operant",operant); 
		}
		    
		
		//根据操作类型进行相应的操作(常用方式)
		if (operant == null || "".equals(operant) || Integer.parseInt(operant) == 0)
		{
			callServiceProxy("UserOperate", "doSelect");
			
			if (getContext().dataResult.hasResult())
			{
				List result = pagination(getContext().dataResult.getResult());
				getContext().getRequest().setAttribute("result", result);
			}
			return "select";
		}
		else
		{
			// This value is kept for a numeric code outside 1 to 3.
			String ret = "success";

			callServiceProxy("UserOperate");
			
			//根据操作类型返回相应页面(常用方式)
			switch(Integer.parseInt(operant))
			{
				case 1:
				{
					ret = "insert";
					break;
				}

				case 2:
				{
					ret = "update";
					break;
				}

				case 3:
				{
					ret = "delete";
					break;
				}
			}
			
			//设置返回的结果数据
			if (getContext().dataResult.hasMessage())
				getContext().getRequest().setAttribute("result", getContext().dataResult.getMessage());

			return ret;
		}
	}
	
	public String doJobSave() throws ToftException
	{
		// Saves the duty checkboxes for one user; the service's message, which is the user id, is
		// passed on as result.
		this.callServiceProxy("UserOperate", "doJobSave");
		
		//设置返回的结果数据
		if (getContext().dataResult.hasMessage())
			getContext().getRequest().setAttribute("result", getContext().dataResult.getMessage());

		return "save";
	}
	
	public String createTree() throws ToftException
	{
		String userId = getRequest().getParameter("id");
		
		Map aMap = this.getContext().getAllParams();
		
		//获取当前配置人员ID
		if (!aMap.containsKey(userId))
		{
			aMap.put("userId", userId);
		}
		
		callServiceProxy("UserOperate", "createTree");
		
		if (getContext().dataResult.hasResult())
		{
			// The tree rows are paged like a select, so pagination still needs the Total attribute
			// on the context.
			List result = pagination(getContext().dataResult.getResult());
			getContext().getRequest().setAttribute("result", result);
		}
		
		return "success";
	}
	/**
	 * 
	 * 功能描述：从录入员引入用户
	 * @return
	 * @throws ToftException
	 */
	public String importUser() throws ToftException
	{
		// The service refuses the import when the CREATE_USER_BY system parameter is 1; otherwise
		// it returns the reloaded user list, which is paged here.
		this.callServiceProxy("UserOperate", "importUser");
		if (getContext().dataResult.hasResult())
		{
			List result = pagination(getContext().dataResult.getResult());
			getContext().getRequest().setAttribute("result", result);
		}
		return "success";
	}
	/**
	 * 
	 * 功能描述：启用、禁用用户
	 * @return
	 * @throws ToftException
	 */
	public String userRun() throws ToftException
	{
		// The service changes the user's flag only when optType is 1, and then returns the id as
		// the message.
		this.callServiceProxy("UserOperate", "userRun");
		//设置返回的结果数据
		if (getContext().dataResult.hasMessage())
			getRequest().setAttribute("result", getContext().dataResult.getMessage());
		return "success";
	}
	/**
	 * 
	 * 功能描述：USBKEY信息维护
	 * @return
	 * @throws ToftException
	 */
	public String usbkeySet() throws ToftException
	{
		// The service stores the submitted usbkey and also sets the user's flag to 0.
		this.callServiceProxy("UserOperate", "usbkeySet");
		//设置返回的结果数据
		if (getContext().dataResult.hasMessage())
			getRequest().setAttribute("result", getContext().dataResult.getMessage());
		return "success";
	}
	
	/**
	 * 对选择出的所有数据分页处理
	 */
	private List pagination(List dataList) throws ToftException
	{
		// Follows the same steps as in DutyAssignAction: defaults of 20 rows and page 1, a page
		// count from doGetPageAmount, and the shared session PagerParam under
		// session_Param_Privjbas, created once per session.
		String pageSize = getRequest().getParameter("pageSize");  
		String pageNo = getRequest().getParameter("pageNo");  
		if(pageSize == null || pageSize.equals("")){
			pageSize = "20";
		}
		if(pageNo == null || pageNo.equals("")){
			pageNo = "1";
		}
		int _pageNo = Integer.parseInt(pageNo);
		int _pageSize = Integer.parseInt(pageSize);
		Page p  = new Page();
		int total = Integer.parseInt(getContext().getAttribute("Total").toString());
		p.setTotal(total);
		p.setCurrentPage(_pageNo);
		// A page size of 0 throws inside doGetPageAmount; the exception is only printed, and the
		// page amount is left unset.
		try {
			p.setPageAmount(doGetPageAmount(_pageSize, Integer.parseInt(getContext().getAttribute("Total").toString())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		p.setLineSize(_pageSize);
		p.setContent(dataList);
		// 分页参数
		HttpSession session = getRequest().getSession();
		// 实例化session分页类PagerParam
		if(session.getAttribute("session_Param_Privjbas")==null){
			session.setAttribute("session_Param_Privjbas", new PagerParam());
		}
		// 将Page类内容赋值给PagerParam
		((PagerParam)session.getAttribute("session_Param_Privjbas")).setPageSize(p.getLineSize());
		((PagerParam)session.getAttribute("session_Param_Privjbas")).setPageNo(p.getCurrentPage());
		((PagerParam)session.getAttribute("session_Param_Privjbas")).setTotal(p.getTotal());
		((PagerParam)session.getAttribute("session_Param_Privjbas")).setPages(p.getPageAmount());
		return p.getContent();
	}
	
	/**
	 * Takes the ceiling of total/pageSize with a floor of one: 45 rows at 20 per page gives 3, 40
	 * gives 2 and 0 gives 1.
	 */
	private int doGetPageAmount(int pageSize,int total) throws Exception{
		if(total==0){
			return 1;
		}
		else if(total%pageSize==0){
			return total/pageSize;
		}else{
			return (total/pageSize)+1;
		}
	}
}
