/*
 * jBPM assignment handler for a countersign node. Like the ordinary task handler, it resolves the
 * task link and sends any carbon copies. Participants are then assigned through the countersign
 * path of the dynamic task service, with counterSignatureRule as the rule. The task description is
 * fully built before carbon copies go out, and assignment runs last. Configuration fields are only
 * read; urlParam is rebuilt on each call.
 */
package com.altedex.widgets.workflow.handler;

import com.altedex.widgets.workflow.factory.impl.ServiceFactoryImpl;
import com.altedex.widgets.workflow.model.DynamicTaskInfo;
import com.altedex.widgets.workflow.model.TaskHastenInfo;
import com.altedex.widgets.workflow.service.IDynamicTaskService;
import com.altedex.widgets.workflow.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jbpm.api.model.OpenExecution;
import org.jbpm.api.task.Assignable;
import org.jbpm.api.task.AssignmentHandler;

public class CounterSignatureTask  implements AssignmentHandler{
	/**
	 * 会签节点参与者分派规则<br>
	 * 实现{@link AssignmentHandler}，通过
	 * {@link IDynamicTaskService#assignCounterSignatureTaskParticipator(TaskHastenInfo,DynamicTaskInfo)}分派参与者
	 * 
	 */

		private static final long serialVersionUID = 1L;

		String counterSignatureRule;//取得规则的规则别名，而不是ID
		String counterSignatureRuleName;
		String assignRuleClassName;
		List hasten = new ArrayList();//在文件中直接赋的key
		String hastenTemplate;//在文件中直接赋的key
		String hastenTemplateName;
		List carbonCopy = new ArrayList();//在文件中直接赋的key
		String url;
		String urlName;
		List urlParam;
		@SuppressWarnings("unchecked")
		public void assign(Assignable assignable, OpenExecution execution)
				throws Exception {
			String assignUser = "";
			String assignGroup = "";
			String roleId = "";
			Map webApplicationContext = null;
			String businessUrl = (String) execution.getVariables().get("businessUrl"); 
			String url = "";
			
			// A usable configured url is non-empty and not the literal text "null"; anything else
			// falls back to the businessUrl process variable, which may be null.
			if(!"null".equals(this.url)&&StringUtils.isNotEmpty(this.url)){
				// Rebuilt per call from the current execution's variables; values are turned into
				// text with toString, so money 100.5 becomes "money=100.5".
				this.urlParam = new ArrayList();
				if(null!=execution.getVariables().get("businessRecordId")){
					String businessRecordId = execution.getVariables().get("businessRecordId").toString();
					this.urlParam.add("businessRecordId="+businessRecordId);
				}
				if(null!=execution.getVariables().get("money")){
					String money = execution.getVariables().get("money").toString();
					this.urlParam.add("money="+money);
				}
				
				url = StringUtil.getURL(this.url, this.urlParam);
			}else{
				url = businessUrl;
			}
			TaskHastenInfo thi = new TaskHastenInfo(hasten,hastenTemplate);
			DynamicTaskInfo dti = new DynamicTaskInfo();			
			dti.setAssignable(assignable);
			dti.setExecution(execution);
			// The countersign rule alias goes into the same slot that the ordinary handler uses
			// for its assign rule.
			dti.setAssignRule(counterSignatureRule);
			dti.setAssignRuleClassName(assignRuleClassName);
			dti.setTaskUrl(url);			
			Collection list = null;
			if(null!=carbonCopy&&carbonCopy.size()>0){
				Map variables = execution.getVariables();
				getDynamicTaskService().taskCarbonCopy(carbonCopy,variables);
			}
			if(null!=counterSignatureRule||!"".equals(counterSignatureRule)||!"null".equals(counterSignatureRule)){
				getDynamicTaskService().assignCounterSignatureTaskParticipator(thi,dti);
			}
		}
		/**
		 * Fetched from the factory singleton on each use, so a call that sends carbon copies
		 * performs two lookups.
		 */
		private IDynamicTaskService getDynamicTaskService(){
			IDynamicTaskService service = null;
			return ServiceFactoryImpl.getServiceFactory().getDynamicTaskService();
		}
}
