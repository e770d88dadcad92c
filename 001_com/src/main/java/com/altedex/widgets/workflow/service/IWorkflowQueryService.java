package com.altedex.widgets.workflow.service;

import com.altedex.widgets.workflow.model.Page;
import com.altedex.widgets.workflow.model.TaskItem;

import java.util.List;
import java.util.Map;

import org.jbpm.api.ProcessDefinition;
import org.jbpm.api.ProcessInstance;
import org.jbpm.api.task.Task;
import org.jbpm.pvm.internal.model.TransitionImpl;

/**
 * Read-only queries over jbpm4 definitions, instances, tasks and history, returning jbpm4 objects,
 * Pages or Lists.
 */
public interface IWorkflowQueryService {

	public ProcessDefinition findProcessDefintionById(String proDefId);

	/**
	 * @param proInstId 流程实例ID
	 * @return  jbpm4的流程实例
	 */
	public ProcessInstance findProcessInstanceById(String proInstId);

	
	/**
	 * 查询指定用户的待办任务
	 * 
	 * @param userCode
	 * @param taskItem
	 * @param page
	 * @return
	 */
	public Page findAllTaskList(String userCode, TaskItem taskItem, Page page);

	/**
	 * SQL-based variant of findAllTaskList with the same parameters.
	 */
	public Page findTaskListBySql(String userCode, TaskItem taskItem, Page page);

	/**
	 * 查询历史任务
	 * @param userCode 办理人
	 * @param taskItem bean 业务搜索
	 * @param page	 分页 page
	 * @return
	 */
	public Page findHistoryTasks(String userCode, TaskItem taskItem,
			Page page);

	/**
	 * 查询历史任务 ，使用SQL提高性能
	 * 
	 * @param userCode
	 * @param taskItem
	 * @param page
	 * @return
	 */
	public Page findHistoryTaskListBySql(String userCode, TaskItem taskItem,
			Page page) ;

	/**
	 * 查询流程状态
	 * 
	 * @param taskItem
	 * @param page
	 * @return
	 */
	public Page findAllProcessInstanceList(TaskItem taskItem, Page page);

	/**
	 * SQL-based variant of findAllProcessInstanceList with the same parameters.
	 */
	public Page findProcessInstanceListBySql(TaskItem taskItem, Page page);
	
	/**
	 * 根据流程实例ID查任务列表.
	 * 
	 * @param taskItem
	 *            含流程实例ID的查询条件
	 * @return 与业务自定义数据进行匹配
	 */
	public List findTaskListByProcessInstanceId(TaskItem taskItem);

	/**
	 * @param taskId	任务ID
	 * @return			jbpm4 任务实例
	 */
	public Task getTask(String taskId);

	/**
	 * jbpm4 任务 获取流向
	 * @param taskId	任务ID
	 * @return			Transition Name List
	 */
	public List getTaskTransitions(String taskId);

	/**
	 * jbpm4 任务  获取变量
	 * @param taskId	任务ID
	 * @return
	 */
	public Map getTaskVariable(String taskId);

	/**
	 * 通过 流程实例ID 获取流程信息  并进行Model转换 用于前端显示
	 * @param processInstanceId		流程实例ID
	 * @return	对象 List 属性 用于前端显示
	 */
	public List getProcessInfoByProcessInstanceId(String processInstanceId);

	/**
	 * Takes a process instance ID and answers whether that instance has ended.
	 */
	public boolean isEndedByProcessInstanceId(String processInstId);
	
	/**
	 * 根据任务ID 获取下一步处理人
	 * 
	 * @param taskId    当前任务的TaskId
	 * @return 下一步处理人UserCode列表
	 */
	public String getNextOperatorsByTaskId(String taskId);

	/**
	 * 下节点办理人List
	 * @param taskId
	 * @return
	 */
	public List getNextOperatorsListByTaskId(String taskId);

	/**
	 * The next-operator lookups also come keyed by process instance or business record ID, as a
	 * String or as a List.
	 */
	public String getNextOperatorsByProcessInstanceId(String processInstId);

	public List getNextOperatorsListByProcessInstanceId(String processInstanceId);

	public String getNextOperatorsByBusinessRecordId(String businessRecordId);

	/**
	 * 通过任务ID获得 流程处理历史信息 Task 、Comment 两张表通过 taskId关联
	 * Taskassignee、时间、审批意见
	 * @param taskId		任务ID
	 * @return  FlowHistoryInfoPO  属性 用于前端显示
	 */
	public List getProcessHistoryInfosByTaskId(String taskId);

	/**
	 * Process history keyed by process instance ID instead of task ID.
	 */
	public List getProcessHistoryInfosByProcessInstanceId(String processInstanceId);

	/**
	 * Lookups keyed by task: the first transition whose pass is "true" or "false" (userOption),
	 * the assignment rule of the task a transition leads to, and whether that target is of the
	 * given node type.
	 */
	public String getTaskTransition(String taskId, String userOption);
	
	public String getAssignRuleByProcessDefine(String taskId,
			String transitionName);

	public boolean isEnableGetAssignRule(String taskId,
			String transitionName, String nodeType);

	public String getProcessDefinitionByProcessInstanceId(String processInstanceId);

	public boolean isEnableUndoTask(String taskId);

	/**
	 * These return SQL text for a user's done and to-do tasks, not query results.
	 */
	public String getAlreadyDoneTaskSql(String userCode);

	public String getToDoTaskSql(String userCode);

	/**
	 * 获取任务出口 流向 
	 * @param taskId
	 * @return
	 */
	public List<TransitionImpl> getOutgoingTransitionsByTaskId(String taskId);

}
