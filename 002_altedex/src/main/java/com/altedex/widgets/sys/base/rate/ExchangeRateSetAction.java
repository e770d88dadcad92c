/*
 * Action for maintaining currency exchange rates. When both "flag" and "posi" are present, it runs
 * doSave, reads the MutliOperatorResponse that doSave left in the "response" request attribute and
 * throws its error if it has one. Otherwise it exposes the saved id list and its size and returns
 * "save". Without those parameters, it maps the operant words insert, update and delete to codes
 * 1, 2 and 3. With no selected currency and no operation, it lists rates for the "select" view. In
 * every other case it returns the view named by the code and carries any service message in
 * "result".
 */
package com.altedex.widgets.sys.base.rate;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.core2.dao.tablemap.MutliOperatorResponse;

import java.util.List;

/**
 * 描    述：币种汇率维护有关的Action。
 * 
 * 流程描述:
 * 		1.进入选择币种画面
 * 		2.维护汇率画面
 * 		3.返回汇率画面
 */
public class ExchangeRateSetAction extends CoreAction{
	
	/* (non-Javadoc)
	 * @see com.altedex.core2.action.CoreAction#execute()
	 */
	public String execute() throws ToftException {
		String flag = (String) getContext().getParam("flag");
		String target = (String) getContext().getParam("posi");
		if(null!=flag&&null!=target){
			//将表单参数传给api
			callServiceProxy("ExchangeRateSetOperate","doSave");
			// 更新or插入
			MutliOperatorResponse api=null;
			// doSave publishes its response here; a missing attribute is reported as nothing to
			// save.
			Object dd=getContext().getRequest().getAttribute("response");
			if(dd!=null){
				api=(MutliOperatorResponse)dd;
				if(api.isHasError())//有错误消息的话，弹出隐藏画面
					throw ToftException.ThrowToftException(api.getError());
			}else{
				throw ToftException.ThrowToftException("no data need save!");
			}
			List li1=api.getIdList();
			getRequest().setAttribute("target","success");
			getRequest().setAttribute("idList",li1);
			// The count is stored as a string, e.g. three saved rows give "3".
			getRequest().setAttribute("len",String.valueOf(li1.size()));
			return "save";
		}
		String operant= (String) getContext().getParam("operant");
		if("insert".equals(operant)){
			// Word operations become numeric codes so the switch below can route them.
			operant=String.valueOf(1);
		}else if("update".equals(operant)){
			operant=String.valueOf(2);
		}else if("delete".equals(operant)){
			operant=String.valueOf(3);
		}
		
		
		//当前选中的币别
		String select_curr = getContext().getParam("clk")==null?"":getContext().getParam("clk").toString();
		
		// 初始化时
		if("".equals(select_curr)&&( null==operant || "".equals(operant) || Integer.parseInt(operant)==0 )){
			// Calls the default processor, which loads every rate row.
			callServiceProxy("ExchangeRateSetOperate");
			if(getContext().dataResult.hasResult()){
				getRequest().setAttribute("result",getContext().dataResult.getResult());
			}
			return "select";
		}
		String result = "success";
		// Any other numeric code falls through and keeps the "success" view.
		switch(Integer.parseInt(operant)){
			case 1:
				result = "insert";break; 
			case 2:
				result = "update";break;
			case 3:
				result = "delete";break;
		}
		
		// 提示信息
		if(getContext().dataResult.hasMessage()){
			getContext().getRequest().setAttribute("result", getContext().dataResult.getMessage());
		}
		return result;
	}
}
