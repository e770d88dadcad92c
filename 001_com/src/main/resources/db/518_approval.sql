-- Seed rows of the approvals: the business type LEAVE with its business action (OPERANT, run
-- on the process start event) and callback class, the process definition leave (deployed from
-- jpdl/leave.jpdl.xml at start by ProcessDeployInit) mounted for agency 001, its approval rule (the
-- approver 1002, duty D01 in agency 001 like 1001, who submits), and the menu entries of the approval
-- lists and the example.
insert into SYS_USER (ID, CODE, NAME, LOGINNAME, PASSWORD, FLAG, STATUS, ISADMINISTRATOR, ORGID, MODTIME, PWDMODTIME)
  values ('U1002', '1002', '审批员', '1002', 'E10ADC3949BA59ABBE56E057F20F883E', '1', '1', '0', 'A001', sysdate, sysdate);
insert into SYS_R_USER_DUTY_AGENCY (ID, USERID, AGENCY_DUTY_ID) values ('UDA1002', 'U1002', 'DA01');
insert into JBPM4_BUSINESS (ID, NAME, CODE, BUSI_DESC, OPERANT, QUERY, BUSINESS_CLASS_NAME)
  values ('LEAVE', '请假', 'LEAVE', '工作流示例业务', '/bpm/example/Leave_event.do', '/bpm/example/Leave.do', 'com.altedex.bpm.example.LeaveWorkflow');
insert into JBPM4_DEPLOY (ID, NAME, PDID, FLAG, PDSTATUS) values ('LEAVE', '请假', 'leave-1', '1', '1');
insert into WORKFLOW_ARTICULATED_PROCESS (ID, PROCESSDEFINITION, AGENCY, BUSINESS, OPERATOR, OPERANT_TIME, STATUS, FLAG, MODTIME, COMMITERID, MODIFIERID)
  values ('LEAVE', 'LEAVE', 'A001', 'LEAVE', '9999', sysdate, '1', '1', sysdate, '9999', '9999');
insert into JBPM4_EXT_RULE (ID, CODE, NAME, IS_EXCLUDE) values ('LEAVE_APPROVER', 'LEAVE_APPROVER', '请假审批人', '0');
insert into JBPM4_EXT_RULE_DETAIL (ID, RULE_ID, PARTICIPANT_TYPE, IS_DYNAMIC, PARTICIPANT_ID) values ('LEAVE_APPROVER1', 'LEAVE_APPROVER', '0', '0', '1002');
-- the approval task's reminder to its approver and its copy to the administrator (rule LEAVE_COPY)
insert into JBPM4_EXT_RULE (ID, CODE, NAME, IS_EXCLUDE) values ('LEAVE_COPY', 'LEAVE_COPY', '请假抄送', '0');
insert into JBPM4_EXT_RULE_DETAIL (ID, RULE_ID, PARTICIPANT_TYPE, IS_DYNAMIC, PARTICIPANT_ID) values ('LEAVE_COPY1', 'LEAVE_COPY', '0', '0', '9999');
insert into SYS_MESSAGE_TEMPLATE (ID, NAME, CODE, TITLE, TEXT) values ('LEAVE_HASTEN', '请假催办', 'LEAVE_HASTEN', '请假单待审批', '请假单{businessRecordId}待您审批。');
insert into SYS_MESSAGE_TEMPLATE (ID, NAME, CODE, TITLE, TEXT) values ('LEAVE_COPY', '请假抄送', 'LEAVE_COPY', '请假单已提交', '请假单{businessRecordId}已提交审批。');

-- 28 approvals (administrator)
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID)
  values ('R2801', '2801', '待办任务', '/bpm/approval/action/Task.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID)
  values ('R2802', '2802', '已办任务', '/bpm/approval/action/Task_done.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID)
  values ('R2803', '2803', '流程监控', '/bpm/approval/action/Task_monitor.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID)
  values ('R2804', '2804', '请假申请', '/bpm/example/Leave.do', 'SYS0001');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('28', '28', '审批', 1, '1', null, '0', 28, '0', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('2801', '2801', '待办任务', 2, '1', 'R2801', '28', 1, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('2802', '2802', '已办任务', 2, '1', 'R2802', '28', 2, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('2803', '2803', '流程监控', 2, '1', 'R2803', '28', 3, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('2804', '2804', '请假申请', 2, '1', 'R2804', '28', 4, '1', '1', '1');
-- 92 approvals, the business menus (duty D01)
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('92', '92', '审批', 1, '0', null, '0', 28, '0', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('9201', '9201', '待办任务', 2, '0', 'R2801', '92', 1, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('9202', '9202', '已办任务', 2, '0', 'R2802', '92', 2, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('9203', '9203', '请假申请', 2, '0', 'R2804', '92', 3, '1', '1', '1');
insert into SYS_R_DUTY_MENU (DUTY_ID, MENU_ID) values ('D01', '92');
insert into SYS_R_DUTY_MENU (DUTY_ID, MENU_ID) values ('D01', '9201');
insert into SYS_R_DUTY_MENU (DUTY_ID, MENU_ID) values ('D01', '9202');
insert into SYS_R_DUTY_MENU (DUTY_ID, MENU_ID) values ('D01', '9203');
