/*
 * Chooses the people who may work a jBPM task and records them on it, either as candidate users
 * and groups of one task or as one counter-signature sub-task per user. Both assign methods copy
 * process variables onto the task and resolve the rule code to Assignable entries. Those entries
 * come from a delegate, a foreach loop variable, a rule class loaded by name, or the regulation
 * service. Either method can then send reminder messages through taskHasten. Organisation and
 * business data sit in instance fields between these steps, so the private helpers read values the
 * assign methods write first, and each call overwrites them.
 */
package com.altedex.widgets.workflow.service.impl;

import com.altedex.core2.dao.SqlUtils;
import com.altedex.widgets.workflow.adpater.WorkflowQueryAdapter;
import com.altedex.widgets.workflow.authorization.IAuthorizedManagement;
import com.altedex.widgets.workflow.exception.WorkflowException;
import com.altedex.widgets.workflow.factory.ServiceFactory;
import com.altedex.widgets.workflow.factory.impl.ServiceFactoryImpl;
import com.altedex.widgets.workflow.model.DynamicTaskInfo;
import com.altedex.widgets.workflow.model.Participant;
import com.altedex.widgets.workflow.model.TaskHastenInfo;
import com.altedex.widgets.workflow.model.WorkflowUser;
import com.altedex.widgets.workflow.participantrule.IParticipantRule;
import com.altedex.widgets.workflow.participantrule.impl.ParticipantRuleImpl;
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
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.model.TransitionImpl;
import org.jbpm.pvm.internal.task.TaskImpl;

/**
 * 
 * 实现动态任务分派，并发子流程、子流程的参与者规则均由该类进行分派。
 *
 */
public class DefaultDynamicTaskServiceImpl extends JbpmServiceSupport implements IDynamicTaskService
{
	public Logger logger = Logger.getLogger(DynamicTaskServiceImpl.class.getName()); 
	/**
	 * Fetched once when the class loads, so every instance shares the same regulation, message and
	 * authorization services.
	 */
	protected static ServiceFactory serviceFactory = ServiceFactoryImpl.getServiceFactory();
	protected static IRegulationService regulationService = serviceFactory.getRegulationService();
	protected static ITaskMessageService taskMessageService = serviceFactory.getTaskMessageService();
	protected static IAuthorizedManagement authorizedManagement = serviceFactory.getAuthorizedManagement();
	
	/**
	 * Source activity of the last passing incoming transition examined by
	 * findCircleNodeAssignable; written only there.
	 */
	protected ActivityImpl source;
	
	/**
	 * Execution and variables of the current single-task assignment, set by assignTaskParticipator
	 * and read by findCircleNodeAssignable and findDefaultAssignableList, which must therefore run
	 * after they are set.
	 */
	protected ExecutionImpl execution;
	protected Map variables;
	
	protected String taskUrl;
	/**
	 * Organisation context taken from the task at the start of each assign method; toAssignables
	 * stamps agencyId and departmentId onto every Assignable it builds, and a foreach Assignable
	 * can replace agencyId.
	 */
	protected String agencyId;
	protected String departmentId;
	protected String businessType;
	/**
	 * Agent code from the latest authorization lookup; in addCandidateByAssignableList the value
	 * left by the last assignable in the list decides what is set on the task.
	 */
	protected String agentId;
	
	/**
	 * Code of the assignable or user handled in the current loop iteration.
	 */
	protected String assignableId;
	
    /**
     * 当个任务节点时，参与者指派。
     * @param hastenInfo 提醒信息。
     * @param dynamicTaskInfo 规则信息。
     */
    @SuppressWarnings("unchecked")
	public void assignTaskParticipator(TaskHastenInfo hastenInfo, DynamicTaskInfo dynamicTaskInfo) throws Exception
    {
        // Kept in the field so the helper lookups below see this execution.
        execution = (ExecutionImpl)dynamicTaskInfo.getExecution();
        
        TaskImpl task = (TaskImpl)dynamicTaskInfo.getAssignable();
        String assignRule = dynamicTaskInfo.getAssignRule();
        task.setAssignRule(assignRule);
        logger.info("任务节点:" + task.getActivityName() + ",参与者规则编码：" + assignRule);
        //设置任务节点的URL。
        String taskUrl = dynamicTaskInfo.getTaskUrl();
        // An empty URL leaves the task's existing URL unchanged.
        if (StringUtils.isNotEmpty(taskUrl)) 
        {
            task.setUrl(taskUrl);
        }
        
        // The task's agency, department and business type are read only after the variables have
        // been copied onto it.
        variables = execution.getVariables();
        
        copyVariablesToTask(variables, task);
        
        agencyId = task.getAgencyId();
        departmentId = task.getDepartmentId();
        
        businessType = task.getBusinessType();
        
        //获取委托人.
        String delegateUserCode = (String)variables.get("delegateUserCode");
        
        Object assignable = null;
        List assignableList = new ArrayList();
        
        //当前流程是否委托.
        if (StringUtils.isNotBlank(delegateUserCode)) 
        {
            assignable = new Assignable(delegateUserCode, false, agencyId, departmentId);
        }
        else 
        {
            // A value handed in by a foreach loop comes next; the rule code is resolved only when
            // none is found.
            assignable = findCircleNodeAssignable(task);
            
            if (null == assignable)
            {
                //查找规则对应的实现类名。
                String assignRuleClassName = dynamicTaskInfo.getAssignRuleClassName();
                // A class name given on the task info is preferred; otherwise the rule table is
                // queried by code, and a blank result falls back to the regulation service lookup.
                if (null == assignRuleClassName)
                {
                    assignRuleClassName = findParticipantRuleClassName(assignRule);
                }
                
                if (StringUtils.isNotBlank(assignRuleClassName))
                {
                	assignableList = toAssignables(getParticipantRule(assignRuleClassName).getUserInfoByCode(assignRule, variables));
                }
                else 
                {
                    assignableList = findDefaultAssignableList(assignRule);
                }
            }
        }
        
        //协助用户.
        if (null != assignable) 
        {
        	// Reached only in the delegate or foreach case, since the rule branches leave
        	// assignable null; the list is then still the empty one created above, so it ends with
        	// one entry.
        	assignableList.add(assignable);
        }
        
        // An empty result stops the assignment with an error instead of leaving the task without
        // participants.
        if (null == assignableList || assignableList.size() == 0) 
        {
        	throw new WorkflowException("参与者规则对应的岗位或者用户为空，请管理员核实后配置");
        }
        
        // 处理任务的候选人会候选组，以及委托人信息.
        addCandidateByAssignableList(task, assignableList);
        
        //取发送提醒信息的参数。.
        List hastenList = hastenInfo.getHasten();
        String hastenMessageTemplate = hastenInfo.getHastenTemplate();
        
        // 当是否当前节点执行完成时，自动通知下一节点操作者
        if (null != hastenList && hastenList.size() > 0)
        {
        	// assignableList holds Assignable objects; taskHasten has the regulation service turn
        	// them into user rows.
        	this.taskHasten(hastenList, assignableList, hastenMessageTemplate, variables, null);
        }
    }
    
    /**
     * 并发子流程参与者指派。
     * @param hastenInfo 提醒信息。
     * @param dynamicTaskInfo 会签规则信息。
     */
    @SuppressWarnings("unchecked")
	public void assignCounterSignatureTaskParticipator(TaskHastenInfo hastenInfo, 
			DynamicTaskInfo dynamicTaskInfo) throws Exception
    {
        // Sub-tasks and the parent are saved through the workflow Hibernate session.
        Session session = WorkflowFacade.getSession();
        
        TaskImpl subTask = null;
        
        // This method uses local execution and variables and never consults a delegate or foreach
        // variable; it only writes the organisation fields shared with the helpers.
        ExecutionImpl execution = (ExecutionImpl)dynamicTaskInfo.getExecution();
        
        String assignRule = dynamicTaskInfo.getAssignRule();
        
        //设置任务节点的URL。
        String taskUrl = dynamicTaskInfo.getTaskUrl();
        TaskImpl task = (TaskImpl)dynamicTaskInfo.getAssignable();
        
        Map variables = execution.getVariables();
        
        //取发送提醒信息的参数。
        List<Map> hastenList = hastenInfo.getHasten();
        String hastenMessageTemplate = hastenInfo.getHastenTemplate();
        copyVariablesToTask(variables, task);
        
        agencyId = task.getAgencyId();
        departmentId = task.getDepartmentId();
        
        businessType = task.getBusinessType();

        logger.info("会签节点:" + task.getActivityName() + ",参与者规则编码：" + assignRule);

        //取得这个机构、部门、职等下的特定参与者规则的下所有用户
        task.setUrl(taskUrl);
        task.setAssignRule(assignRule);
        List<Assignable> assignables = null;
        List<Map> users = null;
        //查找规则对应的实现类名。
        String assignRuleClassName = dynamicTaskInfo.getAssignRuleClassName();
        if (null == assignRuleClassName)
        {
            assignRuleClassName = findParticipantRuleClassName(assignRule);
        }
        
        if (StringUtils.isNotBlank(assignRuleClassName))
        {
        	IParticipantRule participantRule = getParticipantRule(assignRuleClassName);
        	assignables = toAssignables(participantRule.getUserInfoByCode(assignRule, variables));
        }
        else 
        {
            // Without a rule class the regulation service resolves the rule for the task's agency
            // and department.
            assignables = regulationService.getTaskParticipatorRule(assignRule,agencyId,departmentId);
        }
        
        //添加候选人列表.
        users = regulationService.getUserCodeListByAssignables(assignables);
        if (users.size() == 0) 
        {
        	throw new WorkflowException("参与者规则对应的岗位或者用户为空，请管理员核实后配置");
        }
        Set<TaskImpl> subTasks = new HashSet<TaskImpl>();
        task.setTaskType("countersignatureTaskParent");
		for (Map user : users)
		{
			// Each sub-task is linked to the parent both as an object and by database id, and
			// shares the parent's execution, process instance and task definition.
			subTask = task.createSubTask();
			subTask.setSuperTask(task);
			subTask.setSuperTaskDbid(new Long(task.getDbid()));
			subTask.setExecution(task.getExecution());
			subTask.setProcessInstance(task.getProcessInstance());
            subTask.setUrl(taskUrl);
            //设置taskDefinition
            subTask.setTaskDefinition(task.getTaskDefinition());
            
            copyVariablesToTask(variables, subTask);
            subTask.setTaskType("countersignatureTask");
            // Sub-tasks are named after the parent, so a parent named Approve gives sub-tasks
            // named Approve_countersignatureTask.
            subTask.setName(task.getName() + "_" + "countersignatureTask");
            subTask.setActivityName(task.getActivityName());
            
            // Each sub-task is assigned directly to one user instead of using candidates, so three
            // user rows give three sub-tasks.
            assignableId = (String)user.get("CODE");
            subTask.setAssignee(assignableId);
            
            //判断是否是代理人
			Map params = new HashMap();
			params.put("businessType", businessType);
			params.put("conn", WorkflowFacade.getConnection());
			params.put("userCode", assignableId);
			// A non-empty agent code returned for this user and business type is recorded on this
			// sub-task only.
			agentId = authorizedManagement.getAuths(params);
            if (StringUtils.isNotEmpty(agentId)) 
            {
            	subTask.setAgentId(agentId);
            }
            // Sub-tasks are saved one by one inside the loop, and the parent is saved after its
            // sub-task set is filled.
            session.save(subTask);
            subTasks.add(subTask);
		}

		task.setSubTasks(subTasks);
        session.save(task);
        if (null != hastenList && hastenList.size() > 0)
        {
			// Reminders go to the resolved assignables, not to the expanded user rows in users.
			this.taskHasten(hastenList, assignables, hastenMessageTemplate, variables, null);
        }
 	}
    
    /**
     * Sends the template to each user row the regulation service derives from the participants,
     * passing the submituser variable along; hastenList goes unchanged to the message service. A
     * blank template or a null hastenList raises JbpmException instead of silently skipping.
     */
    public void taskHasten(List hastenList, List participants, 
    		String messageTemplate, Map variables, WorkflowUser workflowUser)
    {
		if (!StringUtils.isBlank(messageTemplate) && hastenList != null)
		{
			String submitUser = (String)variables.get("submituser");
			List<Map> userList = regulationService.getUserCodeListByAssignables(submitUser, participants);
			for (Map user : userList)
			{
				String userCode = (String)user.get("CODE");
				taskMessageService.sendMessageToUser(userCode, 
						messageTemplate, variables, hastenList, null);
			}
		}
		else
		{
			throw new JbpmException("缺失发送消息的参数！");
		}
	}
    
	@SuppressWarnings("unchecked")
	public void taskCarbonCopy(List carbonList, Map variables) throws Exception
    {
		// A null or empty list sends nothing and throws nothing.
		if (carbonList != null && carbonList.size() > 0) 
		{
			Map newVariables = new HashMap();
			String messageTemplate = "";
			String receiverCode = "";
			String carbonCopyWay = "";
			
			String[] carbonCopyWayS = new String[] {};
			List carbonCopyWaylist = new ArrayList();
			String agencyId = null;
			String departmentId = null;
			
			// A missing agency or department becomes an empty string for the rule lookup below.
			if(variables.get("agencyId") == null) {
				agencyId = "";
			}
			else {
				agencyId = (String)variables.get("agencyId");
			}
			
			
			if(variables.get("departmentId") == null) {
				departmentId = "";
			}
			else {
				departmentId = (String)variables.get("departmentId");
			}
			
			for (Object carbon : carbonList)
			{
				messageTemplate = (String)((Map)carbon).get("hastenTemplate");
				receiverCode = (String)((Map)carbon).get("receiverCode");
				
				// Every entry needs a carbonCopyWay value, since it is split right away; the list
				// built from it becomes taskHasten's hastenList, which is therefore never null
				// here.
				carbonCopyWay = (String)((Map)carbon).get("carbonCopyWay");
				// A value such as "a$b" splits into ["a","b"]; a value without "$" becomes a
				// single-entry list for this entry only.
				if(carbonCopyWay.indexOf("$") != -1){//有多个余和选中
					carbonCopyWayS = carbonCopyWay.split("\\$");
					carbonCopyWaylist = new ArrayList(Arrays.asList(carbonCopyWayS));
				}else{
					carbonCopyWaylist = new ArrayList();
					carbonCopyWaylist.add(carbonCopyWay);
				}
				
				//指定节点人员的信息
				List users = regulationService.getTaskParticipatorRule(receiverCode, agencyId, departmentId);
				// Entries are sent one at a time, so a blank template in any entry throws from
				// taskHasten and stops the entries after it.
				this.taskHasten(carbonCopyWaylist, users, messageTemplate, variables, null);
			}
		}
    }
	
    /**
     * 根据实现类名，获得对应的规则实现。
     * @param participantRuleCode 规则实现类名。
     */
    @SuppressWarnings("unused")
	private IParticipantRule getParticipantRule(String participantRuleCode) throws Exception 
    {
    	IParticipantRule participantRule = null;
    	
        // The named class is loaded with Class.forName and built through its public no-argument
        // constructor, so a rule class needs one and must implement IParticipantRule; a new
        // instance is made on every call. Both callers in this class pass a non-blank name.
        if (StringUtils.isNotBlank(participantRuleCode)) 
        {
            //实例化提供者类
            Class ruleClass = Class.forName(participantRuleCode);
            //分派规则的构造函数
            participantRule = (IParticipantRule)ruleClass.newInstance();
        }
        else 
        {
        	participantRule = new ParticipantRuleImpl();
        }
        return participantRule;
	}

	/**
	 * Looks for an Assignable handed in by a foreach activity. The activity named like the task is
	 * found in the definition. In a sub-process whose first incoming transition comes from a start
	 * activity, the lookup moves to the activity the parent execution is in. Among incoming
	 * transitions with pass value true and a foreach source, the first non-null loop variable
	 * wins, and it must be an Assignable. A group value also replaces agencyId here and on the
	 * task.
	 */
	private Assignable findCircleNodeAssignable(TaskImpl task)
    { 
    	Assignable assignable = null;
    	
        //判断当前节点是否是循环节点
        ActivityImpl activity = task.getProcessInstance().
        	getProcessDefinition().findActivity(task.getName());
        
		TransitionImpl transition = null;
		// Only the first incoming transition decides whether the node directly follows a start
		// activity.
		String incomingTransitionType = ((Transition)activity.getIncomingTransitions().
				get(0)).getSource().getType();
		
		//判断是否是开始,上一个节点的名称
		ExecutionImpl superProcessExecution = (ExecutionImpl)execution.getSuperProcessExecution();
		if(superProcessExecution != null && "start".equals(incomingTransitionType)){
			String superActivityName = superProcessExecution.getActivityName();
			ProcessDefinitionImpl superProcessDefinition = superProcessExecution.getProcessDefinition();
			activity = superProcessDefinition.findActivity(superActivityName);
		}
		
        if (null == activity) 
        {
        	return assignable;
        }
        
        //针对forEach情况.
        List transitionArray = activity.getIncomingTransitions();
		String variableName = null;
		Object obj = null;
		for(int i = 0;transitionArray != null && i < transitionArray.size(); i++){
			transition = (TransitionImpl)transitionArray.get(i);
			if("true".equals(transition.getPass())){//指定流向的才处理
				source = transition.getSource();
				if("foreach".equals(source.getType())) {//判断是包含了foreach
					variableName = ((ForEachActivity)source.getActivityBehaviour()).getVariable();
					// Stored even when the loop variable turns out null, so
					// findDefaultAssignableList can still read it later.
					execution.setVariable("foreachVar", variableName);
					// In a sub-process the loop variable lives on the parent execution.
					if(superProcessExecution != null) {
						obj = superProcessExecution.getVariables().get(variableName);
					}
					else{
						obj = variables.get(variableName);
					}
					if(obj != null) {
						break;
					}
				}
			}
		}
		

		
        //尝试获取此变量
        if (null != obj) 
        {
        	assignable = (Assignable)obj;
        }
        
        // Only group assignables move the organisation; a user value keeps the task's agency.
        if (assignable != null && assignable.isGroup()) {
        	this.agencyId = assignable.getAgencyId();
        	task.setAgencyId(agencyId);
        }
        
        return assignable;
    }
    
    /**
     * 默认查找参与者。
     * @param assignRule 规则。
     * @return 符合规则的用户集合。
     */
    private List<Assignable> findDefaultAssignableList(String assignRule)
    {
        	Object obj = null;
    		// Reads foreachVar written by findCircleNodeAssignable in the same assignment; if it
    		// names an Assignable in the execution or parent execution variables, that agency
    		// replaces agencyId, and any other value type is ignored.
    		String variableName = (String)execution.getVariable("foreachVar");
        	if(null != variableName){
        		//尝试获取此变量
        		Map variables = this.variables;
        		//针对子流程的情况--获取子流程的execution的参数
        		ExecutionImpl superProcessExecution = (ExecutionImpl)execution.getSuperProcessExecution();
        		if(superProcessExecution != null) //execution获取它的父executin的对象
        		{
        			variables = superProcessExecution.getVariables();
        		}
        		obj = variables.get(variableName);
        		if (null != obj) 
        		{
        			if(obj instanceof Assignable) {
        				//如果变量值存在，则此节点是通过foreach传递而来
        				agencyId = ((Assignable)obj).getAgencyId();
        			}
        		}
        	}

        // The department always comes from the task; only the agency can be redirected by a
        // foreach value.
        return regulationService.getTaskParticipatorRule(assignRule, agencyId, departmentId);
    }
    
    /**
     * 添加候选人以及候选组。
     * @param assignableList 待分配用户集。
     */
    protected void addCandidateByAssignableList(TaskImpl task, List assignableList)
    {
    	String usercode = null;
    	String candidate = null;
    	
    	// One params map serves every lookup, so keys set for one assignable (agencyId,
    	// departmentId, groupId, userCode) remain for later ones.
    	Map params = new HashMap();
		params.put("businessType", businessType);
		params.put("conn", WorkflowFacade.getConnection());
    	
		// The type starts as commonTask and becomes commonGroupTask as soon as any group is seen.
		task.setTaskType("commonTask");
        for (Object object : assignableList) 
        {
            assignableId = ((Assignable)object).getAssignableId();
            
            //是否工作组.
            if (((Assignable)object).isGroup()) 
            {                
            	task.setTaskType("commonGroupTask");
            	params.put("agencyId", agencyId);
        		params.put("departmentId", departmentId);
            	
            	//获取工作组成员信息.
        		params.put("groupId", assignableId);
            	
            	//增加indentity links
        		params.put("businessType", businessType);
        		params.put("conn", WorkflowFacade.getConnection());
            	
            	logger.info("submitter:" + task.getApplicationUser() + ";isExclude submitter:" + ((Assignable)object).isExclude());
                //为工作组中的每个用户添加identity links
                if (((Assignable)object).isExclude()) 
                {
                	 //添加用户.
    	            List users = WorkflowQueryAdapter.getInstance().getUserListByGroupId(params);
    	            for (Object user : users) 
    	            {
    	            	candidate = (String)(((Map)user).get("CODE"));
    	                if (!task.getApplicationUser().equals(candidate)) 
                		{
                			logger.info("participant:" + candidate);
                			task.addCandidateUser(candidate);
                		}
                		else
                		{
                			usercode = candidate;
                		}
    	            }
                }
                else 
                {
                	// Without exclusion the whole group becomes one candidate group.
                	task.addCandidateGroup(assignableId);
                }
                
                params.put("groupId", assignableId);
            	// Agent lookups run for every assignable, and only the last result stays in
            	// agentId.
            	agentId = authorizedManagement.getAgentIdByGroupId(params);
            }
            else
            {
            	// The condition reduces to: the entry is excluded and equals the task's
            	// application user. Only then is it held back in usercode; otherwise the code
            	// becomes a candidate user.
            	if ((((Assignable)object).isExclude()) && 
            			(!(((Assignable)object).isExclude()) || 
            					task.getApplicationUser().equals(assignableId)))
            	{
            		usercode = assignableId;
            	}
            	else
            	{
            		logger.info("submitter:" + task.getApplicationUser() + ";isExclude submitter:" + ((Assignable)object).isExclude());
            		logger.info("participant:" + assignableId);
            		task.addCandidateUser(assignableId);
            	}
            	
            	params.put("userCode", assignableId);
            	agentId = authorizedManagement.getAuths(params);
            }
        }    
        if(StringUtils.isNotEmpty(agentId)) {
        	task.setAgentId(agentId);
        }
        // If every candidate was held back, for example a single excluded entry equal to the
        // submitter, the held-back user becomes the candidate so the task still has a participant.
        if(task.getAllParticipants() != null && task.getAllParticipants().isEmpty()) {
        	task.addCandidateUser(usercode);
        }
    }

    /**
     * 参与者规则返回的Participant转为Assignable：类型1（组）、2（岗位）为组，其余为用户。
     */
    private List toAssignables(List participants)
    {
        List assignables = new ArrayList();
        for (Object object : participants)
        {
            Participant participant = (Participant)object;
            // For example, a participant of type 2 becomes a group Assignable and one of type 3 a
            // user, both stamped with the current agencyId and departmentId fields.
            boolean group = "1".equals(participant.getType()) || "2".equals(participant.getType());
            assignables.add(new Assignable(participant.getCode(), group, agencyId, departmentId));
        }
        return assignables;
    }

    /**
     * 根据规则编码，获得规则对应的实现类。
     * @param ruleCode 规则编码。
     * @return 规则实现类名。
     */
    private String findParticipantRuleClassName(String ruleCode) throws Exception
    {
        String className = null;
        
        // 单引号转义，避免拼接SQL时被注入
        Map rule = SqlUtils.selectOne("select code,name,class_name from JBPM4_EXT_RULE where code = '" 
                + StringUtils.replace(ruleCode, "'", "''") + "'", WorkflowFacade.getConnection());
        // An unknown code returns null, which both callers treat as having no rule class; the
        // column is read under the upper-case key CLASS_NAME.
        if (null != rule) 
        {
            className = (String)rule.get("CLASS_NAME");
        }
        
        return className;
    }
}
