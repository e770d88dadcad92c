/*
 * Exposes static begin, commit and rollback calls that pass straight through to WorkflowFacade's
 * per-thread transaction handling.
 */
package com.altedex.widgets.workflow.provider;

import com.altedex.widgets.workflow.service.WorkflowFacade;

public class ApprocalAssistance {

	public static void beginTransaction(){
		WorkflowFacade.beginTransaction();;
	}
	
	public static void commitTransaction(){
		WorkflowFacade.commitTransaction();
	}
	
	public static void rollbackTransaction(){
		WorkflowFacade.rollbackTransaction();
	}
	
}
