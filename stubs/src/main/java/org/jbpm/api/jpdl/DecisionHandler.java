/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.api.jpdl;

import java.io.Serializable;

import org.jbpm.api.model.OpenExecution;

/** Class named by a jPDL decision's handler element: returns the name of the transition to take. */
public interface DecisionHandler extends Serializable {

	String decide(OpenExecution execution);
}
