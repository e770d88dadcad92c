/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.jpdl.internal.activity;

import java.util.Collection;

import org.hibernate.Session;
import org.jbpm.api.JbpmException;
import org.jbpm.api.task.AssignmentHandler;
import org.jbpm.pvm.internal.el.Expression;
import org.jbpm.pvm.internal.env.EnvironmentImpl;
import org.jbpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import org.jbpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import org.jbpm.pvm.internal.history.model.HistoryTaskImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.task.TaskDefinitionImpl;
import org.jbpm.pvm.internal.task.TaskImpl;

/**
 * jPDL task: creates and saves the task, assigns it (assignee, candidate-users, candidate-groups,
 * then the assignment handler with its injected fields), records its history; the execution then
 * waits until the task is completed.
 */
public class TaskActivity extends JpdlActivity {

	private final TaskDefinitionImpl taskDefinition;

	public TaskActivity(TaskDefinitionImpl taskDefinition) {
		this.taskDefinition = taskDefinition;
	}

	public TaskDefinitionImpl getTaskDefinition() {
		return taskDefinition;
	}

	public void execute(ExecutionImpl execution) {
		Session session = EnvironmentImpl.getCurrentSession();
		ExecutionImpl processInstance = execution.getProcessInstance();
		HistoryProcessInstanceImpl historyProcessInstance = (HistoryProcessInstanceImpl) session.get(
				HistoryProcessInstanceImpl.class, processInstance.getDbid());
		TaskImpl task = new TaskImpl();
		task.setName(taskDefinition.getName());
		task.setActivityName(activity.getName());
		task.setExecution(execution);
		task.setProcessInstance(processInstance);
		task.setTaskDefinition(taskDefinition);
		task.setHistoryProcessInstance(historyProcessInstance);
		session.save(task);

		// This stub assigns only from the definition's assignee, candidate expressions and
		// handler; jPDL 4 tasks can also be assigned through a swimlane.
		Object assignee = Expression.evaluate(taskDefinition.getAssigneeExpression(), execution);
		if (assignee != null) {
			task.setAssignee(assignee.toString());
		}
		for (Object user : list(Expression.evaluate(taskDefinition.getCandidateUsersExpression(), execution))) {
			task.addCandidateUser(user.toString());
		}
		for (Object group : list(Expression.evaluate(taskDefinition.getCandidateGroupsExpression(), execution))) {
			task.addCandidateGroup(group.toString());
		}
		if (taskDefinition.getAssignmentHandlerReference() != null) {
			AssignmentHandler handler = (AssignmentHandler) taskDefinition.getAssignmentHandlerReference().getObject();
			try {
				handler.assign(task, execution);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new JbpmException("assignment handler " + handler.getClass().getName() + " failed: " + e.getMessage(), e);
			}
		}
		HistoryTaskImpl historyTask = new HistoryTaskImpl(task);
		historyTask.setHistoryProcessInstance(historyProcessInstance);
		session.save(historyTask);
		// Nothing after this puts the execution in a wait state, whereas jBPM 4's TaskActivity
		// ends execute with execution.waitForSignal().
		session.save(new HistoryActivityInstanceImpl(processInstance.getDbid(), "task", execution.getId(), activity.getName(),
				Long.valueOf(task.getDbid()), task.getCreateTime()));
	}

	/** A comma separated text or a collection, as items. */
	static Collection<?> list(Object value) {
		if (value == null) {
			return java.util.Collections.emptyList();
		}
		if (value instanceof Collection) {
			return (Collection<?>) value;
		}
		if (value instanceof Object[]) {
			return java.util.Arrays.asList((Object[]) value);
		}
		java.util.List<String> items = new java.util.ArrayList<String>();
		for (String item : value.toString().split(",")) {
			if (item.trim().length() > 0) {
				items.add(item.trim());
			}
		}
		return items;
	}
}
