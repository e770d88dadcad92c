/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.model;

import java.util.ArrayList;
import java.util.List;

import org.jbpm.api.model.Transition;
import org.jbpm.pvm.internal.wire.usercode.UserCodeReference;

/** A jPDL transition, with this program's pass flag ("true" approves, "false" sends back) and display label. */
public class TransitionImpl implements Transition {

	private String name;
	private String pass;
	private String activityName;
	private String condition;
	private ActivityImpl source;
	private ActivityImpl destination;
	private final List<UserCodeReference> listeners = new ArrayList<UserCodeReference>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	/** The label shown for this transition (jPDL attribute activity-name), else its name. */
	public String getActivityName() {
		return activityName != null ? activityName : name;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public ActivityImpl getSource() {
		return source;
	}

	public void setSource(ActivityImpl source) {
		this.source = source;
	}

	public ActivityImpl getDestination() {
		return destination;
	}

	public void setDestination(ActivityImpl destination) {
		this.destination = destination;
	}

	/** Event listeners run when the transition is taken. */
	public List<UserCodeReference> getListeners() {
		return listeners;
	}
}
