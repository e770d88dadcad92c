/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.api;

import java.util.List;

import org.jbpm.api.task.Task;

public interface TaskQuery {

	TaskQuery processInstanceId(String processInstanceId);

	TaskQuery executionId(String executionId);

	List<Task> list();

	Task uniqueResult();
}
