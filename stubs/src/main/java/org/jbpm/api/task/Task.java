/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.api.task;

public interface Task {

	String getId();

	String getName();

	String getAssignee();

	String getExecutionId();
}
