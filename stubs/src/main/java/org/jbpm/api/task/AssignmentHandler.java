/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.api.task;

import java.io.Serializable;

import org.jbpm.api.model.OpenExecution;

public interface AssignmentHandler extends Serializable {

	void assign(Assignable assignable, OpenExecution execution) throws Exception;
}
