-- Seed rows of the password change and password policy.

-- menu: 密码策略 under 01 系统管理 (administrator), 修改密码 under 02 日常工作 (administrator) and under the
-- business directory 90 日常工作 (duty D01)
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R2201', '2201', '密码策略', '/sys/ps/policy/PasswordPolicy.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R2202', '2202', '修改密码', '/sys/ps/modify/PasswordModify.do', 'SYS0001');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('0122', '0122', '密码策略', 2, '1', 'R2201', '01', 22, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('0222', '0222', '修改密码', 2, '1', 'R2202', '02', 22, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('9022', '9022', '修改密码', 2, '0', 'R2202', '90', 22, '1', '1', '1');
insert into SYS_R_DUTY_MENU (DUTY_ID, MENU_ID) values ('D01', '9022');
