/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.api.model;

import java.util.Map;

import org.jbpm.api.Execution;

public interface OpenExecution extends Execution {

	/** All variables visible from this execution (its own and its parents'). */
	Map<String, Object> getVariables();
}
