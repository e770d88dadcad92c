package com.altedex.widgets.workflow.service;

import com.altedex.core2.ToftException;

/**
 * Moves a workflow through submit, refuse and end; every step may throw ToftException.
 */
public interface IWorkFlow {

	/**
	 * 提交流程
	 * @param workflowId -- in
	 * @return max process version
	 * @throws ToftException --out
	 */
	int submitWorkflow(String workflowId) throws ToftException;
	
	/**
	 * 拒绝流程
	 * @param wFId  -- in
	 * @throws ToftException --out
	 */
	void refuseWorkflow(String wFId) throws ToftException ;
	
	/**
	 * 流程办理完毕
	 * @param wFId
	 * @throws ToftException
	 */
	void endWorkflow(String wFId) throws ToftException ;
	
	
	
	
	
}
