/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.task;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.jbpm.api.task.Assignable;
import org.jbpm.api.task.Task;
import org.jbpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.model.ScopeInstanceImpl;
import org.jbpm.pvm.internal.util.Clock;

/**
 * An open task (a row of JBPM4_TASK) with the business fields this program keeps on it. Completed
 * tasks are deleted; their record lives on in HistoryTaskImpl.
 */
public class TaskImpl extends ScopeInstanceImpl implements Task, Assignable {

	public static final String STATE_OPEN = "open";
	public static final String STATE_SUSPENDED = "suspended";

	private String name;
	private String activityName;
	private String assignee;
	private String state = STATE_OPEN;
	private Date createTime;
	private String executionId;
	private ExecutionImpl execution;
	private ExecutionImpl processInstance;
	private HistoryProcessInstanceImpl historyProcessInstance;
	private String taskDefinitionName;
	private TaskImpl superTask;
	private Long superTaskDbid;
	private Set<TaskImpl> subTasks = new HashSet<TaskImpl>();
	private Set<ParticipationImpl> participations = new HashSet<ParticipationImpl>();

	private String exeId;
	private String taskType;
	private String agentId;
	private String url;
	private String assignRule;
	private String applicationUser;
	private String agencyId;
	private String departmentId;
	private String businessType;
	private String businessName;
	private String businessSN;
	private String businessRecordId;
	private String businessMoney;
	private String submitActivity;
	private byte[] workflowObject;

	public TaskImpl() {
		createTime = Clock.getTime();
	}

	public String getId() {
		return String.valueOf(dbid);
	}

	/** A new task under this one (a countersign vote); the caller fills and saves it. */
	public TaskImpl createSubTask() {
		TaskImpl subTask = new TaskImpl();
		subTask.setSuperTask(this);
		if (subTasks != null) {
			subTasks.add(subTask);
		}
		return subTask;
	}

	public void addCandidateUser(String userId) {
		participations.add(new ParticipationImpl(this, userId, null, ParticipationImpl.CANDIDATE));
	}

	public void addCandidateGroup(String groupId) {
		participations.add(new ParticipationImpl(this, null, groupId, ParticipationImpl.CANDIDATE));
	}

	public Set<ParticipationImpl> getParticipations() {
		return participations;
	}

	/** A copy of the participations, so callers may remove participants while iterating it. */
	public Set<ParticipationImpl> getAllParticipants() {
		return new HashSet<ParticipationImpl>(participations);
	}

	public void removeParticipant(ParticipationImpl participation) {
		participations.remove(participation);
	}

	public TaskDefinitionImpl getTaskDefinition() {
		ProcessDefinitionImpl definition = processInstance == null ? null : processInstance.getProcessDefinition();
		return definition == null ? null : definition.getTaskDefinition(taskDefinitionName);
	}

	public void setTaskDefinition(TaskDefinitionImpl taskDefinition) {
		taskDefinitionName = taskDefinition == null ? null : taskDefinition.getName();
	}

	public ExecutionImpl getExecution() {
		return execution;
	}

	public void setExecution(ExecutionImpl execution) {
		this.execution = execution;
		this.executionId = execution == null ? null : execution.getId();
	}

	public String getExecutionId() {
		return executionId;
	}

	public ExecutionImpl getProcessInstance() {
		return processInstance;
	}

	public void setProcessInstance(ExecutionImpl processInstance) {
		this.processInstance = processInstance;
	}

	public void setHistoryProcessInstance(HistoryProcessInstanceImpl historyProcessInstance) {
		this.historyProcessInstance = historyProcessInstance;
	}

	public TaskImpl getSuperTask() {
		return superTask;
	}

	public void setSuperTask(TaskImpl superTask) {
		this.superTask = superTask;
	}

	public void setSuperTaskDbid(Long superTaskDbid) {
		this.superTaskDbid = superTaskDbid;
	}

	public Set<TaskImpl> getSubTasks() {
		return subTasks;
	}

	public void setSubTasks(Set<TaskImpl> subTasks) {
		this.subTasks = subTasks;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getAssignee() {
		return assignee;
	}

	public void setAssignee(String assignee) {
		this.assignee = assignee;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getExeId() {
		return exeId;
	}

	public void setExeId(String exeId) {
		this.exeId = exeId;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAssignRule() {
		return assignRule;
	}

	public void setAssignRule(String assignRule) {
		this.assignRule = assignRule;
	}

	public String getApplicationUser() {
		return applicationUser;
	}

	public void setApplicationUser(String applicationUser) {
		this.applicationUser = applicationUser;
	}

	public String getAgencyId() {
		return agencyId;
	}

	public void setAgencyId(String agencyId) {
		this.agencyId = agencyId;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getBusinessSN() {
		return businessSN;
	}

	public void setBusinessSN(String businessSN) {
		this.businessSN = businessSN;
	}

	public String getBusinessRecordId() {
		return businessRecordId;
	}

	public void setBusinessRecordId(String businessRecordId) {
		this.businessRecordId = businessRecordId;
	}

	public String getBusinessMoney() {
		return businessMoney;
	}

	public void setBusinessMoney(String businessMoney) {
		this.businessMoney = businessMoney;
	}

	public String getSubmitActivity() {
		return submitActivity;
	}

	public void setSubmitActivity(String submitActivity) {
		this.submitActivity = submitActivity;
	}

	public void setWorkflowObject(byte[] workflowObject) {
		this.workflowObject = workflowObject;
	}
}
