/*
 * Runs the service proxy named "StockQuery" and logs its outcome at debug level, then returns
 * "success". The log shows the action, proxy and service classes and the data result, all read
 * from the context after the call. The main method builds a context, registers it statically and
 * fills it with sample parameters.
 */
package com.altedex.ext2.sys.user;

import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.utils.ToftLogger;

import java.util.HashMap;
import java.util.Map;

public class UserAction extends CoreAction {
    public String execute() throws ToftException {

        callServiceProxy("StockQuery");
        // The context's class fields are read after the proxy call, so they must be set by then or
        // getName throws a NullPointerException.
        ToftLogger.debug("执行成功.Action类名{},\nProxy类名：{},\nService类名：{},\n执行结果：{}",new Object[]{            
            this.getContext().ActionClass.getName(),
            this.getContext().ProxyClass.getName(),
            this.getContext().ServiceClass.getName(),
            this.getContext().dataResult.toString() 
        } ); 

        return "success";
    }

    public static void main(String[] args) {       
        ToftContext context=new ToftContext();
        ToftContext.setToftContext(context);
        new UserAction();
        Map param=new HashMap();
        param.put("id", "1102");
        param.put("operant", "2");
        param.put("stockType", "3" );
        param.put("stockName", "name1003" );
        context.setParams(param);
        

        String str="对单据{id},执行{@OperantConvert}操作";
    }
}
