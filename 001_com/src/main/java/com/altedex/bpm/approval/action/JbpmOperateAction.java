/*
 * Completes or undoes workflow tasks on behalf of the session user, each request inside its own
 * WorkflowService transaction. submit works in batch mode when the "pass" context parameter is
 * present: task ids and proxy users come from repeated request parameters, and each task's
 * transition is derived from "pass". Otherwise it works in single mode, reading taskId, proxyUser
 * and transition from context parameters. Every task completion runs while holding the per-task
 * monitor from LockUtils, so concurrent requests for the same task id run one after another. Any
 * failure rolls the transaction back.
 */
package com.altedex.bpm.approval.action;

import com.altedex.bpm.approval.service.TaskContext;
import com.altedex.bpm.approval.service.WorkflowService;
import com.altedex.core2.ToftException;
import com.altedex.core2.UserInfo;

import org.jbpm.api.task.Task;

public class JbpmOperateAction extends BpmAction {

    public JbpmOperateAction() {
        super();
    }

    /**
     * 接收BPM侧的回调请求
     * @return 空字符串
     * @throws ToftException
     */
    public String callback() throws ToftException {
        return "";
    }

    /**
     * 提交任务
     * 
     * @return 提交成功返回"success"，失败时抛出异常
     */
    public String submit() throws ToftException {
        // The transaction is opened before any task lookup, so all completions of a batch commit
        // or roll back together.
        WorkflowService.beginTransaction();
        try {
            
            String pass = (String) getContext().getParam("pass");
            if (pass != null) {
                String[] taskIds = getRequest().getParameterValues("taskId");
                String[] proxyUserIds = getRequest().getParameterValues("proxyUser");
                String advice = (String) getContext().getParam("jbpm_advice");
                // The taskList parameter is not used for processing; it is only echoed back as the
                // request attribute "result".
                String org = (String) getContext().getParam("taskList");
                // taskIds and proxyUserIds are paired by index, so proxyUserIds must be at least
                // as long as taskIds; a shorter array or a missing taskId parameter raises a
                // runtime exception that the generic catch rolls back and wraps.
                muiltSubmit(taskIds, proxyUserIds, advice, pass);
                getRequest().setAttribute("result", org);
            }
            else {
                String taskId = (String) getContext().getParam("taskId");
                String advice = (String) getContext().getParam("jbpm_advice");
                String proxyUser = (String) getContext().getParam("proxyUser");
                sigleSubmit(taskId, proxyUser, advice);
            }
            WorkflowService.commit();
            return "success";
        } catch (ToftException e) {
            WorkflowService.rollback();
            throw e;
        } catch (Exception e) {
            WorkflowService.rollback();
            throw ToftException.ThrowSYSException(e);
        }
    }
    
    /**
     * 撤销已办任务：参数taskId的历史任务退回当前用户
     * 
     * @return 撤销成功返回"success"，失败时抛出异常
     */
    public String undo() throws ToftException {
        WorkflowService.beginTransaction();
        try {
            String taskId = (String) getContext().getParam("taskId");
            // The history task is returned to the current session user's code, not to a user named
            // in the request.
            WorkflowService.serviceFactory.getWorkflowService().undoTaskByTaskId(taskId, getContext().getUserInfo().getUserCode());
            WorkflowService.commit();
            return "success";
        } catch (Exception e) {
            WorkflowService.rollback();
            throw ToftException.ThrowSYSException(e);
        }
    }
    
    /**
     * 单一提交方式
     * @param taskId
     * @param proxyUserId
     * @param advice
     */
    private void sigleSubmit(String taskId, String proxyUserId, String advice) throws ToftException{
        UserInfo sessionUser = getContext().getUserInfo();
        // The context is built from the session user's unit code and user code, with null as the
        // middle argument.
        TaskContext context = new TaskContext(sessionUser.getUnitCode(),
                        null, sessionUser.getUserCode());
        if (advice != null) {
            context.setAdvice(advice);
        }
        String transtion = (String) getContext().getParam("transition");
        context.setTransition(transtion);
        context.setAgencyId(sessionUser.getUnitCode());
        // A non-numeric taskId makes Long.parseLong throw NumberFormatException, which submit
        // turns into a rollback.
        synchronized (LockUtils.getSynchronized(taskId)) {
            Task task = WorkflowService.findTaskInstance(Long.parseLong(taskId));
            if (task == null) {
                throw ToftException.ThrowToftException("FUND_WORKFLOW_0010");
            }
            WorkflowService.completeTask(task, proxyUserId, context);
        }
    }
    
    /**
     * 多任务提交方式
     * @param taskIds
     * @param proxyUserIds
     * @param advice
     * @param pass
     */
    private void muiltSubmit(String[] taskIds, String[] proxyUserIds, String advice,String pass) throws ToftException {
        UserInfo sessionUser = getContext().getUserInfo();
        TaskContext context = new TaskContext(sessionUser.getUnitCode(),
                        null, sessionUser.getUserCode());
        if (advice != null) {
            context.setAdvice(advice);
        }
        for (int i = 0; i < taskIds.length; i++) {
            String taskId = taskIds[i];
            // The transition is looked up per task from the shared "pass" value, since tasks in
            // one batch may sit at different nodes.
            String transtion = WorkflowService.getTaskTransition(taskId, pass);
            // One TaskContext is reused for every task; the advice carries over, while the
            // transition and agency are overwritten on each pass.
            context.setTransition(transtion);
            context.setAgencyId(sessionUser.getUnitCode());
            synchronized (LockUtils.getSynchronized(taskId)) {
                Task task = WorkflowService.findTaskInstance(Long.parseLong(taskId));
                if (task == null) {
                    throw ToftException.ThrowToftException("FUND_WORKFLOW_0010");
                }
                // The approval flag is true when pass is null or "true". submit only calls this
                // method with a non-null pass, so pass "false" yields false here.
                WorkflowService.completeTask(task, proxyUserIds[i],pass==null||"true".equals(pass), context);
            }
        }
    }
}
