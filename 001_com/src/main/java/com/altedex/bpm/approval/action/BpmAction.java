/*
 * Serves as the base for actions that run inside jBPM event listeners. A handler injects the
 * current execution through setExecutionContext, and the protected helpers then read process state
 * and variables, either from the execution itself or through static WorkflowService calls. Each
 * helper first checks for a missing execution and then returns a neutral value (false, null, 0 or
 * an empty string) or does nothing. This lets the same action also run as a plain request. The
 * execution must be set before a helper is called, or that helper only ever yields its neutral
 * value.
 */
package com.altedex.bpm.approval.action;

import com.altedex.bpm.approval.service.WorkflowService;
import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

import org.jbpm.api.listener.EventListenerExecution;
import org.jbpm.pvm.internal.model.ScopeInstanceImpl;

/**
 * <p>
 * Title: 工作流Action基类
 * </p>
 */
public class BpmAction extends CoreAction {

    /**
     * Set by ToftDefaultActionHandler or ToftEndActionHandler just before the action is serviced;
     * it stays null when the action is invoked as an ordinary request.
     */
    private EventListenerExecution executionContext;

    /**
     * @return 返回 executionContext。
     */
    public EventListenerExecution getExecutionContext() {
        return executionContext;
    }

    /**
     * @param executionContext 要设置的 executionContext。
     */
    public void setExecutionContext(EventListenerExecution executionContext) {
        this.executionContext = executionContext;
    }

    /**
     * 校验是否通过
     * @return 如果用户操作通过返回true，否则返回false
     */
    protected boolean isPass() {
        if (getExecutionContext() == null) {
            return false;
        }
        // The whole execution is handed to WorkflowService, which decides the outcome of the
        // user's operation.
        return WorkflowService.isPass(getExecutionContext());
    }

    /**
     * 校验是否拒绝提交
     * @return 如果拒绝提交返回true，否则返回false
     */
    protected boolean isRefuseToCommit() throws ToftException {
        if (getExecutionContext() == null) {
            return false;
        }
        return WorkflowService.isRefuseToCommit(getExecutionContext());
    }

    /**
     * 校验是否流程结束
     * @return 如果流程结束返回true，否则返回false
     */
    protected boolean isEnd() {
        if (getExecutionContext() == null) {
            return false;
        }
        // Unlike isPass, this passes the process instance rather than the execution, so the check
        // concerns the whole process.
        return WorkflowService.isEnd(getExecutionContext().getProcessInstance());
    }

    /**
     * 取JBPM的参数
     * @param key 参数名
     * @return 返回参数值
     */
    protected Object getJbpmParam(String key) {
        if (getExecutionContext() == null) {
            return null;
        }
        return getExecutionContext().getVariable(key);
    }

    /**
     * 设置JBPM的参数
     * @param key 参数名
     * @param value 被设置的参数值
     */
    protected void setJbpmParam(String key, String value) {
        if (getExecutionContext() == null) {
            return;
        }
        // Only String values can be stored through this helper, although getJbpmParam returns
        // whatever Object the variable holds.
        getExecutionContext().setVariable(key, value);
    }

    /**
     * 取流程ID
     * @return 返回流程ID
     */
    protected long getProcessId() {
        if (getExecutionContext() == null) {
            return 0;
        }
        // The cast exposes the process instance's database id; a process instance of another
        // implementation class would throw ClassCastException here.
        return ((ScopeInstanceImpl) getExecutionContext().getProcessInstance()).getDbid();
    }

    /**
     * 取申请人用户代码
     * @return 返回申请人用户代码
     */
    protected String getUserId() {
        if (getExecutionContext() == null) {
            return "";
        }
        // The applicant is resolved from the process instance, while the agency, advice, URL and
        // business id below are resolved from the execution.
        return WorkflowService.getUserId(getExecutionContext().getProcessInstance());
    }

    /**
     * 取申请人(经办人)所属机构代码
     * @return 返回申请人所属机构代码
     */
    protected String getAgencyId() {
        if (getExecutionContext() == null) {
            return "";
        }
        return WorkflowService.getAgencyId(getExecutionContext());
    }

    /**
     * 取对本次提交的审批意见
     * @return 返回提交的审批意见
     */
    protected String getAdvice() {
        if (getExecutionContext() == null) {
            return "";
        }
        return WorkflowService.getAdvice(getExecutionContext());
    }

    /**
     * 取URL
     * @return 返回URL
     */
    protected String getUrl() {
        if (getExecutionContext() == null) {
            return "";
        }
        return WorkflowService.getUrl(getExecutionContext());
    }

    /**
     * 取当前业务流水号
     * @return 返回业务流水号
     */
    protected String getBusinessId() {
        if (getExecutionContext() == null) {
            return "";
        }
        return WorkflowService.getBusinessId(getExecutionContext());
    }
}
