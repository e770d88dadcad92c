/*
 * Web action for the catalog-plan screens that hands each request to the PlanQueryOperate service
 * and copies the service's result or message into request attributes for the view. Each public
 * method calls one service method and returns a view name, while execute chooses the service
 * method from the operant parameter.
 */
package com.altedex.widgets.file.plan;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

/**
 * 功能名称：档案管理-》档案编目计划 请通过查询按计划执行时间查看该时间内编目计划情况<br>
 */
public class PlanQueryAction extends CoreAction {
	public String execute() throws ToftException {
		// operant may be a word (insert, update, delete) or already a number. The words map to 1,
		// 2 and 3, and any other value is used as it is.
		String operant = (String) getContext().getParam("operant");// 可查询添加修改删除
		String strFlag = "";
		if ("insert".equals(operant)) {
			strFlag = String.valueOf(1);
		} else if ("update".equals(operant)) {
			strFlag = String.valueOf(2);
		} else if ("delete".equals(operant)) {
			strFlag = String.valueOf(3);
		} else {
			strFlag = operant;
		}
		// 无操作标识或标识为0时执行查询
		if (strFlag==null || "".equals(strFlag) || Integer.parseInt(strFlag) == 0) {
			callServiceProxy("PlanQueryOperate");
			if (getContext().dataResult.hasResult()) {
				getRequest().setAttribute("result",
						getContext().dataResult.getResult());
			}
			return "success";
		}

		// A number other than 1 to 3 calls no service and still returns the "select" view.
		String result = "select";
		switch (Integer.parseInt(strFlag)) {
		case 1:
			callServiceProxy("PlanQueryOperate", "doInsert");
			result = "insert";
			break;
		case 2:
			callServiceProxy("PlanQueryOperate", "doUpdate");
			result = "update";
			break;
		case 3:
			callServiceProxy("PlanQueryOperate", "doDelete");
			result = "delete";
			break;
		}
		if (getContext().dataResult.hasMessage()) {
			getContext().getRequest().setAttribute("message",
					getContext().dataResult.getMessage());
		}	
		return result;
	}

	public String queryResult() throws ToftException {
		callServiceProxy("PlanQueryOperate");
		if (getContext().dataResult.hasResult()) {
			getRequest().setAttribute("result",
					getContext().dataResult.getResult());
		}
		return "queryResult";
	}

	public String doGenerate() throws ToftException {
		String operant = (String) getContext().getParam("operant");
		// Generation runs only when operant is "generate". Otherwise the view is returned with no
		// result set.
		if ("generate".equals(operant)) {
				callServiceProxy("PlanQueryOperate", "doGenerate");
				if (getContext().dataResult.hasResult()) {
					getRequest().setAttribute("result",
							getContext().dataResult.getResult());
			}
		}
		return "doGenerate";
	}

	public String SelectDetail() throws ToftException {
		callServiceProxy("PlanQueryOperate", "SelectDetail");
		if (getContext().dataResult.hasResult()) {
			getRequest().setAttribute("result", getContext().dataResult.getResult());
		}     
		return "SelectDetail";
	}

	public String update() throws ToftException {
		callServiceProxy("PlanQueryOperate", "doUpdate");
		if (getContext().dataResult.hasResult()) {
			getContext().getRequest().setAttribute("result", getContext().dataResult.getMessage());
		}
		return "update";
		
	}

	public String selectMenu() throws ToftException {
		callServiceProxy("PlanQueryOperate", "selectMenu");
		if (getContext().dataResult.hasResult()) {
			getRequest().setAttribute("result", getContext().dataResult.getResult());
			
		}
		return "select";
	}

	public String delete() throws ToftException {
		callServiceProxy("PlanQueryOperate", "doDelete");  
		if (getContext().dataResult.hasMessage()) {
			getContext().getRequest().setAttribute("message",
					getContext().dataResult.getMessage());
		}
		return "delete";
	}
}
