/*
 * Puts the logged-in user's id into the request parameters, runs the PlanMenuQueryOperate service
 * and, when it returns rows, exposes them to the success view as the "result" request attribute.
 */
package com.altedex.widgets.file.plan;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

/**
 * 功能名称：档案管理-》档案编目菜单查询<br>
 * 功能描述：查询编目菜单及其编目计划、所属用户<br>
 */
public class PlanMenuQueryAction extends CoreAction {
	public String execute() throws ToftException {
		getContext().getAllParams().put("userId",getContext().getUserInfo().getUserId());
		callServiceProxy("PlanMenuQueryOperate");
		if (getContext().dataResult.hasResult()) {
			getContext().getRequest().setAttribute("result", getContext().dataResult.getResult());
		}	
		return "success";
	}
}
