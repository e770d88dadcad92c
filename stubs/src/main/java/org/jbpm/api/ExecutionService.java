/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.api;

import java.util.Map;

/**
 * Part of jBPM 4's ExecutionService only: signalExecutionById and getVariable are absent.
 */
public interface ExecutionService {

	ProcessInstance startProcessInstanceById(String processDefinitionId, Map<String, ?> variables);

	ProcessInstance startProcessInstanceByKey(String processDefinitionKey, Map<String, ?> variables);

	ProcessInstance findProcessInstanceById(String processInstanceId);

	Execution findExecutionById(String executionId);

	ProcessInstanceQuery createProcessInstanceQuery();

	void endProcessInstance(String processInstanceId, String state);

	void deleteProcessInstance(String processInstanceId);

	void deleteProcessInstanceCascade(String processInstanceId);

	void setVariable(String executionId, String name, Object value);
}
