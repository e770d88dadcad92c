/*
 * Web action that runs the SystemParamOperate service method named by the "operant" request
 * parameter. It then puts the service's result list into the "list" request attribute for the
 * "list" view.
 */
package com.altedex.widgets.sys.base.param;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class SystemParamAction extends CoreAction {

	public static final String STRING_TYPE = "0";

	public static final String BOOLEAN_TYPE = "1";

	public static final String NUMBER_TYPE = "2";

	public static final String CODE_TYPE = "3";

	public static final String DATE_TYPE = "4";

	/**
	 * Request parameters named with this prefix carry a sys_param id, e.g. "SystemParam-12" refers
	 * to id 12.
	 */
	public static final String SYSTEM_PARAM_NAME_PREFIX = "SystemParam-" ;

	public String execute() throws ToftException {
		//得到操作类型,默认为list，即查询所有个人系统参数值
		String operant = (String)this.getContext().getParam("operant");
		// When no operation is given, the list method is used.
		operant = (operant == null? "list" : operant);
		
		//非 list 操作时先执行一次对应的服务方法
		if(!(operant.equals("list"))){
			this.callServiceProxy("SystemParamOperate", operant);
		}
		//执行对应的服务方法
		this.callServiceProxy("SystemParamOperate", operant);
		
		//设置查询返回列表数据结果
		this.getRequest().setAttribute("list", this.getContext().dataResult.getResult());
		return "list";
	}
}
