/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.model.Activity;
import org.jbpm.pvm.internal.wire.usercode.UserCodeReference;

/** One node of a process definition (start, task, decision, fork, join, foreach, sub-process, end). */
public class ActivityImpl implements Activity {

	private String name;
	private String type;
	private ProcessDefinitionImpl processDefinition;
	private ActivityBehaviour activityBehaviour;
	private final List<TransitionImpl> outgoingTransitions = new ArrayList<TransitionImpl>();
	private final List<TransitionImpl> incomingTransitions = new ArrayList<TransitionImpl>();
	private final Map<String, List<UserCodeReference>> listeners = new HashMap<String, List<UserCodeReference>>();

	public ActivityImpl(ProcessDefinitionImpl processDefinition, String name, String type) {
		this.processDefinition = processDefinition;
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public ProcessDefinitionImpl getProcessDefinition() {
		return processDefinition;
	}

	public ActivityBehaviour getActivityBehaviour() {
		return activityBehaviour;
	}

	public void setActivityBehaviour(ActivityBehaviour activityBehaviour) {
		this.activityBehaviour = activityBehaviour;
	}

	public List getOutgoingTransitions() {
		return outgoingTransitions;
	}

	public List getIncomingTransitions() {
		return incomingTransitions;
	}

	public TransitionImpl getOutgoingTransition(String transitionName) {
		for (TransitionImpl transition : outgoingTransitions) {
			if (transitionName == null ? transition.getName() == null : transitionName.equals(transition.getName())) {
				return transition;
			}
		}
		return null;
	}

	/** The first outgoing transition, as in jPDL. */
	public TransitionImpl getDefaultOutgoingTransition() {
		return outgoingTransitions.isEmpty() ? null : outgoingTransitions.get(0);
	}

	/** Creates a transition leaving this activity and adds it to the outgoing transitions. */
	public TransitionImpl createOutgoingTransition() {
		TransitionImpl transition = new TransitionImpl();
		transition.setSource(this);
		outgoingTransitions.add(transition);
		return transition;
	}

	public void addOutgoingTransition(TransitionImpl transition) {
		transition.setSource(this);
		if (!outgoingTransitions.contains(transition)) {
			outgoingTransitions.add(transition);
		}
	}

	public void removeOutgoingTransition(TransitionImpl transition) {
		outgoingTransitions.remove(transition);
		if (transition.getDestination() != null) {
			transition.getDestination().incomingTransitions.remove(transition);
		}
	}

	void addIncomingTransition(TransitionImpl transition) {
		incomingTransitions.add(transition);
	}

	/** Event listeners by event name ("start" when entered, "end" when left). */
	public List<UserCodeReference> getListeners(String event) {
		List<UserCodeReference> list = listeners.get(event);
		if (list == null) {
			list = new ArrayList<UserCodeReference>();
			listeners.put(event, list);
		}
		return list;
	}
}
