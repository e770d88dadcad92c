/*
 * String error codes to pass as the errorCode of WorkflowException, each marking a failure
 * category such as incomplete input, jBPM, SQL or business-event errors.
 */
package com.altedex.widgets.workflow.exception;

public class WorkflowExceptionConstant {
	/**运行参数或数据不完整*/
	public static final String NULL_OR_BLANK_EXCEPTION = "1001";
	/**jbpm异常*/
	public static final String JBPM_EXCEPTION = "1002";
	/**SQLERROR*/
	public static final String JDBC_EXCEPTION = "1004";
	public static final String HIBERNATE_EXCEPTION = "1005";
	/**平台自定义异常*/
	public static final String WF_SELF_DEFINE_EXCEPTION = "1005";
	/**业务事件触发后抛出的异常，表明该异常是业务异常，而不影响其他业务执行*/
	public static final String WF_EVENT_BUSINESS_EXCEPTION = "1006";
}
