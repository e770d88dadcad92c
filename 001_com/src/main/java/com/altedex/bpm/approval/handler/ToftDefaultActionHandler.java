/*
 * Reacts to a jBPM event by looking up the business configuration for the execution's
 * "businessType" variable. When its "OPERANT" entry names a registered MVC action, the handler
 * creates that action with its interceptors and services it. If the created object is a BpmAction,
 * it receives the execution. Before that, the thread's ToftContext gets a workflow connection if
 * it has none, so the action's helpers and database work share the workflow's state. Framework
 * failures surface as a ServletException carrying the converted message.
 */
package com.altedex.bpm.approval.handler;

import com.altedex.bpm.approval.action.BpmAction;
import com.altedex.bpm.approval.service.WorkflowService;
import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.mvc.ToftMvcFactory;
import com.altedex.core2.mvc.bean.ToftAction;
import com.altedex.widgets.workflow.factory.ServiceFactory;
import com.altedex.widgets.workflow.factory.impl.ServiceFactoryImpl;

import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;

import org.apache.commons.lang.StringUtils;
import org.jbpm.api.listener.EventListener;
import org.jbpm.api.listener.EventListenerExecution;

public class ToftDefaultActionHandler implements EventListener {

    private static final long serialVersionUID = -4856771424181069573L;

    String eventClassImplName;

    List eventParam;

    @Override
    public void notify(EventListenerExecution execution) throws Exception {
        String businessType = (String) execution
                        .getVariable("businessType");
        Map map = getServiceFactory().getWorkflowService()
                        .getJpbm4BusinessInfo(businessType);
        String url = (String) map.get("OPERANT");
        //是请求方式
        if (StringUtils.isNotEmpty(url) && ToftMvcFactory.isAction(url)) {
            try {
                ToftAction toftAction = (ToftAction) ToftMvcFactory
                                .getAction(url.substring(0, url.lastIndexOf(".")));
                if (toftAction != null) {
                    Object obj = ToftMvcFactory.CreateAction(
                                    toftAction.getClazz(), toftAction
                                                    .getInterceptorList());
                    BpmAction action = null;
                    if (obj instanceof BpmAction) {
                        action = (BpmAction) obj;
                        //当前上下文没有连接时设置连接
                        if (ToftContext.getToftContext().getConn() == null) {
                            ToftContext.getToftContext().setConn(
                                            WorkflowService.getConnection());
                        }
                        // The execution is injected before serviceAction so that the BpmAction
                        // helpers return real values while the action runs.
                        action.setExecutionContext(execution);
                    }
                    // The created instance is attached to the descriptor, and serviceAction then
                    // runs it.
                    toftAction.setO(obj);
                    ToftMvcFactory.serviceAction(toftAction);
                } else {
                    // An action URL with no registered action raises TOFT_MVC_00004 with the URL;
                    // the catch below rethrows it as a ServletException.
                    throw ToftException.ThrowFactoryException(
                                    "TOFT_MVC_00004", new Object[] { url });
                }
            } catch (ToftException e) {
                e.printStackTrace();
                throw new ServletException(e.convertMessage());
            }
        }
    }

    /**
     * 取得ServiceFactory
     * @return
     */
    private ServiceFactory getServiceFactory() {
        return ServiceFactoryImpl.getServiceFactory();
    }

}
