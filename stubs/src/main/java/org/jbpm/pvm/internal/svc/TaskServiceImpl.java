/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.svc;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.Session;
import org.jbpm.api.JbpmException;
import org.jbpm.api.TaskQuery;
import org.jbpm.api.TaskService;
import org.jbpm.api.task.Task;
import org.jbpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import org.jbpm.pvm.internal.history.model.HistoryCommentImpl;
import org.jbpm.pvm.internal.history.model.HistoryTaskImpl;
import org.jbpm.pvm.internal.model.ActivityImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.TransitionImpl;
import org.jbpm.pvm.internal.processengine.Command;
import org.jbpm.pvm.internal.processengine.ProcessEngineImpl;
import org.jbpm.pvm.internal.task.TaskImpl;
import org.jbpm.pvm.internal.util.Clock;

/** Task operations. Task variables are the variables of the task's execution. */
public class TaskServiceImpl implements TaskService {

	private final ProcessEngineImpl engine;

	public TaskServiceImpl(ProcessEngineImpl engine) {
		this.engine = engine;
	}

	public Task getTask(final String taskId) {
		return engine.execute(new Command<Task>() {
			public Task execute(Session session) {
				return (Task) session.get(TaskImpl.class, Long.valueOf(taskId));
			}
		});
	}

	public TaskQuery createTaskQuery() {
		return new TaskQueryImpl();
	}

	public void completeTask(String taskId, String outcome) {
		completeTask(taskId, outcome, null);
	}

	public void completeTask(String taskId, Map<String, ?> variables) {
		completeTask(taskId, null, variables);
	}

	/**
	 * Sets the variables, closes the task's history (state "completed", outcome, the acting agent
	 * from variable taskAgent), removes the task and moves its execution over the outcome
	 * transition (the default one when null). A countersign vote (a sub-task) is only removed; it
	 * stays in the set of its super task, which counts the votes still open when loaded.
	 */
	public void completeTask(final String taskId, final String outcome, final Map<String, ?> variables) {
		engine.execute(new Command<Object>() {
			public Object execute(Session session) {
				TaskImpl task = existingTask(session, taskId);
				ExecutionImpl execution = executionOf(task);
				if (variables != null && execution != null) {
					execution.setVariables(variables);
				}
				if (task.getSuperTask() != null) {
					session.delete(task);
					return null;
				}
				ActivityImpl activity = execution == null ? null : execution.getActivity();
				TransitionImpl transition = null;
				if (activity != null) {
					transition = outcome == null ? activity.getDefaultOutgoingTransition() : activity.getOutgoingTransition(outcome);
					if (outcome != null && transition == null) {
						throw new JbpmException("No transition named '" + outcome + "' from activity " + activity.getName());
					}
				}
				String transitionName = transition != null ? transition.getName() : outcome;
				Date now = Clock.getTime();
				HistoryTaskImpl history = (HistoryTaskImpl) session.get(HistoryTaskImpl.class, task.getDbid());
				if (history != null) {
					history.copyBusinessFields(task);
					history.setState("completed");
					history.setEndTime(now);
					history.setOutcome(transitionName);
					Object agent = variables == null ? null : variables.get("taskAgent");
					history.setAgentId(agent == null || "".equals(agent) ? null : agent.toString());
				}
				List<HistoryActivityInstanceImpl> passages = session.createQuery("from "
						+ HistoryActivityInstanceImpl.class.getName() + " h where h.historyTaskDbid = :t and h.endTime is null")
						.setLong("t", task.getDbid()).list();
				for (HistoryActivityInstanceImpl passage : passages) {
					passage.end(transitionName, now);
				}
				for (TaskImpl subTask : new ArrayList<TaskImpl>(task.getSubTasks())) {
					if (session.contains(subTask)) {
						session.delete(subTask);
					}
				}
				task.getSubTasks().clear();
				session.delete(task);
				if (transition != null) {
					execution.take(transition);
				}
				return null;
			}
		});
	}

	public void takeTask(final String taskId, final String userId) {
		engine.execute(new Command<Object>() {
			public Object execute(Session session) {
				TaskImpl task = existingTask(session, taskId);
				if (task.getAssignee() != null && !task.getAssignee().equals(userId)) {
					throw new JbpmException("task " + taskId + " is already taken by " + task.getAssignee());
				}
				task.setAssignee(userId);
				return null;
			}
		});
	}

	public void assignTask(final String taskId, final String userId) {
		engine.execute(new Command<Object>() {
			public Object execute(Session session) {
				existingTask(session, taskId).setAssignee(userId);
				return null;
			}
		});
	}

	/** Adds a comment to the task's history record; works also after the task is completed. */
	public void addTaskComment(final String taskId, final String message) {
		engine.execute(new Command<Object>() {
			public Object execute(Session session) {
				HistoryTaskImpl history = (HistoryTaskImpl) session.get(HistoryTaskImpl.class, Long.valueOf(taskId));
				if (history == null) {
					throw new JbpmException("task " + taskId + " doesn't exist");
				}
				TaskImpl task = (TaskImpl) session.get(TaskImpl.class, Long.valueOf(taskId));
				// The comment's user is the task's current assignee, or null once the task has
				// been completed and deleted. jBPM records the authenticated user instead.
				HistoryCommentImpl comment = new HistoryCommentImpl(history, task == null ? null : task.getAssignee(),
						message, Clock.getTime());
				session.save(comment);
				history.addDetail(comment);
				return null;
			}
		});
	}

	public Set<String> getOutcomes(String taskId) {
		Set<String> outcomes = new LinkedHashSet<String>();
		List transitions = getOutcomesDup(taskId);
		if (transitions != null) {
			for (Object transition : transitions) {
				outcomes.add(((TransitionImpl) transition).getName());
			}
		}
		return outcomes;
	}

	public List getOutcomesDup(final String taskId) {
		return engine.execute(new Command<List>() {
			public List execute(Session session) {
				TaskImpl task = existingTask(session, taskId);
				ExecutionImpl execution = executionOf(task);
				ActivityImpl activity = execution == null ? null : execution.getActivity();
				if (activity == null && task.getProcessInstance() != null) {
					activity = task.getProcessInstance().getProcessDefinition().findActivity(task.getActivityName());
				}
				return activity == null ? null : new ArrayList<TransitionImpl>(activity.getOutgoingTransitions());
			}
		});
	}

	public Object getVariable(String taskId, String variableName) {
		return getVariables(taskId).get(variableName);
	}

	public Set<String> getVariableNames(String taskId) {
		return new LinkedHashSet<String>(getVariables(taskId).keySet());
	}

	public Map<String, Object> getVariables(String taskId, Set<String> variableNames) {
		Map<String, Object> all = getVariables(taskId);
		Map<String, Object> result = new HashMap<String, Object>();
		for (String name : variableNames) {
			if (all.containsKey(name)) {
				result.put(name, all.get(name));
			}
		}
		return result;
	}

	private Map<String, Object> getVariables(final String taskId) {
		return engine.execute(new Command<Map<String, Object>>() {
			public Map<String, Object> execute(Session session) {
				ExecutionImpl execution = executionOf(existingTask(session, taskId));
				return execution == null ? new HashMap<String, Object>() : execution.getVariables();
			}
		});
	}

	public void setVariables(final String taskId, final Map<String, ?> variables) {
		engine.execute(new Command<Object>() {
			public Object execute(Session session) {
				ExecutionImpl execution = executionOf(existingTask(session, taskId));
				if (execution == null) {
					throw new JbpmException("task " + taskId + " has no execution");
				}
				execution.setVariables(variables);
				return null;
			}
		});
	}

	private static TaskImpl existingTask(Session session, String taskId) {
		TaskImpl task = (TaskImpl) session.get(TaskImpl.class, Long.valueOf(taskId));
		if (task == null) {
			throw new JbpmException("task " + taskId + " doesn't exist");
		}
		return task;
	}

	private static ExecutionImpl executionOf(TaskImpl task) {
		return task.getExecution() != null ? task.getExecution() : task.getProcessInstance();
	}

	class TaskQueryImpl implements TaskQuery {

		private String processInstanceId;
		private String executionId;

		public TaskQuery processInstanceId(String processInstanceId) {
			this.processInstanceId = processInstanceId;
			return this;
		}

		public TaskQuery executionId(String executionId) {
			this.executionId = executionId;
			return this;
		}

		public List<Task> list() {
			return engine.execute(new Command<List<Task>>() {
				public List<Task> execute(Session session) {
					StringBuilder hql = new StringBuilder("select t from " + TaskImpl.class.getName() + " t where 1 = 1");
					if (processInstanceId != null) {
						hql.append(" and t.processInstance.id = :pi");
					}
					if (executionId != null) {
						hql.append(" and t.executionId = :e");
					}
					Query query = session.createQuery(hql.append(" order by t.dbid").toString());
					if (processInstanceId != null) {
						query.setParameter("pi", processInstanceId);
					}
					if (executionId != null) {
						query.setParameter("e", executionId);
					}
					return query.list();
				}
			});
		}

		public Task uniqueResult() {
			List<Task> result = list();
			if (result.size() > 1) {
				throw new JbpmException("task query has " + result.size() + " results, expected one");
			}
			return result.isEmpty() ? null : result.get(0);
		}
	}
}
