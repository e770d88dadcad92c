package com.altedex.widgets.workflow.factory;

import com.altedex.widgets.workflow.articulated.IArticulatedProcess;
import com.altedex.widgets.workflow.authorization.IAuthorizedManagement;
import com.altedex.widgets.workflow.participantrule.IParticipantRule;
import com.altedex.widgets.workflow.service.IDeployService;
import com.altedex.widgets.workflow.service.IDynamicTaskService;
import com.altedex.widgets.workflow.service.IRegulationService;
import com.altedex.widgets.workflow.service.ITaskMessageService;
import com.altedex.widgets.workflow.service.IWorkflowQueryService;
import com.altedex.widgets.workflow.service.IWorkflowService;

/**
 * 服务接口工厂<br>
 */
public interface ServiceFactory {
	/**流程加载，删除和更新，流程transition操作，获取流程定义*/
	IWorkflowService getWorkflowService();
	/**初始化或获取规则表模版*/
	IRegulationService getRegulationService();
	/**取得动态任务设置相关接口*/
	IDynamicTaskService getDynamicTaskService();
	/**取得流程部署相关接口*/
	IDeployService getDeployService();
	/**工作流数据查询服务接口*/
	IWorkflowQueryService getWorkflowQueryService();
	/**任务消息相关接口*/
	ITaskMessageService getTaskMessageService();
	/**参与者授权*/
	IAuthorizedManagement getAuthorizedManagement();
	/**构件化流程自定义接口*/
	IArticulatedProcess getArticulatedProcess();
	/**参与者规则*/
	IParticipantRule getParticipantRule();
}
