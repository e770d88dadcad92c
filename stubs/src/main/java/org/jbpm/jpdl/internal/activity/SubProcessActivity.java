/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.jpdl.internal.activity;

import java.util.List;

import org.jbpm.api.JbpmException;
import org.jbpm.pvm.internal.env.EnvironmentImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.processengine.ProcessEngineImpl;
import org.jbpm.pvm.internal.repository.RepositorySessionImpl;

/**
 * jPDL sub-process: starts the latest version of the process with key sub-process-key (or the one
 * with id sub-process-id) with a copy of the variables; the calling execution waits and goes on
 * when the sub-process ends (over the transition named like the end activity, else the default).
 */
public class SubProcessActivity extends JpdlActivity {

	private final String subProcessKey;
	private final String subProcessId;

	public SubProcessActivity(String subProcessKey, String subProcessId) {
		this.subProcessKey = subProcessKey;
		this.subProcessId = subProcessId;
	}

	public String getSubProcessKey() {
		return subProcessKey;
	}

	public void execute(ExecutionImpl execution) {
		ProcessEngineImpl engine = ProcessEngineImpl.getInstance();
		ProcessDefinitionImpl definition;
		if (subProcessId != null) {
			definition = engine.findProcessDefinition(subProcessId);
		} else {
			List<ProcessDefinitionImpl> found = new RepositorySessionImpl(engine, EnvironmentImpl.getCurrentSession())
					.findProcessDefinitions(null, null, subProcessKey, true);
			definition = found.isEmpty() ? null : found.get(0);
		}
		if (definition == null) {
			throw new JbpmException("sub-process " + (subProcessId != null ? subProcessId : subProcessKey) + " is not deployed");
		}
		// All of the caller's variables are passed on; jBPM 4 passes only those named by
		// parameter-in elements.
		ExecutionImpl.startProcessInstance(definition, execution.getVariables(), execution);
	}
}
