package com.altedex.widgets.report.print;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

/**
 * @ClassName: FunctionPrintAction
 * @Package: com.altedex.widgets.report.print
 * @Description:
 * <pre>
 *	通过传递过来的function code 来取得打印模板
  </pre>
 */
public class FunctionPrintAction extends CoreAction {

	/**
	 * 按功能代码打印
	 */
	public String execute() throws ToftException {
		// The page to forward to is the message set by FunctionPrintOperate: "success" or "multi".
		this.callServiceProxy("FunctionPrintOperate");
		return getContext().dataResult.getMessage();
	}

}
