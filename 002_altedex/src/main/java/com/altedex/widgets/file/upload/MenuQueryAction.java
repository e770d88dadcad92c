/*
 * Adds the current user's id to the request parameters as "userId", runs MenuQueryOperate, puts
 * any rows on the request as "result" and returns "success".
 */
package com.altedex.widgets.file.upload;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

import java.util.Map;

public class MenuQueryAction  extends CoreAction {
	

	@Override
	public String execute() throws ToftException {
		Map map = this.getContext().getAllParams();
		map.put("userId", this.getContext().getUserInfo().getUserId());
		
		// 调用目录检索
		callServiceProxy("MenuQueryOperate");
		if (getContext().dataResult.hasResult()) {
			getContext().getRequest().setAttribute("result", getContext().dataResult.getResult());
		}
		return "success";
	}

}
