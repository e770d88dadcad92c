/*
 * Builds one jBPM 4 process engine over a given Hibernate SessionFactory and publishes it, its six
 * services and an environment factory in static fields that the getters return. init must run
 * before any getter is used, since every field stays null until then; WorkflowFacade opens
 * per-thread environments from the environment factory. copyVariablesToTask is a helper for
 * subclasses that stamps business data taken from process variables onto a task.
 */
package com.altedex.widgets.workflow.service;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang.SerializationUtils;
import org.hibernate.SessionFactory;
import org.jbpm.api.Configuration;
import org.jbpm.api.ExecutionService;
import org.jbpm.api.HistoryService;
import org.jbpm.api.IdentityService;
import org.jbpm.api.ManagementService;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.RepositoryService;
import org.jbpm.api.TaskService;
import org.jbpm.pvm.internal.env.EnvironmentFactory;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.task.TaskImpl;

public class JbpmServiceSupport {
	
	//公共服务参数
	public static ProcessEngine processEngine;
	public static RepositoryService repositoryService;
	public static ExecutionService executionService;
	public static TaskService taskService;
	public static HistoryService historyService;
	public static ManagementService managementService;
	public static IdentityService identityService;
	
	//上下文环境
	public static EnvironmentFactory environmentFactory;
	
	/**
	 * Calling init again builds a new engine and replaces every static field; synchronized keeps
	 * two concurrent calls from interleaving their assignments.
	 */
	public synchronized static void init(SessionFactory sessionFactory) {
		Configuration conf = null;
		conf = new Configuration();
		conf.setHibernateSessionFactory(sessionFactory);
		/**
		 * 创建流程图引擎对象
		 */
		processEngine = conf.buildProcessEngine();
		/**
		 * 获取系列服务
		 */
		repositoryService = processEngine.getRepositoryService();
		executionService = processEngine.getExecutionService();
		taskService = processEngine.getTaskService();
		historyService = processEngine.getHistoryService();
		managementService = processEngine.getManagementService();
		identityService = processEngine.getIdentityService();
		
		//初始化上下文
		initEnvironment();
	}
	

	/**
	 * Closes only the given factory and ignores null; the static engine and services stay set.
	 */
	public void destroyResource(SessionFactory sessionFactory) {

		if (null != sessionFactory) {
			sessionFactory.close();
		}

	}
	
	/**
	 * 环境初始化工具
	 */
	private synchronized static void initEnvironment() {
		// Casts the engine itself to EnvironmentFactory, so an engine that does not implement that
		// interface would throw ClassCastException here.
		environmentFactory = (EnvironmentFactory) processEngine;
	}
	
	
	public static ProcessEngine getProcessEngine() {
		return processEngine;
	}

	public static RepositoryService getRepositoryService() {
		return repositoryService;
	}

	public static ExecutionService getExecutionService() {
		return executionService;
	}

	public static TaskService getTaskService() {
		return taskService;
	}

	public static HistoryService getHistoryService() {
		return historyService;
	}

	public static ManagementService getManagementService() {
		return managementService;
	}

	public static IdentityService getIdentityService() {
		return identityService;
	}
	
	public static EnvironmentFactory getEnvironmentFactory() {
		return environmentFactory;
	}
	
	
	
	/**
	 * 拷贝流程变量到任务中
	 * @param variables
	 * @param task
	 */
	protected void copyVariablesToTask(Map variables, TaskImpl task) {
		
		// variables must be non-null. The submitter code is stored as found, possibly null, while
		// each business field below falls back to an empty string when absent; any present value
		// must be a String or the cast throws.
		String applicationUserCode = (String) variables.get("submituser");
		
		String businessType = null;
		if(variables.get("businessType") == null) {
			businessType ="";
		} else {
			businessType  = (String) variables.get("businessType");
		}
		
		String businessName = null;
		if(variables.get("businessName") == null) {
			businessName ="";
		} else {
			businessName  = (String) variables.get("businessName");
		}
		
		//办件单号
		String businessSN = null;
		if(variables.get("businessSN") == null) {
			businessSN ="";
		} else {
			businessSN  = (String) variables.get("businessSN");
		}
		
		String businessRecordId = null;
		if(variables.get("businessRecordId") == null) {
			businessRecordId ="";
		} else {
			businessRecordId  = (String) variables.get("businessRecordId");
		}
		
		String businessMoney = null;
		// The business money is read from the key money, not businessMoney.
		if(variables.get("money") == null) {
			businessMoney ="";
		} else {
			businessMoney  = (String) variables.get("money");
		}
		
		String agencyId = null;
		if(variables.get("agencyId") == null) {
			agencyId ="";
		} else {
			agencyId  = (String) variables.get("agencyId");
		}
		
		String departmentId = null;
		if(variables.get("departmentId") == null) {
			departmentId ="";
		} else {
			departmentId  = (String) variables.get("departmentId");
		}
		
		byte[] workflowObject = null;
		// When present, the object is serialized to bytes with commons-lang, so it must implement
		// Serializable; when absent the task gets null.
		Object obj = variables.get("workflowObject");
		if(obj != null) {
			//传递 workflowObject 到当前流程节点，供后面的流程节点使用
			workflowObject = SerializationUtils.serialize((Serializable) obj);
		}
		
		task.setApplicationUser(applicationUserCode);
		task.setBusinessType(businessType);
		task.setBusinessName(businessName);
		task.setBusinessSN(businessSN);
		task.setBusinessRecordId(businessRecordId);
		task.setBusinessMoney(businessMoney);
		task.setAgencyId(agencyId);
		task.setDepartmentId(departmentId);
		task.setWorkflowObject(workflowObject);
		
		// The execution ID points at the calling side for a subprocess: a subprocess whose super
		// execution has a parent stores that parent's ID, one whose super execution has no parent
		// stores the super execution's ID, and a top-level instance stores its own ID.
		ExecutionImpl processInstance = task.getProcessInstance();
		ExecutionImpl superExit = processInstance.getSuperProcessExecution();
		if (null != superExit) {
			ExecutionImpl parentExit = superExit.getParent();
			if (null != parentExit) {
				task.setExeId(parentExit.getId());
			} else {
				task.setExeId(superExit.getId());
			}
		} else {
			task.setExeId(processInstance.getId());
		}
	}
	
}
