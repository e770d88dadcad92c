/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.api;

public interface ProcessEngine {

	RepositoryService getRepositoryService();

	ExecutionService getExecutionService();

	TaskService getTaskService();

	HistoryService getHistoryService();

	ManagementService getManagementService();

	IdentityService getIdentityService();
}
