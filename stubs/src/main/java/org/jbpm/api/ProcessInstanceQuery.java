/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.api;

import java.util.List;

public interface ProcessInstanceQuery {

	ProcessInstanceQuery processInstanceId(String processInstanceId);

	ProcessInstanceQuery processDefinitionId(String processDefinitionId);

	List<ProcessInstance> list();

	ProcessInstance uniqueResult();
}
