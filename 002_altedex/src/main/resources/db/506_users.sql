-- Seed rows of users, duties and data rights.

-- how users come into being (UserOperate, system parameter CREATE_USER_BY): '1' only by hand,
-- '2' only imported from employees, anything else both
insert into SYS_PARAM (ID, NAME, VALUE, DEFAULT_VALUE, MEMO, DATA_TYPE) values ('P1601', 'CREATE_USER_BY', '0', '0', '创建用户方式：1 只能手工新建，2 只能从员工引入，0 两者皆可', '3');

-- a second administrator: who changes a user's roles or a duty's menus or agencies disables that
-- user or duty, and may not enable it again himself (UserOperate.userRun, DutyOperate.dutyRun)
insert into SYS_USER (ID, CODE, NAME, LOGINNAME, PASSWORD, FLAG, STATUS, ISADMINISTRATOR, MODTIME, PWDMODTIME)
  values ('U9998', '9998', '审核管理员', '9998', 'E10ADC3949BA59ABBE56E057F20F883E', '1', '1', '1', sysdate, sysdate);

-- one data object and one data type, so that data items can be authorised to a group: the
-- agencies, listed by the SQL DATA_PARAM through the IDataList class OBJECT_CLASS (rows ID, NAME)
insert into SYS_DATA_OBJECT (OBJECT_ID, OBJECT_NAME, OBJECT_CLASS) values ('DO01', 'SQL查询', 'com.altedex.core2.authentic.DefaultSqlDataList');
insert into SYS_DATA_TYPE (DATA_ID, DATA_CODE, DATA_NAME, DATA_PARAM, OBJECT_ID)
  values ('DT01', 'AGENCY', '机构', 'select ID, NAME from SYS_AGENCY where STATUS=''1'' order by ORGLEVELCODE', 'DO01');

-- menus: 16 users and rights (administrator), its screens 1601-1610
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R1601', '1601', '用户', '/sys/au/user/User.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R1602', '1602', '职务', '/sys/au/duty/Duty.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R1603', '1603', '职务分配', '/sys/au/dutyAssign/DutyAssign.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R1604', '1604', '数据权限组', '/sys/data/DataGroup.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R1605', '1605', '数据类型', '/sys/data/DataType.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R1606', '1606', '数据对象', '/sys/dataObject/DataObject.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R1607', '1607', '关联关系', '/sys/relevance/Relevance.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R1608', '1608', '关联关系类别', '/sys/relevanceClass/RelevanceClass.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R1609', '1609', '安全日志', '/sys/security/SecurityLog.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R1610', '1610', '用户服务', '/ext2/sys/user/User.do', 'SYS0001');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('16', '16', '用户与权限', 1, '1', null, '0', 16, '0', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1601', '1601', '用户', 2, '1', 'R1601', '16', 1, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1602', '1602', '职务', 2, '1', 'R1602', '16', 2, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1603', '1603', '职务分配', 2, '1', 'R1603', '16', 3, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1604', '1604', '数据权限组', 2, '1', 'R1604', '16', 4, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1605', '1605', '数据类型', 2, '1', 'R1605', '16', 5, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1606', '1606', '数据对象', 2, '1', 'R1606', '16', 6, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1607', '1607', '关联关系', 2, '1', 'R1607', '16', 7, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1608', '1608', '关联关系类别', 2, '1', 'R1608', '16', 8, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1609', '1609', '安全日志', 2, '1', 'R1609', '16', 9, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1610', '1610', '用户服务', 2, '1', 'R1610', '16', 10, '1', '1', '1');

-- business menus (DIR_TYPE '0'): the entries the duty screen gives to duties
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R1690', '1690', '安全日志查询', '/sys/security/SecurityLog.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R1691', '1691', '关联关系查询', '/sys/relevance/Relevance.do', 'SYS0001');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1690', '1690', '安全日志查询', 2, '0', 'R1690', '16', 90, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1691', '1691', '关联关系查询', 2, '0', 'R1691', '16', 91, '1', '1', '1');
