/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jbpm.api.task.Task;

public interface TaskService {

	Task getTask(String taskId);

	TaskQuery createTaskQuery();

	void completeTask(String taskId, String outcome);

	void completeTask(String taskId, Map<String, ?> variables);

	void completeTask(String taskId, String outcome, Map<String, ?> variables);

	void takeTask(String taskId, String userId);

	void assignTask(String taskId, String userId);

	void addTaskComment(String taskId, String message);

	/** Names of the transitions leaving the task's activity. */
	Set<String> getOutcomes(String taskId);

	/** The transitions (TransitionImpl, with their pass flag) leaving the task's activity, or null when the task has none. */
	List getOutcomesDup(String taskId);

	Object getVariable(String taskId, String variableName);

	Set<String> getVariableNames(String taskId);

	Map<String, Object> getVariables(String taskId, Set<String> variableNames);

	void setVariables(String taskId, Map<String, ?> variables);
}
