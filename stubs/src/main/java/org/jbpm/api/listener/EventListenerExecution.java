/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.api.listener;

import org.jbpm.api.model.OpenExecution;
import org.jbpm.api.model.OpenProcessInstance;

public interface EventListenerExecution extends OpenExecution {

	Object getVariable(String key);

	void setVariable(String key, Object value);

	OpenProcessInstance getProcessInstance();
}
