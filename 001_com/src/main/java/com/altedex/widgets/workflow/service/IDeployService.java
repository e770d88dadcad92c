/*
 * Declares deployment of process definitions from XML text, an input stream, a file, a zip stream,
 * a classpath resource or a URL, each returning a String, plus deletion, suspension and resumption
 * of instances, definitions and deployments.
 */
package com.altedex.widgets.workflow.service;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipInputStream;

public interface IDeployService {
	
	public String deployProcessDefinition(String name, String xml);

	public String deployProcessDefinition(String deploymentName,
			InputStream processLocation);

	
	public String deployProcessDefinition(File file);

	
	public String deployProcessDefinition(ZipInputStream zipInputStream);

	
	public String deployProcessDefinitionFromClasspath(String resourceCp);

	
	
	public String deployProcessDefinitionFromUrl(URL url);

	
	
	/**
	 * @param proInstId	jbpm4的流程实例ID
	 */ 
	public void deleteProcessInstance(String proInstId);
 
	public void deleteProcessInstanceCascade(String proInstId);

	public void suspendProcessDefinition(String processDefineId);

	public void resumeProcessDefinition(String processDefineId);

	/**
	 * Takes a deployment ID, whereas the suspend and resume methods take a process definition ID.
	 */
	public void deleteDeploymentCascade(String deploymentId);


}
