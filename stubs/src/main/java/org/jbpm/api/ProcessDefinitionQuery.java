/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.api;

import java.util.List;

public interface ProcessDefinitionQuery {

	ProcessDefinitionQuery processDefinitionId(String processDefinitionId);

	ProcessDefinitionQuery processDefinitionKey(String key);

	ProcessDefinitionQuery deploymentId(String deploymentId);

	/** Orders by version (the only order the callers use, as "versionProperty.longValue"). */
	ProcessDefinitionQuery orderDesc(String property);

	ProcessDefinitionQuery page(int firstResult, int maxResults);

	List<ProcessDefinition> list();

	ProcessDefinition uniqueResult();
}
