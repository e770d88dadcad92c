/*
 * Single factory that creates workflow service implementations by reflection from class names in
 * the "workflow" resource bundle. Each service except the dynamic task service is cached by key in
 * a concurrent map after its first creation. The dynamic task service is created anew on every
 * call. A configured class that cannot be found yields null, and other creation failures raise a
 * WorkflowException.
 */
package com.altedex.widgets.workflow.factory.impl;

import com.altedex.widgets.workflow.articulated.IArticulatedProcess;
import com.altedex.widgets.workflow.authorization.IAuthorizedManagement;
import com.altedex.widgets.workflow.exception.WorkflowException;
import com.altedex.widgets.workflow.factory.ServiceFactory;
import com.altedex.widgets.workflow.participantrule.IParticipantRule;
import com.altedex.widgets.workflow.service.IDeployService;
import com.altedex.widgets.workflow.service.IDynamicTaskService;
import com.altedex.widgets.workflow.service.IRegulationService;
import com.altedex.widgets.workflow.service.ITaskMessageService;
import com.altedex.widgets.workflow.service.IWorkflowQueryService;
import com.altedex.widgets.workflow.service.IWorkflowService;
import com.altedex.widgets.workflow.utils.ConstantUtil;

import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * 服务接口工厂的实现：实现类名取自workflow.properties中ConstantUtil的各服务键。
 * The factory exists before any service is made, and each service is made on its first request,
 * so the services may ask the factory for each other in their static initialisers.
 */
public class ServiceFactoryImpl implements ServiceFactory {

	private static final Logger logger = Logger.getLogger(ServiceFactoryImpl.class.getName());

	/**
	 * Created once during class initialisation; getServiceFactory always returns this same
	 * instance.
	 */
	private static final ServiceFactory serviceFactory = new ServiceFactoryImpl();

	/**
	 * ConcurrentHashMap rejects null values, which is why getService stores only services that
	 * were created.
	 */
	private final Map<String, Object> services = new ConcurrentHashMap<String, Object>();

	public static ServiceFactory getServiceFactory() {
		return serviceFactory;
	}

	public IWorkflowService getWorkflowService() {
		return (IWorkflowService) getService(ConstantUtil.WORKFLOW_OPERATTION_SERVICE);
	}

	public IRegulationService getRegulationService() {
		return (IRegulationService) getService(ConstantUtil.WORKFLOW_REGULATION_SERVICE);
	}

	/** A new instance on every call: the implementations keep the state of one assignment in fields. */
	public IDynamicTaskService getDynamicTaskService() {
		return (IDynamicTaskService) createService(ConstantUtil.WORKFLOW_DYNAMIC_TASK_SERVICE);
	}

	public IDeployService getDeployService() {
		return (IDeployService) getService(ConstantUtil.WORKFLOW_DEPLOY_SERVICE);
	}

	public IWorkflowQueryService getWorkflowQueryService() {
		return (IWorkflowQueryService) getService(ConstantUtil.WORKFLOW_QUERY_SERVICE);
	}

	public ITaskMessageService getTaskMessageService() {
		return (ITaskMessageService) getService(ConstantUtil.WORKFLOW_MESSAGE_SERVICE);
	}

	public IAuthorizedManagement getAuthorizedManagement() {
		return (IAuthorizedManagement) getService(ConstantUtil.WORKFLOW_AUTH_SERVICE);
	}

	public IArticulatedProcess getArticulatedProcess() {
		return (IArticulatedProcess) getService(ConstantUtil.WORKFLOW_ARTICULATED_SERVICE);
	}

	public IParticipantRule getParticipantRule() {
		return (IParticipantRule) getService(ConstantUtil.WORKFLOW_PARTICIPANTRULE_SERVICE);
	}

	private Object getService(String key) {
		Object service = services.get(key);
		if (service == null) {
			service = createService(key);
			// A service whose class is missing is not cached, so each later call tries again, logs
			// again and returns null to its caller.
			if (service != null) {
				services.put(key, service);
			}
		}
		return service;
	}

	/** Null, with an error logged, when the configured class is not in the build. */
	private static Object createService(String key) {
		// The lookup sits outside the try, so a missing key throws MissingResourceException
		// unwrapped; trim lets a value with trailing spaces still name the class.
		String className = ResourceBundle.getBundle("workflow").getString(key).trim();
		try {
			// Needs a public no-argument constructor; any other failure here becomes
			// WorkflowException "1005".
			return Class.forName(className).newInstance();
		} catch (ClassNotFoundException e) {
			logger.error("工作流服务" + key + "的实现类" + className + "不存在");
			return null;
		} catch (Exception e) {
			throw new WorkflowException(e, "1005", "创建工作流服务" + className + "失败");
		}
	}
}
