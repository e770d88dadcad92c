/*
 * Deploys jBPM process definitions from several kinds of source and manages instances, suspension
 * and deployments through the inherited repository and execution services. Each deploy method
 * creates a new deployment, adds one resource or a zip of resources, and deploys it. It then
 * queries the single process definition in that deployment and returns its id and version joined
 * by a dollar sign. Instances are deleted only once ended, and suspend or resume act on the
 * deployment that owns the given definition.
 */
package com.altedex.widgets.workflow.service.impl;

import com.altedex.widgets.workflow.factory.ServiceFactory;
import com.altedex.widgets.workflow.factory.impl.ServiceFactoryImpl;
import com.altedex.widgets.workflow.service.IDeployService;
import com.altedex.widgets.workflow.service.JbpmServiceSupport;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang.StringUtils;
import org.jbpm.api.JbpmException;
import org.jbpm.api.NewDeployment;
import org.jbpm.api.ProcessDefinition;
import org.jbpm.api.ProcessInstance;

/**
 * 流程发布服务，流程部署服务。
 * 
 */
public class DeployServiceImpl extends JbpmServiceSupport implements IDeployService
{		
	/**
	 * 删除流程实例
	 * 流程未结束或实例无效时抛出异常。
	 */
	public void deleteProcessInstance(String processInstanceId)
	{
		// A null or empty id is rejected before any query.
		if (null == processInstanceId || "".equals(processInstanceId))
		{
			throw new JbpmException("不能删除无效的流程实例！");
		}
		
		ProcessInstance pi = getServiceFactory().getWorkflowQueryService().
			findProcessInstanceById(processInstanceId);
		
		// Only ended instances are deleted; a running one raises an exception instead.
		if (pi.isEnded())
		{
			// Uses the id of the loaded instance rather than the argument.
			executionService.deleteProcessInstance(pi.getId());
		}
		else
		{
			throw new JbpmException("流程还未结束！");
		}
	}	
	
	
	/**
	 * This has the same checks as deleteProcessInstance, and also removes the instance's
	 * history records.
	 */
	public void deleteProcessInstanceCascade(String processInstanceId) {
		if (null == processInstanceId || "".equals(processInstanceId))
		{
			throw new JbpmException("不能删除无效的流程实例！");
		}
		
		ProcessInstance pi = getServiceFactory().getWorkflowQueryService().
			findProcessInstanceById(processInstanceId);
		
		// Same ended-instance rule as the plain delete; only the engine call differs.
		if (pi.isEnded())
		{
			executionService.deleteProcessInstanceCascade(pi.getId());
		}
		else
		{
			throw new JbpmException("流程还未结束！");
		}
	}
	
	
	/**
	 * 删除流程定义，当前为空实现。
	 */
	public void deleteProcessDefinition(String processDefinitionName)
	{
	}
	
	/**
	 * 发布流程定义文件。
	 * @param resource 流程定义压缩包。
	 * @return 发布流程定义成功后，服务器端返回流程定义标识。
	 */
	public String deployProcessDefinition(ZipInputStream resource)
	{
		if (null == resource) 
		{
			throw new JbpmException("部署流程定义文件为空！");
		}
		
		String deploymentId = null;
		
		// Each call makes a fresh deployment, so deploying the same content twice creates a second
		// deployment.
		NewDeployment deployment = repositoryService.createDeployment();
		ProcessDefinition pd = null;
		deploymentId = deployment.addResourcesFromZipInputStream(resource).deploy();
		// uniqueResult expects the deployment to hold one process definition.
		pd = repositoryService.createProcessDefinitionQuery().deploymentId(deploymentId).uniqueResult();
		
		String processDefinitionId = pd.getId();
		int processDefinitionVersion = pd.getVersion();
		// For id leave-2 and version 2 the result is leave-2$2; callers split on the dollar sign
		// to recover both parts.
		return processDefinitionId + "$" + processDefinitionVersion;
	}
	
	/**
	 * 发布流程定义文件。
	 * @param resourceName 流程定义文件名称。
	 * @param resourceContent 流程定义文件内容。
	 * @return 发布流程定义成功后，服务器端返回流程定义标识。
	 */
	public String deployProcessDefinition(String resourceName, String resourceContent)
	{
		// Rejected only when both name and content are empty, so a single empty argument still
		// reaches the engine.
		if ((null == resourceName || "".equals(resourceName)) &&
			(null == resourceContent || "".equals(resourceContent)))
		{
			throw new JbpmException("部署流程定义文件为空！");
		}
		
		String deploymentId = null;
		
		NewDeployment deployment = repositoryService.createDeployment();
		deploymentId = deployment.addResourceFromString(resourceName, 
				resourceContent).deploy();
		
		ProcessDefinition pd = repositoryService.createProcessDefinitionQuery().
			deploymentId(deploymentId).uniqueResult();
		
		String processDefinitionId = pd.getId();
		int processDefinitionVersion = pd.getVersion();
		return processDefinitionId + "$" + processDefinitionVersion;
	}
	
	/**
	 * 发布流程定义文件。
	 * @param resource 流程定义文件。
	 * @return 发布流程定义成功后，服务器端返回流程定义标识。
	 */
	public String deployProcessDefinition(File resource)
	{
		if (null == resource) 
		{
			throw new JbpmException("部署流程定义文件为空！");
		}
		
		String deploymentId = null;
		
		NewDeployment deployment = repositoryService.createDeployment();
		deploymentId = deployment.addResourceFromFile(resource).deploy();
		
		ProcessDefinition pd = repositoryService.createProcessDefinitionQuery().
			deploymentId(deploymentId).uniqueResult();
		
		String processDefinitionId = pd.getId();
		int processDefinitionVersion = pd.getVersion();
		return processDefinitionId + "$" + processDefinitionVersion;
	}
	
	/**
	 * 发布流程定义文件。
	 * @param resourceName 流程定义文件名称。
	 * @param resourceContent 流程定义文件内容。
	 * @return 发布流程定义成功后，服务器端返回流程定义标识。
	 */
	public String deployProcessDefinition(String resourceName, InputStream resourceContent)
	{
		// Rejected only when the name is empty and the stream is null together.
		if ((null == resourceName || "".equals(resourceName)) &&
			(null == resourceContent))
		{
			throw new JbpmException("部署流程定义文件为空！");
		}
		
		String deploymentId = null;
		
		NewDeployment deployment = repositoryService.createDeployment();
		deploymentId = deployment.
			addResourceFromInputStream(resourceName, resourceContent).deploy();
		
		ProcessDefinition pd = repositoryService.createProcessDefinitionQuery().
			deploymentId(deploymentId).uniqueResult();
		
		String processDefinitionId = pd.getId();
		int processDefinitionVersion = pd.getVersion();
		return processDefinitionId + "$" + processDefinitionVersion;
	}
	
	/**
	 * 发布流程定义文件。
	 * @param resourceName 流程定义文件名称。
	 * @return 发布流程定义成功后，服务器端返回流程定义标识。
	 */
	public String deployProcessDefinitionFromClasspath(String resourceName)
	{
		// The name is resolved on the classpath by the engine; blank names are rejected first.
		if (StringUtils.isBlank(resourceName)) 
		{
			throw new JbpmException("部署流程定义文件为空！");
		}
		
		String deploymentId = null;
		
		NewDeployment deployment = repositoryService.createDeployment();
		deploymentId = deployment.addResourceFromClasspath(resourceName).deploy();
		
		ProcessDefinition pd = repositoryService.createProcessDefinitionQuery().
			deploymentId(deploymentId).uniqueResult();
		
		String processDefinitionId = pd.getId();
		int processDefinitionVersion = pd.getVersion();
		return processDefinitionId + "$" + processDefinitionVersion;
	}
	
	/**
	 * 发布流程定义文件。
	 * @param resourceUrl 流程定义文件URL地址。
	 * @return 发布流程定义成功后，服务器端返回流程定义标识。
	 */
	public String deployProcessDefinitionFromUrl(URL resourceUrl)
	{
		if (null == resourceUrl) 
		{
			throw new JbpmException("部署流程定义文件为空！");
		}
		
		String deploymentId = null;
		
		NewDeployment deployment = repositoryService.createDeployment();
		deploymentId = deployment.addResourceFromUrl(resourceUrl).deploy();
		
		ProcessDefinition pd = repositoryService.createProcessDefinitionQuery().
			deploymentId(deploymentId).uniqueResult();
		
		String processDefinitionId = pd.getId();
		int processDefinitionVersion = pd.getVersion();
		return processDefinitionId + "$" + processDefinitionVersion;
	}
	
	/**
	 * 挂起流程定义。
	 * @param processDefinitionId 流程定义标识。
	 */
	public void suspendProcessDefinition(String processDefinitionId)
	{
		if (null == processDefinitionId || 
			"".equals(processDefinitionId))
		{
			throw new JbpmException("不能挂起无效的流程！");
		}
		
		ProcessDefinition processDefinition = getServiceFactory().
			getWorkflowQueryService().
			findProcessDefintionById(processDefinitionId);
		// Already suspended definitions are skipped; otherwise the whole deployment containing the
		// definition is suspended, not that definition alone.
		if (!processDefinition.isSuspended())
		{
			repositoryService.suspendDeployment(processDefinition.getDeploymentId());
		}
	}
	
	/**
	 * 删除deployment
	 * @param deploymentId 部署标识。
	 */
	public void deleteDeploymentCascade(String deploymentId)
	{
		// The id goes straight to the repository service without the checks the other methods
		// make; the cascading variant also removes the deployment's instances and history.
		repositoryService.deleteDeploymentCascade(deploymentId);
	}
	/**
	 * 唤醒流程定义。
	 * @param processDefinitionId 流程定义标识。
	 */
	public void resumeProcessDefinition(String processDefinitionId)
	{
		if (null == processDefinitionId || 
			"".equals(processDefinitionId))
		{
			throw new JbpmException("不能唤醒无效的流程！");
		}
		
		ProcessDefinition processDefinition = getServiceFactory().
			getWorkflowQueryService().
			findProcessDefintionById(processDefinitionId);
		// Resuming a definition that is not suspended does nothing.
		if (processDefinition.isSuspended())
		{
			repositoryService.resumeDeployment(processDefinition.getDeploymentId());
		}
	}
	
	/**
	 * 获取ServiceFactory。
	 * @return ServiceFactory。
	 */
	private ServiceFactory getServiceFactory()
	{
		// Looked up on each call rather than kept in a field.
		return ServiceFactoryImpl.getServiceFactory();
	}
}
