/*
 * Web actions for license registration. execute only picks a view from the operant parameter.
 * authorizeApply, download and upload each call the method of the same name on UserRegisterOperate
 * through the service proxy and return success; authorizeApply also copies the service message
 * into the request.
 */
package com.altedex.widgets.sys.au.userRegister;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class UserRegisterAction extends CoreAction {	
	public String execute() throws ToftException {
		// insert, update and delete become 1, 2 and 3. Other values reach parseInt below
		// unchanged, so a non-numeric one throws NumberFormatException, while null, empty or 0
		// returns select.
		String operant = (String) getContext().getParam("operant");	
		if ("insert".equals(operant)) { // 插入
			operant = String.valueOf(1);
		} else if ("update".equals(operant)) { // 更新
			operant = String.valueOf(2);
		} else if ("delete".equals(operant)) { // 删除
			operant = String.valueOf(3);
		}
		// 如果操作符为空或为零，则返回查询页面，否则返回成功页面
		if (operant == null || "".equals(operant) || Integer.parseInt(operant) == 0) {			
			return "select";
		} else {
			return "success";
		}
	}
	
	/**
	 * 获取机器码并返回到页面
	 */	
	public String authorizeApply() throws ToftException {
		this.callServiceProxy("UserRegisterOperate", "authorizeApply");	
		if( getContext().dataResult.hasMessage() ){
			getContext().getRequest().setAttribute("result", getContext().dataResult.getMessage());
		}
		return "success";
	}
	
	public String download() throws ToftException{
		this.callServiceProxy("UserRegisterOperate", "download");	
		return "success";
	}
	
	public String upload() throws ToftException {
		this.callServiceProxy("UserRegisterOperate", "upload");
		return "success";
	}
	
}
