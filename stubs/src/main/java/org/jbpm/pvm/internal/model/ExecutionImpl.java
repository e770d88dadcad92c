/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.jbpm.api.JbpmException;
import org.jbpm.api.listener.EventListener;
import org.jbpm.api.listener.EventListenerExecution;
import org.jbpm.api.model.OpenProcessInstance;
import org.jbpm.jpdl.internal.activity.JpdlActivity;
import org.jbpm.pvm.internal.env.EnvironmentImpl;
import org.jbpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import org.jbpm.pvm.internal.history.model.HistoryTaskImpl;
import org.jbpm.pvm.internal.processengine.ProcessEngineImpl;
import org.jbpm.pvm.internal.task.TaskImpl;
import org.jbpm.pvm.internal.util.Clock;
import org.jbpm.pvm.internal.wire.usercode.UserCodeReference;

/**
 * A process instance or one of its concurrent paths (a row of JBPM4_EXECUTION). It moves through
 * the activities of its definition until it waits in a task or ends; ended instances stay with
 * state "ended" until deleted.
 */
public class ExecutionImpl extends ScopeInstanceImpl implements EventListenerExecution, OpenProcessInstance {

	public static final String STATE_ACTIVE_ROOT = "active-root";
	public static final String STATE_ACTIVE_CONCURRENT = "active-concurrent";
	public static final String STATE_INACTIVE_CONCURRENT_ROOT = "inactive-concurrent-root";
	public static final String STATE_INACTIVE_JOIN = "inactive-join";
	public static final String STATE_SUSPENDED = "suspended";
	public static final String STATE_ENDED = "ended";

	private String id;
	private String processDefinitionId;
	private String activityName;
	private String state;
	private String suspendedState;
	private ExecutionImpl parent;
	private ExecutionImpl processInstance;
	private ExecutionImpl superProcessExecution;
	private ExecutionImpl subProcessInstance;
	private List<ExecutionImpl> executions = new ArrayList<ExecutionImpl>();
	private Map<String, VariableImpl> variableMap = new HashMap<String, VariableImpl>();

	// ---------------------------------------------------------------- starting

	/** Creates, saves and runs a new instance of the definition until it waits or ends. */
	public static ExecutionImpl startProcessInstance(ProcessDefinitionImpl definition, Map<String, ?> variables,
			ExecutionImpl superExecution) {
		if (definition.isSuspended()) {
			throw new JbpmException("process definition " + definition.getId() + " is suspended");
		}
		Session session = EnvironmentImpl.getCurrentSession();
		ExecutionImpl instance = new ExecutionImpl();
		instance.processDefinitionId = definition.getId();
		instance.state = STATE_ACTIVE_ROOT;
		instance.processInstance = instance;
		instance.superProcessExecution = superExecution;
		session.save(instance);
		instance.id = definition.getKey() + "." + instance.dbid;
		if (superExecution != null) {
			superExecution.subProcessInstance = instance;
		}
		session.save(new HistoryProcessInstanceImpl(instance));
		if (variables != null) {
			for (Map.Entry<String, ?> entry : variables.entrySet()) {
				instance.setVariable(entry.getKey(), entry.getValue());
			}
		}
		fire(definition.getListeners("start"), instance);
		ActivityImpl initial = definition.getInitial();
		if (initial == null) {
			throw new JbpmException("process " + definition.getId() + " has no start activity");
		}
		instance.enter(initial);
		return instance;
	}

	/** A new concurrent child of this execution (fork, foreach), saved. */
	public ExecutionImpl createExecution(String name) {
		ExecutionImpl child = new ExecutionImpl();
		child.processDefinitionId = processDefinitionId;
		child.state = STATE_ACTIVE_CONCURRENT;
		child.parent = this;
		child.processInstance = getProcessInstance();
		child.activityName = activityName;
		EnvironmentImpl.getCurrentSession().save(child);
		child.id = id + "." + (name != null ? name : "") + child.dbid;
		executions.add(child);
		return child;
	}

	// ---------------------------------------------------------------- moving

	/** Runs the activity for this execution: records where it is, fires start listeners, then the behaviour. */
	public void enter(ActivityImpl activity) {
		activityName = activity.getName();
		// Fires the start listeners and then runs the behaviour at once on this thread, while jBPM
		// 4 passes entering through atomic operations, so an activity marked async would be
		// deferred to a job there.
		fire(activity.getListeners("start"), this);
		((JpdlActivity) activity.getActivityBehaviour()).execute(this);
	}

	/** Leaves the current activity over the given transition. */
	public void take(TransitionImpl transition) {
		ActivityImpl source = transition.getSource();
		if (source != null) {
			fire(source.getListeners("end"), this);
		}
		fire(transition.getListeners(), this);
		if (transition.getDestination() == null) {
			throw new JbpmException("transition " + transition.getName() + " has no destination");
		}
		enter(transition.getDestination());
	}

	/** Leaves the current activity over the named transition (null: the default one). */
	public void signal(String transitionName) {
		ActivityImpl activity = getActivity();
		if (activity == null) {
			throw new JbpmException("execution " + id + " is not in an activity");
		}
		// Takes the transition itself, with no check that this execution is active and without
		// asking the activity's behaviour, while jBPM 4 checks the state first and hands the
		// signal to the external activity behaviour, which chooses what to do.
		TransitionImpl transition = transitionName == null ? activity.getDefaultOutgoingTransition()
				: activity.getOutgoingTransition(transitionName);
		if (transition == null) {
			throw new JbpmException("No transition named '" + transitionName + "' from activity " + activity.getName());
		}
		take(transition);
	}

	/**
	 * Ends this process instance: open tasks and concurrent paths are removed, the history row is
	 * closed, end listeners run, and a calling super process continues.
	 */
	public void end(String endState) {
		ExecutionImpl instance = getProcessInstance();
		if (instance != this) {
			instance.end(endState);
			return;
		}
		if (isEnded()) {
			return;
		}
		Session session = EnvironmentImpl.getCurrentSession();
		if (subProcessInstance != null) {
			ExecutionImpl sub = subProcessInstance;
			subProcessInstance = null;
			sub.superProcessExecution = null;
			sub.end(endState);
		}
		Date now = Clock.getTime();
		List<TaskImpl> tasks = session.createQuery("from " + TaskImpl.class.getName()
				+ " t where t.processInstance = :pi order by t.dbid desc").setParameter("pi", this).list();
		for (TaskImpl task : tasks) {
			HistoryTaskImpl historyTask = (HistoryTaskImpl) session.get(HistoryTaskImpl.class, task.getDbid());
			if (historyTask != null && !"completed".equals(historyTask.getState())) {
				historyTask.setState("obsolete");
				historyTask.setEndTime(now);
			}
			if (task.getSuperTask() != null) {
				task.getSuperTask().getSubTasks().remove(task);
			}
			session.delete(task);
		}
		session.flush();
		executions.clear();
		state = endState == null ? STATE_ENDED : endState;
		HistoryProcessInstanceImpl history = (HistoryProcessInstanceImpl) session.get(HistoryProcessInstanceImpl.class, dbid);
		if (history != null) {
			history.end(state, activityName, now);
		}
		ProcessDefinitionImpl definition = getProcessDefinition();
		fire(definition.getListeners("end"), this);
		ExecutionImpl superExecution = superProcessExecution;
		if (superExecution != null && superExecution.subProcessInstance == this) {
			superExecution.subProcessInstance = null;
			ActivityImpl callActivity = superExecution.getActivity();
			String outcome = activityName != null && callActivity != null
					&& callActivity.getOutgoingTransition(activityName) != null ? activityName : null;
			superExecution.signal(outcome);
		}
	}

	/** Runs the listeners of an event on this execution. */
	public static void fire(List<UserCodeReference> listeners, ExecutionImpl execution) {
		for (UserCodeReference reference : listeners) {
			Object listener = reference.getObject();
			try {
				((EventListener) listener).notify(execution);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new JbpmException("event listener " + listener.getClass().getName() + " failed: " + e.getMessage(), e);
			}
		}
	}

	// ---------------------------------------------------------------- suspend / resume

	public boolean isSuspended() {
		return STATE_SUSPENDED.equals(state);
	}

	/** Suspends this execution and its open tasks (they leave the to-do lists). */
	public void suspend() {
		if (isSuspended() || isEnded()) {
			return;
		}
		suspendedState = state;
		state = STATE_SUSPENDED;
		for (TaskImpl task : findTasks()) {
			task.setState(TaskImpl.STATE_SUSPENDED);
		}
	}

	public void resume() {
		if (!isSuspended()) {
			return;
		}
		state = suspendedState;
		suspendedState = null;
		for (TaskImpl task : findTasks()) {
			task.setState(TaskImpl.STATE_OPEN);
		}
	}

	private List<TaskImpl> findTasks() {
		return EnvironmentImpl.getCurrentSession().createQuery("from " + TaskImpl.class.getName()
				+ " t where t.execution = :e").setParameter("e", this).list();
	}

	// ---------------------------------------------------------------- variables

	/** The value seen from this execution: its own variable, else its parents'. */
	public Object getVariable(String key) {
		for (ExecutionImpl scope = this; scope != null; scope = scope.parent) {
			VariableImpl variable = scope.variableMap.get(key);
			if (variable != null) {
				return variable.getValue();
			}
		}
		return null;
	}

	/** Updates the variable where it is visible from here; a new one goes on the process instance. */
	public void setVariable(String key, Object value) {
		for (ExecutionImpl scope = this; scope != null; scope = scope.parent) {
			VariableImpl variable = scope.variableMap.get(key);
			if (variable != null) {
				variable.setValue(value);
				return;
			}
		}
		getProcessInstance().createLocalVariable(key, value);
	}

	/** A variable of this execution only (the foreach item of a concurrent path). */
	public void createLocalVariable(String key, Object value) {
		VariableImpl variable = variableMap.get(key);
		if (variable != null) {
			variable.setValue(value);
		} else {
			variableMap.put(key, new VariableImpl(this, key, value));
		}
	}

	public void setVariables(Map<String, ?> variables) {
		for (Map.Entry<String, ?> entry : variables.entrySet()) {
			setVariable(entry.getKey(), entry.getValue());
		}
	}

	/** All variables visible from this execution, a copy. */
	public Map<String, Object> getVariables() {
		List<ExecutionImpl> chain = new ArrayList<ExecutionImpl>();
		for (ExecutionImpl scope = this; scope != null; scope = scope.parent) {
			chain.add(0, scope);
		}
		Map<String, Object> result = new HashMap<String, Object>();
		for (ExecutionImpl scope : chain) {
			for (VariableImpl variable : scope.variableMap.values()) {
				result.put(variable.getKey(), variable.getValue());
			}
		}
		return result;
	}

	// ---------------------------------------------------------------- accessors

	public String getId() {
		return id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public boolean isEnded() {
		return STATE_ENDED.equals(state) || (processInstance == this && state != null
				&& !state.startsWith("active") && !state.startsWith("inactive") && !isSuspended());
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public ActivityImpl getActivity() {
		ProcessDefinitionImpl definition = getProcessDefinition();
		return definition == null ? null : definition.findActivity(activityName);
	}

	public String getProcessDefinitionId() {
		return processDefinitionId;
	}

	public ProcessDefinitionImpl getProcessDefinition() {
		return ProcessEngineImpl.getInstance().findProcessDefinition(processDefinitionId);
	}

	public ExecutionImpl getParent() {
		return parent;
	}

	public ExecutionImpl getProcessInstance() {
		return processInstance != null ? processInstance : this;
	}

	public ExecutionImpl getSuperProcessExecution() {
		return superProcessExecution;
	}

	public ExecutionImpl getSubProcessInstance() {
		return subProcessInstance;
	}

	public List<ExecutionImpl> getExecutions() {
		return executions;
	}
}
