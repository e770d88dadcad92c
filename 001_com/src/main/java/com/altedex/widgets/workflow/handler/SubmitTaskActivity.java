/*
 * jBPM assignment handler that stamps a newly created task with business data from process
 * variables: submitter, organisation ids, record id, name, serial number, amount, a serialized
 * business object and a task link. It also marks whether the task was reached by a normal submit
 * or after a refusal, a revocation or a failed countersign. When no assignee is set, it falls back
 * to the submitter. Only the url field comes from configuration, and urlParam is rebuilt on each
 * call.
 */
package com.altedex.widgets.workflow.handler;

import com.altedex.widgets.workflow.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.SerializationUtils;
import org.apache.commons.lang.StringUtils;
import org.jbpm.api.model.OpenExecution;
import org.jbpm.api.task.Assignable;
import org.jbpm.api.task.AssignmentHandler;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.task.TaskImpl;

public class SubmitTaskActivity implements AssignmentHandler {

	private static final long serialVersionUID = 1L;

	String url;
	String urlName;
	List urlParam;

	public void assign(Assignable assignable, OpenExecution execution) throws Exception {
		String submitUser = null;
		String businessType = null;
		String businessName = null;
		String businessSN = null;
		String agencyId = null;
		String departmentId = null;
		String counterSignResult = null;
		String businessUrl = null;
		String businessRecordId = null;
		String money = null;
		byte[] workflowObject = null;
		Object workflowObjectTo = null;
		String url = "";
		// Each of these variables is cast to String, so a non-String value stored under one of
		// these names makes the cast throw.
		submitUser = (String) execution.getVariables().get("submituser");
		businessType = (String) execution.getVariables().get("businessType");
		businessName = (String) execution.getVariables().get("businessName");
		businessSN = (String) execution.getVariables().get("businessSN");
		agencyId = (String) execution.getVariables().get("agencyId");
		departmentId = (String) execution.getVariables().get("departmentId");
		counterSignResult = (String) execution.getVariables().get("counterSignResult");
		businessUrl = (String) execution.getVariables().get("businessUrl");
		businessRecordId = (String) execution.getVariables().get("businessRecordId");
		money = (String) execution.getVariables().get("money");
		workflowObjectTo = execution.getVariables().get("workflowObject");
		// The stored object must be Serializable for this cast; it is kept on the task as bytes
		// and stays null when the variable is absent.
		if(workflowObjectTo != null){
			workflowObject = SerializationUtils.serialize((Serializable) workflowObjectTo); // 将workflowObject序列化为byte[]
		}

		if(!"null".equals(this.url) && StringUtils.isNotEmpty(this.url)){
			this.urlParam = new ArrayList();
			// Unlike the other handlers, this check skips empty strings as well as nulls.
			if(StringUtils.isNotEmpty(businessRecordId)){
				this.urlParam.add("businessRecordId=" + businessRecordId);
			}
			if(StringUtils.isNotEmpty(money)){
				this.urlParam.add("money=" + money);
			}
			url = StringUtil.getURL(this.url,this.urlParam);
		}else{
			url = businessUrl;
		}
		TaskImpl task = (TaskImpl) assignable;
		// In a subprocess the task takes the id of the parent process's execution; otherwise it
		// takes its own process instance's id.
		ExecutionImpl pocessInstance = task.getProcessInstance();
		ExecutionImpl parentExecution = pocessInstance.getSuperProcessExecution();
		if(parentExecution != null){
			task.setExeId(parentExecution.getId());
		}else{
			task.setExeId(pocessInstance.getId());
		}
		task.setApplicationUser(submitUser);
		task.setAgencyId(agencyId);
		task.setDepartmentId(departmentId);
		task.setBusinessRecordId(businessRecordId);
		task.setBusinessName(businessName);
		task.setBusinessSN(businessSN);
		task.setBusinessMoney(money);
		task.setWorkflowObject(workflowObject);
		task.setTaskType("commonTask");
		String commentType = (String) execution.getVariables().get("commentType");
		// A non-null commentType that is neither refusal (拒绝) nor revocation (撤销), with no failed
		// countersign, leaves the submit marker unset.
		if(null == commentType){
			task.setSubmitActivity("submitActivity");
		}else if(commentType.equals("拒绝") || commentType.equals("撤销") ||( counterSignResult!=null && "false".equals(counterSignResult)) ){//用于记录将任务提交到某个节点，但是该提交节点前经历过拒绝、撤销或会签（会至节点还未通过）等返回操作的逻辑
			task.setSubmitActivity("refuseToSubmitActivity");
		}
		if(null == task.getAssignee()){
			task.setAssignee(submitUser);
		}
		if(StringUtils.isNotEmpty(url)){
			task.setUrl(url);
		}
		if(null!=businessType && !"".equals(businessType)){
			task.setBusinessType(businessType);
		}

	}

}
