/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.api;

public interface RepositoryService {

	NewDeployment createDeployment();

	ProcessDefinitionQuery createProcessDefinitionQuery();

	void suspendDeployment(String deploymentId);

	void resumeDeployment(String deploymentId);

	void deleteDeploymentCascade(String deploymentId);
}
