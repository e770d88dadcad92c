/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.api.model;

import org.jbpm.api.ProcessInstance;

public interface OpenProcessInstance extends OpenExecution, ProcessInstance {
}
