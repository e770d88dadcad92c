/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jbpm.api.JbpmException;
import org.jbpm.api.ProcessDefinition;
import org.jbpm.pvm.internal.task.TaskDefinitionImpl;
import org.jbpm.pvm.internal.wire.usercode.UserCodeReference;

/** A parsed jPDL process; one object per deployed definition, shared by all its instances. */
public class ProcessDefinitionImpl implements ProcessDefinition {

	private String id;
	private String name;
	private String key;
	private int version;
	private String deploymentId;
	private boolean suspended;
	private ActivityImpl initial;
	private final Map<String, ActivityImpl> activities = new LinkedHashMap<String, ActivityImpl>();
	private final Map<String, TaskDefinitionImpl> taskDefinitions = new HashMap<String, TaskDefinitionImpl>();
	private final Map<String, List<UserCodeReference>> listeners = new HashMap<String, List<UserCodeReference>>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getDeploymentId() {
		return deploymentId;
	}

	public void setDeploymentId(String deploymentId) {
		this.deploymentId = deploymentId;
	}

	public boolean isSuspended() {
		return suspended;
	}

	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}

	public ActivityImpl getInitial() {
		return initial;
	}

	public ActivityImpl createActivity(String activityName, String type) {
		if (activities.containsKey(activityName)) {
			throw new JbpmException("duplicate activity name " + activityName + " in process " + name);
		}
		ActivityImpl activity = new ActivityImpl(this, activityName, type);
		activities.put(activityName, activity);
		if ("start".equals(type) && initial == null) {
			initial = activity;
		}
		return activity;
	}

	public ActivityImpl findActivity(String activityName) {
		// Looks only among the top-level activities, while jBPM 4 also searches activities nested
		// in composite activities.
		return activityName == null ? null : activities.get(activityName);
	}

	public ActivityImpl getActivity(String activityName) {
		return findActivity(activityName);
	}

	public List getActivities() {
		return new ArrayList<ActivityImpl>(activities.values());
	}

	/** Points a parsed transition at the activity named in its "to" attribute. */
	public void connect(TransitionImpl transition, String to) {
		ActivityImpl destination = findActivity(to);
		if (destination == null) {
			throw new JbpmException("transition " + transition.getName() + " goes to unknown activity " + to);
		}
		transition.setDestination(destination);
		destination.addIncomingTransition(transition);
	}

	public void addTaskDefinition(TaskDefinitionImpl taskDefinition) {
		taskDefinitions.put(taskDefinition.getName(), taskDefinition);
	}

	public TaskDefinitionImpl getTaskDefinition(String taskName) {
		return taskDefinitions.get(taskName);
	}

	/** Process event listeners by event name ("start", "end"). */
	public List<UserCodeReference> getListeners(String event) {
		List<UserCodeReference> list = listeners.get(event);
		if (list == null) {
			list = new ArrayList<UserCodeReference>();
			listeners.put(event, list);
		}
		return list;
	}
}
