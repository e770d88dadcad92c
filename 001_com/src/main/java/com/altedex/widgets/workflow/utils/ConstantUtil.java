/*
 * Shared string constants for the workflow: parameter and variable names, comment-type labels,
 * data type names, process state values, a properties file name and service key strings. Because
 * they are declared in an interface, every field is implicitly public, static and final, and any
 * implementing class can use them unqualified. Several values coincide, such as TASK_TYPE and
 * ACTIVITY_TYPE both being task, so a check against one also matches the other. Callers match on
 * the literal text, so changing a value changes every lookup keyed by it.
 */
package com.altedex.widgets.workflow.utils;

/**
 * 关于工作流中常量定义 <br>
 */

public interface ConstantUtil {
    // 默认分隔符
    public static final String STR_SEPARATOR = "$";

    // 流程数据-参数名

    /**
     * 业务类型
     */
    public static final String BUSINESS_TYPE = "businessType";

    /**
     * 退回标记
     */
    public static final String BACK_COUNTER = "backCounter";

    /**
     * 流程提交者用户代码
     */
    public static final String SUBMIT_USER = "submituser";

    /**
     * 动态任务
     */
    public static final String DYNAMIC_TASK = "dynamicTask";

    /**
     * 会签任务
     */
    public static final String COUNTERSIGNATURE_TASK = "countersignatureTask";

    /**
     * 会签任务上一个任务
     */
    public static final String COUNTERSIGNATURE_TASK_PARENT = "countersignatureTaskParent";

    /**
     * 普通成员任务
     */
    public static final String COMMON_TASK = "commonTask";

    /**
     * 普通组任务
     */
    public static final String COMMON_GROUP_TASK = "commonGroupTask";

    /**
     * 业务金额
     */
    public static final String BUSINESS_MONEY = "money";

    /**
     * 代理任务
     */
    public static final String TASK_AGENT = "taskAgent";

    /**
     * 当前节点Assignee
     */
    public static final String TASK_ASSIGNEE = "assignee";

    /**
     * 任务完成时间
     */
    public static final String TASK_END_TIME = "endTime";

    /**
     * ComparatorDate reads this key from each record map and casts it to Date, so records sorted
     * with it must hold a Date under endTimeDup.
     */
    public static final String TASK_END_TIME_DUP = "endTimeDup";

    /**
     * 批注类型
     */
    public static final String TASK_COMMNET_TYPE = "commentType";

    /**
     * 批注内容
     */
    public static final String TASK_COMMENT_CONTENT = "commentContent";

    /**
     * 任务状态
     */
    public static final String TASK_STATE = "taskState";

    /**
     * 标识为提交节点被提交节点驳回的流程
     */
    public static final String REJECT_TASK_TO_SUBMIT = "submitReject";

    /**
     * 流程提交者活动名称
     */
    public static final String SUBMIT_ACTIVITY = "submitActivity";

    /**
     * 批注类型=拒绝
     */
    public static final String TASK_COMMNET_TYPE_REFUSE = "拒绝";

    /**
     * 标识为被拒绝回提交节点的流程
     */
    public static final String REFUSE_TO_SUBMITACTIVITY = "refuseToSubmitActivity";

    /**
     * 同意
     */
    public static final String TASK_COMMNET_TYPE_ACCEPT = "同意";

    /**
     * 弃权
     */
    public static final String TASK_COMMNET_TYPE_GIVEUP = "弃权";

    /**
     * 驳回
     */
    public static final String TASK_COMMNET_TYPE_REJECT = "驳回";

    /**
     * 撤销
     */
    public static final String TASK_COMMNET_TYPE_BACK = "撤销";

    /**
     * 业务编码
     */
    public static final String BUSINESS_SN = "businessSN";

    /**
     * 业务记录
     */
    public static final String BUSINESS_RECORE_ID = "businessRecordId";

    /**
     * 业务审批链接
     */
    public static final String BUSINESS_URL = "businessUrl";

    /**
     * 类型=任务
     */
    public static final String TASK_TYPE = "task";

    /**
     * 类型=子流程
     */
    public static final String SUB_PROCESS = "sub-process";

    /**
     * 机构ID
     */
    public static final String AGENCY_ID = "agencyId";

    /**
     * 部门ID
     */
    public static final String DEPARTMENT_ID = "departmentId";

    /**
     * businessName
     */
    public static final String BUSINESS_NAME = "businessName";
    
    /**
     * 提交人名称
     */
    public static final String SUBMIT_USER_NAME = "submitUserName";

    /**
     * taskName
     */
    public static final String TASK_NAME = "taskName";

    /**
     * 提交操作名称前缀
     */
    public static final String SUBMIT_NAME = "提交" + STR_SEPARATOR;

    /**
     * Key userCode, separate from SUBMIT_USER (submituser) and DELEGATE_USERCODE
     * (delegateUserCode).
     */
    public static final String USER_CODE = "userCode";

    /**
     * Key groupId; map lookups are case-sensitive, so groupid would not match it.
     */
    public static final String GROUPID = "groupId";
    // 全局任务--获取jdbc连接

    public static final String CONN = "conn";

    // 获取数据类型

    // 获取数据类型=String

    public static final String J_STRING = "String";

    // 获取数据类型=Integer
    public static final String J_INTEGER = "int";

    // 获取数据类型=Long
    public static final String J_LONG = "long";

    // 获取数据类型=Float
    public static final String J_FLOAT = "float";

    // 获取数据类型=Double
    public static final String J_DOUBLE = "double";
    // 获取数据类型=Date

    public static final String J_DATE = "Date";

    // 获取数据类型=Boolean
    public static final String J_BOOLEAN = "boolean";

    /**
     * 工作流配置文件名称
     */
    public static final String PROPERTIES_FILE_NAME = "workflow.properties";

    /**
     * 流程部署service
     */
    public static final String WORKFLOW_DEPLOY_SERVICE = "workflow.deploy.service";

    /**
     * 流程动态任务service
     */
    public static final String WORKFLOW_DYNAMIC_TASK_SERVICE = "workflow.dynamic.task.service";

    /**
     * 处理流程规则service
     */
    public static final String WORKFLOW_REGULATION_SERVICE = "workflow.regulation.service";

    /**
     * 消息service
     */
    public static final String WORKFLOW_MESSAGE_SERVICE = "workflow.message.service";

    /**
     * 流程查询service
     */
    public static final String WORKFLOW_QUERY_SERVICE = "workflow.query.service";

    /**
     * 流程运行service
     */
    public static final String WORKFLOW_OPERATTION_SERVICE = "workflow.operation.service";

    /**
     * 管理角色与人员关系、任务和角色关系、流程配置service
     */
    public static final String WORKFLOW_AUTH_SERVICE = "workflow.auth.service";

    /**
     * 对接service
     */
    public static final String WORKFLOW_ARTICULATED_SERVICE = "workflow.articulated.service";

    /**
     * 设置部门个人规则Service
     */
    public static final String WORKFLOW_PARTICIPANTRULE_SERVICE = "workflow.participantRule.service";

    /**
     * 流程辅助查询service
     */
    public static final String WORKFLOW_ASSISTANCE_QUERY_SERVICE = "orkflow.assistance.query.service";

    // 审批操作-通过

    public static final String APPROVE_OPERATION_PASS = "true";

    /**
     * 审批操作-拒绝
     */

    public static final String APPROVE_OPERATION_REFUSE = "false";

    /**
     * 节点类型-任务
     */

    public static final String ACTIVITY_TYPE = "task";

    /**
     * Differs from ACTIVITY_TYPE under equals, but it contains task as a substring, so a name
     * holding it would pass an indexOf("task") check like the one in
     * AssistanceUtil.getTaskActivityNames.
     */
    public static final String ACTIVITY_TYPE_NO_TASK = "nottask";

    /**
     * 流程提交申请
     */

    public static final String SUBMIT_APPLY = "提交申请";

    /**
     * 流程提交
     */

    public static final String SUBMIT_OPERATION = "提交";

    /**
     * Not equal to SUBMIT_OPERATION under equals, although it ends with that text.
     */
    public static final String SUBMIT_SECOND = "再次提交";

    /**
     * 流程状态 流程结束
     */

    public static final String STATE_ENDED = "ended";

    /**
     * 流程状态 流程进行中
     */

    public static final String STATE_ACTIVE = "active";

    /**
     * Capitalised Amount, a different key from BUSINESS_MONEY, whose value is money.
     */
    public static final String PROCESS_VARIABLE_AMOUNT = "Amount";

    /**
     * 任务ID
     */
    public static final String TASK_ID = "taskId";

    /**
     * 会签的总票数
     */
    public static final String COUNTERSIGN_ALL_NUM = "allVotes";

    /**
     * 会签通过票数
     */
    public static final String COUNTERSIGN_PASS_NUM = "passVotes";

    /**
     * 会签上个节点的会签结果
     */
    public static final String COUNTERSIGN_RESULT = "counterSignResult";

    /**
     * workflowObject 工作流变量对象
     */
    public static final String WORKFLOW_OBJECT = "workflowObject";

    /**
     * Key TaskType; its capitalised value differs from TASK_TYPE (task) despite the similar
     * constant name.
     */
    public final static String TASKTYPE = "TaskType";

    /**
     * CommonTask starts with a capital, unlike COMMON_TASK's commonTask, so the two never compare
     * equal.
     */
    public final static String TASKTYPE_COMMONTASK = "CommonTask";

    /**
     * SignatureTask differs from COUNTERSIGNATURE_TASK's countersignatureTask in both case and
     * wording.
     */
    public final static String TASKTYPE_SIGNATURETASK = "SignatureTask";

    /**
     * Key delegateUserCode, distinct from TASK_AGENT's taskAgent.
     */
    public final static String DELEGATE_USERCODE = "delegateUserCode";

    /**
     * Hyphenated like SUB_PROCESS; a lookup written with an underscore would not match.
     */
    public final static String ERROR_END = "error-end";
    
    /**
     * Lower-case start, distinct from ACTIVITY_TYPE and TASK_TYPE, which are both task.
     */
    public final static String TASK_TYPE_START = "start";

}
