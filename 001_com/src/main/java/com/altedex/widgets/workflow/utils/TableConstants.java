package com.altedex.widgets.workflow.utils;

/**
 * 数据表相关常量，注意非实体表也需要在此定义
 * 
 */
public class TableConstants {
	/** 用户表 */
	public static final String USER_TABLE = "SYS_USER";

	/** 用户组表 */
	public static final String USER_GROUP = "SYS_R_USER_DUTY_AGENCY";

	/** 规则表 */
	public static final String SYS_RULE = "SYS_RULE";

	/** 机构表 */
	public static final String SYS_AGENCY = "SYS_AGENCY";

	/** 机构和用户组关系表 */
	public static final String SYS_R_DUTY_AGENCY = "SYS_R_DUTY_AGENCY";

	/** 数据字典表 */
	public static final String SYS_REFERENCE_VALUE = "SYS_REFERENCE_VALUE";

	/** 消息模板表 */
	public static final String SYS_MESSAGE_TEMPLATE = "SYS_MESSAGE_TEMPLATE";

	/** JBPM4业务表 */
	public static final String JBPM4_BUSINESS = "JBPM4_BUSINESS";

	/** JBPM4业务审批链接表 */
	public static final String JBPM4_BUSINESS_URL = "JBPM4_BUSINESS_URL";

	/** 流程部署表 */
	public static final String JBPM4_DEPLOY = "JBPM4_DEPLOY";

	/** JBPM4全局参数 */
	public static final String JBPM4_GLOBAL_PARAM = "JBPM4_GLOBAL_PARAM";

	/** 流程任务受理角色 */
	public static final String WORKFLOW_TASK_ASSIGNEE_ROLE = "WORKFLOW_TASK_ASSIGNEE_ROLE";

	/** 流程对接表 */
	public static final String WORKFLOW_ARTICULATED_PROCESS = "WORKFLOW_ARTICULATED_PROCESS";

	/** 流程授权表 */
	public static final String WORKFLOW_AUTHORIZED_MANAGEMENT = "WORKFLOW_AUTHORIZED_MANAGEMENT";

	/** 流程动作配置表 */
	public static final String WORKFLOW_BEHAVIOR_MANAGEMENT = "WORKFLOW_BEHAVIOR_MANAGEMENT";

	/** 参与者规则配置表 */
	public static final String WORKFLOW_BEHAVIOR_SETPARAM = "WORKFLOW_BEHAVIOR_SETPARAM";

	/** 动态任务配置表 */
	public static final String WORKFLOW_DYNAMIC_NODE = "WORKFLOW_DYNAMIC_NODE";

	/** 文档表 */
	public static final String SYS_WORKFLOW_TABLE = "SYS_WORKFLOW_TABLE";

	/** 部署文件表 */
	public static final String JBPM4_DEPLOYMENT = "JBPM4_DEPLOYMENT";

	/** 部署流程表 */
	public static final String JBPM4_DEPLOYPROP = "JBPM4_DEPLOYPROP";

	/** 执行表 */
	public static final String JBPM4_EXECUTION = "JBPM4_EXECUTION";

	/** 待办任务表 */
	public static final String JBPM4_TASK = "JBPM4_TASK";

	/** 历史流程活动表 */
	public static final String JBPM4_HIST_ACTINST = "JBPM4_HIST_ACTINST";

	/** 历史流程变量表 */
	public static final String JBPM4_HIST_DETAIL = "JBPM4_HIST_DETAIL";

	/** 历史流程表 */
	public static final String JBPM4_HIST_PROCINST = "JBPM4_HIST_PROCINST";

	/** 历史任务表 */
	public static final String JBPM4_HIST_TASK = "JBPM4_HIST_TASK";

	/** 文件表 */
	public static final String JBPM4_LOB = "JBPM4_LOB";

}
