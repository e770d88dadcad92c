/*
 * Assigns participants to jBPM tasks created at dynamically routed nodes, and sends reminder and
 * carbon-copy messages to them. For an ordinary task, assignTaskParticipator picks participants in
 * this order: a delegate user variable, then a rule class, then a foreach-loop assignable found on
 * passing incoming transitions, then the default rule; each participant becomes a candidate user
 * or group. For a countersignature task, one directly assigned subtask is created and saved for
 * each participant under the parent. The rule class comes from DynamicTaskInfo or from the
 * JBPM4_EXT_RULE table, and is created by reflection. The instance fields are shared between
 * calls: findCircleNodeAssignable and findDefaultAssignableList read the execution and variables
 * that assignTaskParticipator stores, so those helpers only work after it has set them.
 */
package com.altedex.widgets.workflow.service.impl;

import com.altedex.core2.dao.SqlUtils;
import com.altedex.widgets.workflow.authorization.IAuthorizedManagement;
import com.altedex.widgets.workflow.exception.WorkflowException;
import com.altedex.widgets.workflow.factory.ServiceFactory;
import com.altedex.widgets.workflow.factory.impl.ServiceFactoryImpl;
import com.altedex.widgets.workflow.model.DynamicTaskInfo;
import com.altedex.widgets.workflow.model.Participant;
import com.altedex.widgets.workflow.model.TaskHastenInfo;
import com.altedex.widgets.workflow.model.WorkflowUser;
import com.altedex.widgets.workflow.participantrule.IParticipantRule;
import com.altedex.widgets.workflow.service.IDynamicTaskService;
import com.altedex.widgets.workflow.service.IRegulationService;
import com.altedex.widgets.workflow.service.ITaskMessageService;
import com.altedex.widgets.workflow.service.JbpmServiceSupport;
import com.altedex.widgets.workflow.service.WorkflowFacade;
import com.altedex.widgets.workflow.taskrole.Assignable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.jbpm.api.JbpmException;
import org.jbpm.api.model.Transition;
import org.jbpm.jpdl.internal.activity.ForEachActivity;
import org.jbpm.pvm.internal.model.ActivityImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.TransitionImpl;
import org.jbpm.pvm.internal.task.TaskImpl;

/**
 * 处理动态分配走向的节点任务
 */
public class DynamicTaskServiceImpl extends JbpmServiceSupport implements IDynamicTaskService {
	public Logger logger = Logger.getLogger(DynamicTaskServiceImpl.class.getName());
	/**
	 * The factory and the services below are fetched once, when the class is initialised, and
	 * every instance shares them.
	 */
	protected static ServiceFactory serviceFactory = ServiceFactoryImpl.getServiceFactory();
	protected static IRegulationService regulationService = serviceFactory.getRegulationService();
	protected static ITaskMessageService taskMessageService = serviceFactory.getTaskMessageService();
	protected static IAuthorizedManagement authorizedManagement = serviceFactory.getAuthorizedManagement();

	/**
	 * Set by findCircleNodeAssignable to the source activity of each passing incoming transition
	 * it examines.
	 */
	protected ActivityImpl source;
	/**
	 * Written only by assignTaskParticipator; assignCounterSignatureTaskParticipator uses a local
	 * execution and leaves this field unchanged.
	 */
	protected ExecutionImpl execution;
	protected Map variables;
	protected String taskUrl;

	/**
	 * Copied from the task by both assign methods; a group loop assignable or the foreach variable
	 * can replace agencyId.
	 */
	protected String agencyId;
	protected String departmentId;
	protected String businessType;
	protected String agentId;
	protected String assignableId;

	/**
	 * 分配普通任务的参与者
	 */
	public void assignTaskParticipator(TaskHastenInfo taskHastenInfo, DynamicTaskInfo dynamicTask) throws Exception {
		execution = (ExecutionImpl) dynamicTask.getExecution();
		String assignRule = dynamicTask.getAssignRule();
		String taskUrl = dynamicTask.getTaskUrl();
		TaskImpl task = (TaskImpl) dynamicTask.getAssignable();
		variables = execution.getVariables();

		List hasten = taskHastenInfo.getHasten();
		String hastenTemplate = taskHastenInfo.getHastenTemplate();

		List participants = new ArrayList();

		logger.info("任务节点:" + task.getActivityName() + ",参与者规则编码：" + assignRule);
		task.setAssignRule(assignRule);
		// 先放到task属性变量中，方便后面的权限管理
		// 在流程实例中取出当前流程实例的部门编码、登录编码、业务类型
		copyVariablesToTask(variables, task);
		// Marks an ordinary task, as opposed to the countersignatureTaskParent and
		// countersignatureTask types set in the countersignature method.
		task.setTaskType("commonTask");

		// Read after copyVariablesToTask, so these hold the values that call placed on the task.
		agencyId = task.getAgencyId();
		departmentId = task.getDepartmentId();
		businessType = task.getBusinessType();

		String delegateUserCode = (String) variables.get("delegateUserCode");
		// A delegate user short-circuits rule lookup and is the task's only participant.
		if (StringUtils.isNotEmpty(delegateUserCode)) {
			Participant participant = new Participant();
			participant.setCode(delegateUserCode);
			// Type "0" means a single user; the loop below treats any other type as a group.
			participant.setType("0");
			participants.add(participant);
		} else {
			String ruleClassName = dynamicTask.getAssignRuleClassName();
			// Only a null class name triggers the table lookup; an empty name skips it and goes to
			// the default rule with loop handling below.
			if (ruleClassName == null) {
				ruleClassName = findParticipantRuleClassName(assignRule);
			}
			if (StringUtils.isNotBlank(ruleClassName)) {
				IParticipantRule participantRule = getParticipantRule(ruleClassName);
				participants = participantRule.getUserInfoByCode(assignRule, variables);
			} else {
				IParticipantRule participantRule = serviceFactory.getParticipantRule();
				// 获得循环节点的参与者信息
				// 无法获得参与者信息也可能有，比如：
				// “xxx单位中各部门至少必需有一人参与任务”，而“xxx单位”在前面流向中表达。
				Assignable assignable = findCircleNodeAssignable(task);
				// Without a loop assignable, the default rule runs; findDefaultAssignableList may
				// first narrow agencyId to the foreach variable's agency.
				if (null == assignable) {
					participants = findDefaultAssignableList(assignRule, variables, participantRule);
				} else if (assignable.isGroup()) {
					// A group assignable is expanded into the participants of its duty agency
					// rather than being added as a single group.
					participants = participantRule.getParticipantsByDutyAgency(assignable.getAssignableId());
				} else {
					Participant participant = new Participant();
					participant.setCode(assignable.getAssignableId());
					participant.setType("0");
					participants.add(participant);
				}
			}
		}
		// All four routes meet here, so an empty result aborts the assignment before any candidate
		// is added to the task.
		if (participants == null || participants.size() == 0) {
			throw new WorkflowException("参与者规则对应的岗位或者用户为空，请管理员核实后配置");
		}

		Participant participant = null;
		Map params = null;
		for (Iterator iterator = participants.iterator(); iterator.hasNext();) {
			participant = (Participant) iterator.next();
			String assignableId = participant.getCode();
			// A fresh map is built for each participant so that a userCode or groupId key from an
			// earlier participant is not sent to the next lookup.
			params = new HashMap();
			params.put("businessType", businessType);
			params.put("conn", WorkflowFacade.getConnection());
			params.put("agencyId", agencyId);// 单位
			params.put("departmentId", departmentId);

			if ("0".equals(participant.getType())) {
				task.addCandidateUser(assignableId);
				params.put("userCode", assignableId);
				agentId = authorizedManagement.getAuths(params);
			} else {
				task.addCandidateGroup(assignableId);
				params.put("groupId", assignableId);
				agentId = authorizedManagement.getAgentIdByGroupId(params);
			}
			// The agentId field is overwritten for each participant, so the task keeps the last
			// non-empty agent. For example, participants A (agent "x") and B (no agent) leave "x";
			// if B returns "y", the task gets "y".
			if (StringUtils.isNotEmpty(agentId)) {
				task.setAgentId(agentId);
			}
		}

		// An empty URL keeps whatever URL the task already has; the countersignature method sets
		// it unconditionally.
		if (StringUtils.isNotEmpty(taskUrl)) {
			task.setUrl(taskUrl);
		}

		// 任务催办
		if (null != hasten && hasten.size() > 0) {
			// taskHasten throws JbpmException when the template is "", which happens only after
			// the candidates have been added.
			taskHasten(hasten, participants, hastenTemplate, variables, null);
		}
	}

	/**
	 * 分配会签任务的参与者
	 */
	public void assignCounterSignatureTaskParticipator(TaskHastenInfo taskHastenInfo, DynamicTaskInfo dynamicTask)
			throws Exception {
		// The Hibernate session persists each subtask and then the parent.
		Session session = WorkflowFacade.getSession();
		ExecutionImpl execution = (ExecutionImpl) dynamicTask.getExecution();
		String assignRule = dynamicTask.getAssignRule();
		String taskUrl = dynamicTask.getTaskUrl();

		TaskImpl task = (TaskImpl) dynamicTask.getAssignable();
		Map variables = execution.getVariables();

		List hasten = taskHastenInfo.getHasten();
		String hastenTemplate = taskHastenInfo.getHastenTemplate();

		copyVariablesToTask(variables, task);

		// 获得单位，部门，业务类型
		agencyId = task.getAgencyId();
		departmentId = task.getDepartmentId();
		businessType = task.getBusinessType();

		logger.info("会签节点:" + task.getActivityName() + ",参与者规则编码：" + assignRule);
		task.setUrl(taskUrl);
		task.setAssignRule(assignRule);

		String ruleClassName = dynamicTask.getAssignRuleClassName();
		// Unlike ordinary tasks, a blank name also triggers the lookup, and there is no delegate
		// or loop handling; if no class is found, getParticipantRule returns the factory default.
		if (StringUtils.isBlank(ruleClassName)) {
			ruleClassName = findParticipantRuleClassName(assignRule);
		}

		IParticipantRule participantRule = getParticipantRule(ruleClassName);

		List participants = participantRule.getUserInfoByCode(assignRule, variables);
		if (participants == null || participants.size() == 0) {
			throw new WorkflowException("参与者规则对应的岗位或者用户为空，请管理员核实后配置");
		}

		TaskImpl subTask = null;
		Participant participant = null;
		Set subTaskSet = new HashSet();

		task.setTaskType("countersignatureTaskParent");

		Map map = null;
		for (Iterator iter = participants.iterator(); iter.hasNext();) {
			participant = (Participant) iter.next();
			// Each subtask inherits the execution, process instance, definition and activity name
			// from the parent, and is assigned straight to one participant instead of being
			// offered to candidates.
			subTask = task.createSubTask();
			subTask.setSuperTask(task);
			subTask.setSuperTaskDbid(new Long(task.getDbid()));
			subTask.setExecution(task.getExecution());
			subTask.setProcessInstance(task.getProcessInstance());
			subTask.setUrl(taskUrl);
			subTask.setTaskDefinition(task.getTaskDefinition());

			copyVariablesToTask(variables, subTask);
			subTask.setTaskType("countersignatureTask");
			subTask.setName(task.getName() + "_" + "countersignatureTask");
			subTask.setActivityName(task.getActivityName());
			assignableId = participant.getCode();
			subTask.setAssignee(assignableId);

			// This agent lookup passes no agency or department, unlike the one for ordinary tasks.
			map = new HashMap();
			map.put("businessType", businessType);
			map.put("conn", WorkflowFacade.getConnection());
			map.put("userCode", assignableId);

			agentId = authorizedManagement.getAuths(map);

			if (StringUtils.isNotEmpty(agentId)) {
				subTask.setAgentId(agentId);
			}

			// Subtasks are saved one by one and collected, so the set can be attached to the
			// parent before the parent itself is saved.
			session.save(subTask);
			subTaskSet.add(subTask);
		}

		task.setSubTasks(subTaskSet);

		session.save(task);
		// 任务催办
		if (null != hasten && hasten.size() > 0) {
			this.taskHasten(hasten, participants, hastenTemplate, variables, null);
		}
	}

	/**
	 * 获得循环组织列表
	 */
	private Assignable findCircleNodeAssignable(TaskImpl task) {
		Assignable assignable = null;
		// The task's own activity is found by the task name in the process definition.
		ActivityImpl activity = task.getProcessInstance().getProcessDefinition().findActivity(task.getName());
		// 节点的进入线判断，如果判断开始就是说明下次是父流程的父动作，所以取得父流程的当前动作
		String startType = ((Transition) activity.getIncomingTransitions().get(0)).getSource().getType();

		ExecutionImpl parent = execution.getSuperProcessExecution();
		// Inside a sub-process whose node follows the start, the search switches to the parent
		// execution's current activity.
		if (parent != null && "start".equals(startType)) {
			activity = parent.getProcessDefinition().findActivity(parent.getActivityName());
		}
		if (activity != null) {
			TransitionImpl transition = null;
			List transitions = activity.getIncomingTransitions();
			for (int i = 0; transitions != null && i < transitions.size(); i++) {
				transition = (TransitionImpl) transitions.get(i);
				// Only transitions whose pass flag is "true" are considered, and only foreach
				// sources among them; the first one whose loop variable is non-null wins.
				if ("true".equals(transition.getPass())) {
					source = transition.getSource();
					if ("foreach".equals(source.getType())) {
						ForEachActivity behaviour = (ForEachActivity) source.getActivityBehaviour();
						String value = behaviour.getVariable();
						// The loop variable's name is stored on the execution even when its value
						// is null; findDefaultAssignableList reads it back later.
						execution.setVariable("foreachVar", value);
						Object obj = null;
						if (parent != null) {
							obj = parent.getVariables().get(value);
						} else {
							obj = variables.get(value);
						}
						if (obj != null) {
							// The loop variable must hold an Assignable; any other type fails this
							// cast.
							assignable = (Assignable) obj;
							break;
						}
					}
				}
			}

			// A group assignable narrows the agency to its own agency and writes it onto the task.
			if (null != assignable && assignable.isGroup()) {
				agencyId = assignable.getAgencyId();
				task.setAgencyId(agencyId);
			}
		}
		return assignable;
	}

	/**
	 * 获取上一个元对象
	 * 
	 * @param assignRule
	 *            String
	 * @param map
	 *            Map
	 * @param rule
	 *            IParticipantRule
	 * @return List
	 */
	private List<Assignable> findDefaultAssignableList(String assignRule, Map map, IParticipantRule rule)
			throws Exception {
		// foreachVar is an execution variable, so it can come from an earlier
		// findCircleNodeAssignable call on the same execution.
		String foreachVar = (String) execution.getVariable("foreachVar");
		if (null != foreachVar) {
			ExecutionImpl parent = execution.getSuperProcessExecution();
			Object obj = null;
			if (parent != null) {
				obj = parent.getVariables().get(foreachVar);
			} else {
				obj = map.get(foreachVar);
			}
			if (obj != null) {
				// For example, if foreachVar is "dept" and holds an assignable of agency "A01",
				// the passed map gets agencyId "A01" before the rule query. Values that are not
				// Assignable are ignored.
				if (obj instanceof Assignable) {
					Assignable assignable = (Assignable) obj;
					agencyId = assignable.getAgencyId();
					map.put("agencyId", agencyId);
				}
			}
		}
		return rule.getUserInfoByCode(assignRule, map);
	}

	/**
	 * 参与者实现规则
	 */
	private String findParticipantRuleClassName(String ruleCode) throws Exception {
		String className = null;
		// 转义单引号，避免规则编码破坏查询语句
		String safeCode = ruleCode == null ? null : ruleCode.replace("'", "''");
		// A code such as O'Brien becomes O''Brien; if no row matches, null is returned, and the
		// column is read under the upper-case key CLASS_NAME.
		Map rule = SqlUtils.selectOne("select code,name,class_name from JBPM4_EXT_RULE where code = '" + safeCode + "'",
				WorkflowFacade.getConnection());
		if (rule != null) {
			className = (String) rule.get("CLASS_NAME");
		}
		return className;
	}

	/**
	 * 获得参与者规则实现类
	 */
	private IParticipantRule getParticipantRule(String ruleClassName) throws Exception {
		IParticipantRule participantRule = null;
		if (StringUtils.isNotBlank(ruleClassName)) {
			// The named class needs a public no-argument constructor; a new rule instance is
			// created on every call.
			participantRule = (IParticipantRule) Class.forName(ruleClassName).newInstance();
		} else {
			participantRule = serviceFactory.getParticipantRule();
		}
		return participantRule;
	}

	/**
	 * 催办，简短消息叫催办，丰富内容的消息叫发送消息
	 */
	public void taskHasten(List hasten, List participants, String hastenTemplate, Map variables, WorkflowUser user) {
		// Sending goes ahead when the template is not "" (null passes) and the sender-type list is
		// non-null; otherwise a JbpmException is thrown. Each participant code gets its own
		// message.
		if (!"".equals(hastenTemplate) && null != hasten) {
			Participant participant = null;
			String userCode = "";
			for (Iterator iter = participants.iterator(); iter.hasNext();) {
				participant = (Participant) iter.next();
				userCode = participant.getCode();
				taskMessageService.sendMessageToUser(userCode, hastenTemplate, variables, hasten, null);
			}
		} else {
			throw new JbpmException("缺失发送消息的参数！");
		}
	}

	/**
	 * 抄送消息
	 * 
	 * @param carbonCopyInfos
	 *            List
	 * @param variables
	 *            Map
	 */
	public void taskCarbonCopy(List carbonCopyInfos, Map variables) throws Exception {
		// A null or empty list sends nothing.
		if (null == carbonCopyInfos || carbonCopyInfos.size() <= 0) {
			return;
		}
		Map carbonCopy = new HashMap();
		String hastenTemplate = "";
		String receiverCode = "";
		String carbonCopyWay = "";
		String[] carbonCopyWays = new String[] {};
		List carbonCopyWaysList = new ArrayList();
		String ruleCode = "";
		// 单位
		String agencyId = "";
		if (variables.get("agencyId") == null) {
			agencyId = "";
		} else {
			agencyId = (String) variables.get("agencyId");
		}
		// 部门
		String departmentId = "";
		if (variables.get("departmentId") == null) {
			departmentId = "";
		} else {
			departmentId = (String) variables.get("departmentId");
		}

		// 根据规则编码找到规则包名
		String ruleClassName = findParticipantRuleClassName(ruleCode);
		if (StringUtils.isBlank(ruleClassName)) {
			ruleClassName = findParticipantRuleClassName(ruleCode);
		}
		// 根据规则包名找到该规则的实现类
		IParticipantRule participantRule = getParticipantRule(ruleClassName);

		List participants = null;
		for (Iterator iter = carbonCopyInfos.iterator(); iter.hasNext();) {
			carbonCopy = (Map) iter.next();
			hastenTemplate = (String) carbonCopy.get("hastenTemplate");
			receiverCode = (String) carbonCopy.get("receiverCode");
			carbonCopyWay = (String) carbonCopy.get("carbonCopyWay");

			// Several sender types are joined with "$"; for example, "mail$sms" becomes ["mail",
			// "sms"], and a value without "$" becomes a one-element list.
			if (carbonCopyWay.indexOf("$") != -1) {
				carbonCopyWaysList = Arrays.asList(carbonCopyWay.split("\\$"));
			} else {
				carbonCopyWaysList = new ArrayList();
				carbonCopyWaysList.add(carbonCopyWay);
			}

			// Receivers are resolved separately for each entry from its receiverCode, and that
			// entry's template and sender types are then used to message them.
			participants = participantRule.getUserInfoByCode(receiverCode, variables);

			taskHasten(carbonCopyWaysList, participants, hastenTemplate, variables, null);
		}
	}
}
