/*
 * Routes system-code page requests to the SCodeSetOperate and SCodeIntBusiness services and
 * returns the logical view name the page framework should render. Each public method first calls
 * callServiceProxy, which fills the shared getContext().dataResult, and only then copies that
 * result or message into the request attribute result, so the call must come before the read.
 * execute handles the operant parameter for create, edit, logical delete and the tree query.
 * SysCodeAdd, findBudget and SysCodeDel are separate entry points for the add/edit form, the
 * reference-value lookup and the logical delete.
 */
package com.altedex.widgets.sys.base.systemCode;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class SCodeIntAction extends CoreAction {

	/**
	 * 页面跳转 方法
	 */
	@Override
	public String execute() throws ToftException
	{
		// operant may arrive as insert, update or delete, or as a numeric code. The words are
		// rewritten to 1, 2 and 3 so that one switch handles both forms. Any other non-numeric
		// value makes Integer.parseInt throw NumberFormatException.
		String operate = (String) getContext().getParam("operant");
		if ("insert".equals(operate)) {
			operate = String.valueOf(1); // 新增
		} else if ("update".equals(operate)) {
			operate = String.valueOf(2);// 修改
		} else if ("delete".equals(operate)) {
			operate = String.valueOf(3); // 删除
		}

		// A null, empty or "0" operant falls through to the tree query below.
		if (operate != null && !"".equals(operate)
				&& Integer.parseInt(operate) != 0) { // 0 为查询
			String aim = "success";
			// Code 6 is reached only when the number itself is sent. A code with no case, such as
			// 4, calls no service and returns success.
			switch (Integer.parseInt(operate)) {
			case 1: // 新增
				callServiceProxy("SCodeSetOperate", "insert"); // SCodeSetOperate 是 Service 映射名，insert 是 Service 里的业务处理方法名
				aim = "insert"; // jsp 的逻辑名称
				break;
			case 2:// 修改
				callServiceProxy("SCodeSetOperate", "update");
				aim = "update";
				break;
			case 6:// 逻辑删除
				callServiceProxy("SCodeSetOperate", "doLogicDelete");
				aim = "update";
				break;
			case 3:// 删除 没有删除操作
				aim = "delete";
				break;
			}
			if (getContext().dataResult.hasMessage()) {
				getContext().getRequest().setAttribute("result",
						getContext().dataResult.getMessage());
			}
			return aim;
		} else { // 查询
			callServiceProxy("SCodeSetOperate", "createTree");
			if (getContext().dataResult.hasResult()) { // 返回树列表数据
				getRequest().setAttribute("result", getContext().dataResult.getResult());
			}
			return "select"; // jsp 的逻辑名称
		}
	}
	
	public String SysCodeAdd() throws ToftException { // 页面跳转

		String operate = (String) getContext().getParam("operant");

		// "2" edits and "1" inserts; any other value, null included, loads the record details.
		if ("2".equals(operate)) {
			callServiceProxy("SCodeSetOperate", "update");
			if (getContext().dataResult.hasResult()) {
				getRequest().setAttribute("result",
						getContext().dataResult.getResult());
			}
			return "update";

		} else if ("1".equals(operate)) {
			callServiceProxy("SCodeSetOperate", "insert");
			if (getContext().dataResult.hasMessage()) {
				getRequest().setAttribute("result",
						getContext().dataResult.getMessage());
			}
			return "codeinsert";

		} else {

			callServiceProxy("SCodeSetOperate", "selDetails");
			if (getContext().dataResult.hasResult()) {
				getRequest().setAttribute("result",
						getContext().dataResult.getResult());
			}
			return "selDails";

		}

	}

	public String findBudget() throws ToftException {

		callServiceProxy("SCodeIntBusiness");
		if (getContext().dataResult.hasResult()) {
			getRequest().setAttribute("result",
					getContext().dataResult.getResult());
		}
		return "select";

	}

	private String id;

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	public String SysCodeDel() throws ToftException { // 删除 只有逻辑删除
		callServiceProxy("SCodeSetOperate", "doLogicDelete");
		if (getContext().dataResult.hasResult()) {
			getRequest().setAttribute("result", getContext().dataResult.getResult());
		}
		return "delCode";
	}
}
