/*
 * Assigns participants to jBPM tasks at runtime. For each task it copies the execution's variables
 * onto the task and loads a participant-rule class by name, using ParticipantRuleImpl when none is
 * given. It asks that class for the participants of the task's rule code, then sets a single
 * assignee or, for several participants, adds candidates or creates countersignature subtasks. For
 * each candidate in those multi-user branches it asks the shared static authorization service for
 * an agent, using a connection from WorkflowFacade. When hasten channels are given, taskHasten
 * then messages the same participant list; taskCarbonCopy reuses the default rule class and
 * taskHasten to notify copy recipients.
 */
package com.altedex.widgets.workflow.participantrule.impl;

import com.altedex.widgets.workflow.authorization.IAuthorizedManagement;
import com.altedex.widgets.workflow.factory.ServiceFactory;
import com.altedex.widgets.workflow.factory.impl.ServiceFactoryImpl;
import com.altedex.widgets.workflow.model.DynamicTaskInfo;
import com.altedex.widgets.workflow.model.Participant;
import com.altedex.widgets.workflow.model.TaskHastenInfo;
import com.altedex.widgets.workflow.model.WorkflowUser;
import com.altedex.widgets.workflow.participantrule.IParticipantRule;
import com.altedex.widgets.workflow.service.IDynamicTaskService;
import com.altedex.widgets.workflow.service.ITaskMessageService;
import com.altedex.widgets.workflow.service.JbpmServiceSupport;
import com.altedex.widgets.workflow.service.WorkflowFacade;

import java.sql.Connection;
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
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.task.TaskImpl;

/**
 * 
 * 标题：此类用于系统自定义ITaskAssignable接口的任务分配类，
 * 根据任务的assignRule（参与者规则） 和 assignRuleClassName（此规则自定义类名，参与者规则处理实现类，默认为com.toft.widgets.workflow.participantrule.impl.ParticipantRuleImpl 可由此类来扩展接口任务分配方法）
 * 并利用反射（Class.forName(assignRuleClassName).newInstance()）来实现每个任务获取参与者。
 */
public class DynamicTaskServiceImpl extends JbpmServiceSupport implements IDynamicTaskService {
	public Logger logger = Logger.getLogger(DynamicTaskServiceImpl.class.getName());

	/** 服务工厂 */
	protected static ServiceFactory serviceFactory = ServiceFactoryImpl.getServiceFactory();

	/** 任务消息服务接口 */
	protected static ITaskMessageService taskMessageService = serviceFactory.getTaskMessageService();

	/** 授权管理接口 */
	protected static IAuthorizedManagement authorizedManagement = serviceFactory.getAuthorizedManagement();

	/**
	 * Rule class created by reflection when a task names no rule class, and always used by
	 * taskCarbonCopy. It needs a public no-argument constructor and must implement
	 * IParticipantRule, or newInstance or the cast throws.
	 */
	private static final String DEFAULT_ASSIGNRULE_CLASSNAME = "com.altedex.widgets.workflow.participantrule.impl.ParticipantRuleImpl";

	/**
	 * Simple-task assignment: exactly one participant becomes the assignee, while any other count,
	 * including zero, adds each participant as a candidate, so an empty rule result leaves the
	 * task with neither.
	 */
	public void assignTaskParticipator(TaskHastenInfo thi, DynamicTaskInfo dti) throws Exception {
		ExecutionImpl execution = (ExecutionImpl) dti.getExecution();// 自定义ITaskAssignable接口的任务对于的执行路径
		String assignRule = dti.getAssignRule();// 参与者规则
		String assignRuleClassName = dti.getAssignRuleClassName();// 参与者规则类
		// isEmpty treats both null and a zero-length name as missing, so either falls back to the
		// default rule class.
		if (StringUtils.isEmpty(assignRuleClassName)) {
			assignRuleClassName = DEFAULT_ASSIGNRULE_CLASSNAME;
		}

		List hasten = thi.getHasten();
		String hastenTemplate = thi.getHastenTemplate();// 催办短信模板--短信通知

		String taskUrl = dti.getTaskUrl();// 任务中文件链接
		// 此类用于任务分配时使用
		TaskImpl assignableTask = (TaskImpl) dti.getAssignable();// /自定义ITaskAssignable的任务接口
		// The same variables map goes to the rule class below, so rules read keys such as agencyId
		// and submituser from the execution's variables.
		Map variables = execution.getVariables();
		copyVariablesToTask(variables, assignableTask);
		// The task's business type is passed to the authorization lookup when an agent is sought
		// for each candidate.
		String code = assignableTask.getBusinessType();

		assignableTask.setTaskType("commonTask");// 设置简单任务
		logger.info("任务节点:" + assignableTask.getActivityName() + ",参与者规则编码：" + assignRule);
		// A new rule instance is created on every call; a missing or unsuitable class throws here,
		// after the task type is set but before any participant is set.
		IParticipantRule participantRule = (IParticipantRule) Class.forName(assignRuleClassName).newInstance();// 创建参与者获取实现类
		List listCandidateUser = participantRule.getUserInfoByCode(assignRule, variables);
		// Example: a result of u1 alone makes u1 the assignee with no agent lookup; u1 and u2 add
		// both as candidates and query an agent for each.
		if (listCandidateUser.size() == 1) {// 如果可获取信息为1，则设置唯一办理人信息
			Participant p = (Participant) listCandidateUser.get(0);
			String oneParticipantCode = p.getCode();
			assignableTask.setAssignee(oneParticipantCode);// 设置唯一办理人
		} else {
			String candidateUserId = "";
			String agentId = "";
			for (Iterator iter = listCandidateUser.iterator(); iter.hasNext();) {
				Participant participant = (Participant) iter.next();
				candidateUserId = participant.getCode();
				assignableTask.addCandidateUser(candidateUserId);// 添加候选人
				Map mapAgency = new HashMap();
				mapAgency.put("businessType", code);
				// A connection is fetched on every iteration and handed to getAuths in the map
				// under the conn key.
				Connection connection = WorkflowFacade.getConnection();
				mapAgency.put("conn", connection);
				mapAgency.put("userCode", candidateUserId);
				// 查询当前可以操作的授权人的信息
				agentId = authorizedManagement.getAuths(mapAgency);
				// Only a non-empty agent id is written, and the task holds one agentId, so with
				// several candidates the last non-empty result is kept.
				if (StringUtils.isNotEmpty(agentId)) {
					assignableTask.setAgentId(agentId);
				}
			}
		}
		// 任务文件链接
		if (StringUtils.isNotEmpty(taskUrl)) {
			assignableTask.setUrl(taskUrl);
		}
		// Messages go to the whole rule result, so the single assignee or every candidate is
		// notified.
		if (null != hasten && hasten.size() > 0) {
			/* 流程线条催办参数 */
			this.taskHasten(hasten, listCandidateUser, hastenTemplate, variables, null);// 发送消息
		}
	}

	/**
	 * 
	 * <p>
	 * 会签任务分配：先产生父任务，然后由父任务分配多个候选人，<br>
	 * 为每个候选人产生一个子任务
	 * </p>
	 * @param thi 任务传递参数
	 * @param dti 自定义ITaskAssignable接口的任务对象
	 * @throws Exception
	 */
	public void assignCounterSignatureTaskParticipator(TaskHastenInfo thi, DynamicTaskInfo dti) throws Exception {
		// The Hibernate session saves each subtask as it is built and the parent task last.
		Session session = WorkflowFacade.getSession();
		ExecutionImpl execution = (ExecutionImpl) dti.getExecution();// 自定义ITaskAssignable接口的任务对于的执行路径
		String assignRule = dti.getAssignRule();// 参与者规则
		String assignRuleClassName = dti.getAssignRuleClassName();// 参与者规则类
		if (StringUtils.isEmpty(assignRuleClassName)) {
			assignRuleClassName = DEFAULT_ASSIGNRULE_CLASSNAME;
		}

		List hasten = thi.getHasten();
		String hastenTemplate = thi.getHastenTemplate();// 催办短信模板--短信通知

		String taskUrl = dti.getTaskUrl();// 任务中文件链接
		TaskImpl assignableTask = null;

		// 此类用于任务分配时使用
		assignableTask = (TaskImpl) dti.getAssignable();// /自定义ITaskAssignable的任务接口
		Map variables = execution.getVariables();
		// parentTask and assignableTask are the same object, so the single-participant branch sets
		// the assignee on the parent itself.
		TaskImpl parentTask = assignableTask;
		copyVariablesToTask(variables, parentTask);
		String code = parentTask.getBusinessType();

		logger.info("会签节点:" + parentTask.getActivityName() + ",参与者规则编码：" + assignRule);
		// URL and rule code are stored on the parent; each subtask receives the URL separately
		// below.
		parentTask.setUrl(taskUrl);// 任务文件链接
		parentTask.setAssignRule(assignRule);
		Set subTaskSet = new HashSet();
		IParticipantRule participantRule = (IParticipantRule) Class.forName(assignRuleClassName).newInstance();// 创建参与者获取实现类
		List listCandidateUser = participantRule.getUserInfoByCode(assignRule, variables);
		// With one participant no subtask is created; the parent gets the assignee and, after the
		// branch, an empty subtask set.
		if (listCandidateUser.size() == 1) {// 如果可获取信息为1，则设置唯一办理人信息
			Participant p = (Participant) listCandidateUser.get(0);
			String oneParticipantCode = p.getCode();
			assignableTask.setAssignee(oneParticipantCode);// 设置唯一办理人
		} else {
			String candidateUserId = "";
			String agentId = "";
			for (Iterator iter = listCandidateUser.iterator(); iter.hasNext();) {
				Participant participant = (Participant) iter.next();
				candidateUserId = participant.getCode();
				// Each subtask is linked to the parent both by object reference and by the
				// parent's dbid.
				TaskImpl subTask = parentTask.createSubTask();// 创建子任务
				subTask.setSuperTask(parentTask);// 设置子任务的父任务
				subTask.setSuperTaskDbid(new Long(parentTask.getDbid()));
				// Subtasks share the parent's execution and process instance, so they stay on the
				// same path of the same process.
				subTask.setExecution(parentTask.getExecution());// 执行路径要与父任务一样
				subTask.setProcessInstance(parentTask.getProcessInstance());// 设置子任务的流程实例
				subTask.setUrl(taskUrl);// 任务文件链接
				subTask.setTaskDefinition(parentTask.getTaskDefinition());// 设置任务定义
				copyVariablesToTask(variables, subTask);// 复制流程变量到子任务
				subTask.setTaskType("countersignatureTask");// 设置任务为会签任务
				// One subtask per participant, each with that participant as its only assignee; a
				// code repeated in the rule result creates a repeated subtask.
				subTask.setAssignee(candidateUserId);// 设置主办人(一个子任务只可设置一个候选参与者)
				Map mapAgency = new HashMap();
				mapAgency.put("businessType", code);
				Connection connection = WorkflowFacade.getConnection();
				mapAgency.put("conn", connection);
				mapAgency.put("userCode", candidateUserId);
				// 查询当前可以操作的授权人的信息
				agentId = authorizedManagement.getAuths(mapAgency);
				if (StringUtils.isNotEmpty(agentId)) {
					subTask.setAgentId(agentId);
				}
				// Example: a parent named Review yields subtasks named
				// Review_countersignatureTask, all keeping the parent's activity name.
				subTask.setName(parentTask.getName() + "_" + "countersignatureTask");// 加入任务类型
				subTask.setActivityName(parentTask.getActivityName());// 设置任务节点名称
				session.save(subTask);
				subTaskSet.add(subTask);
			}
		}

		// Set after the branch, so the one-participant case is also marked as a parent task.
		parentTask.setTaskType("countersignatureTaskParent");// 设置任务为总任务任务属性
		parentTask.setSubTasks(subTaskSet);// 设置总任务的子任务列表
		session.save(parentTask);
		/* 流程线条催办参数 */
		if (null != hasten && hasten.size() > 0) {
			// Notifies the same participants who received subtasks, or the single assignee.
			this.taskHasten(hasten, listCandidateUser, hastenTemplate, variables, null);// 发送消息
		}
	}

	/**
	 * <p>
	 * 该方法用于工作流分配任务或者会签完毕后的消息发送
	 * </p>
	 * @param hasten 传输方式
	 * @param participants 消息接收者列表
	 * @param hastenTemplate 消息发送的模板
	 * @param variables 消息发送的参数引用
	 * @param user 发送消息的用户
	 */
	public void taskHasten(List hasten, List participants, String hastenTemplate, Map variables, WorkflowUser user) {
		// 缺少消息模板或传输方式时抛出异常
		if ("".equals(hastenTemplate) || null == hasten) {
			// A null channel list or a zero-length template stops the whole send with a
			// JbpmException before any participant is messaged.
			throw new JbpmException("缺失发送消息的参数！");
		}

		Participant username2 = null;
		// One sendMessageToUser call per participant code, in list order, with the same template,
		// variables and channels; an empty list sends nothing.
		for (Iterator iter = participants.iterator(); iter.hasNext();) {
			username2 = (Participant) iter.next();
			taskMessageService.sendMessageToUser(username2.getCode(), hastenTemplate, variables, hasten, null);
		}
	}

	/**
	 * 
	 * <p>
	 * 抄送节点
	 * </p>
	 * @param mapCopyRuleList 抄送人规则
	 * @param mapInfo 流程参数
	 * @throws Exception
	 */
	public void taskCarbonCopy(List mapCopyRuleList, Map mapInfo) throws Exception {
		// 抄送规则为空时不发送
		if (null == mapCopyRuleList || mapCopyRuleList.size() <= 0) {
			// A null or empty rule list returns before any rule class is created or message sent.
			return;
		}
		Map messageInfo = new HashMap();
		String hastenCopyMessage = "";
		String hastenCopyPerson = "";
		String carbonCopyWay = "";
		String[] carbonCopyWays = new String[0];
		List hasten = new ArrayList();
		String agencyId = mapInfo.get("agencyId") == null ? "" : (String) mapInfo.get("agencyId");
		String departmentId = mapInfo.get("departmentId") == null ? "" : (String) mapInfo.get("departmentId");
		
		IParticipantRule participantRule = null;
		for (Iterator iterator = mapCopyRuleList.iterator(); iterator.hasNext();) {
			Map mapCopy = (Map) iterator.next();
			hastenCopyMessage = (String) mapCopy.get("hastenTemplate");// 抄送消息内容
			hastenCopyPerson = (String) mapCopy.get("receiverCode");// 抄送对象CODE(可能为人员、机构、角色编号)
			carbonCopyWay = (String) mapCopy.get("carbonCopyWay");// 抄送类型
			// Channels are joined with $ in carbonCopyWay; example: a$b splits into the list [a,
			// b], while a single value becomes a one-element list.
			if (carbonCopyWay.indexOf("$") != -1) {
				carbonCopyWays = carbonCopyWay.split("\\$");
				hasten = Arrays.asList(carbonCopyWays);
			} else {
				hasten = new ArrayList();
				hasten.add(carbonCopyWay);
			}
			// receiverCode is resolved as a rule code through the default rule class, with mapInfo
			// as the variables, whatever rule class the task uses.
			participantRule = (IParticipantRule) Class.forName(DEFAULT_ASSIGNRULE_CLASSNAME).newInstance();// 创建参与者获取实现类
			List userList = participantRule.getUserInfoByCode(hastenCopyPerson, mapInfo);
			// Rules are sent one after another, so an exception from one rule's lookup or send
			// skips all later rules.
			this.taskHasten(hasten, userList, hastenCopyMessage, mapInfo, null);
		}
	}

}
