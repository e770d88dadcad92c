-- Seed rows of the base data screens.

-- code types: TYPE '1' system codes, '2' business codes
insert into SYS_REFERENCE (ID, TYPE, NAME, STATUS, FLAG) values ('REF_S_IDTYPE', '1', '证件类型', '1', '1');
insert into SYS_REFERENCE (ID, TYPE, NAME, STATUS, FLAG) values ('REF_S_SEX', '1', '性别', '1', '1');
insert into SYS_REFERENCE (ID, TYPE, NAME, STATUS, FLAG) values ('REF_B_PAYTYPE', '2', '结算方式', '1', '1');
insert into SYS_REFERENCE (ID, TYPE, NAME, STATUS, FLAG) values ('REF_B_ACCTYPE', '2', '账户性质', '1', '1');

-- menu: 05 base data (administrator); system parameters are 0102 (db/503_login.sql)
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R0501', '0501', '币种', '/sys/base/currency/CurrencySetup.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R0502', '0502', '汇率', '/sys/base/rate/ExchangeRateSet.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R0503', '0503', '银行', '/sys/base/bank/BankSet.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R0504', '0504', '客商', '/sys/base/custProvider/CProviderManage.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R0505', '0505', '客商账号', '/sys/base/custProvider/CProviderAccount.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R0506', '0506', '业务代码', '/sys/base/code/CodeInt_createTree.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R0507', '0507', '系统代码', '/sys/base/systemCode/SCodeInt.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R0508', '0508', '机构', '/sys/base/agency/Agency.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R0509', '0509', '机构（服务）', '/sys/base/serviceAgency/ServiceAgency.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R0510', '0510', '部门', '/sys/base/department/Department.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R0511', '0511', '员工', '/sys/base/employee/Employee.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R0512', '0512', '业务功能登记', '/sys/business/BusinessFuctionIdentfy.do', 'SYS0001');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('05', '05', '基础数据', 1, '1', null, '0', 5, '0', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('0501', '0501', '币种', 2, '1', 'R0501', '05', 1, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('0502', '0502', '汇率', 2, '1', 'R0502', '05', 2, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('0503', '0503', '银行', 2, '1', 'R0503', '05', 3, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('0504', '0504', '客商', 2, '1', 'R0504', '05', 4, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('0505', '0505', '客商账号', 2, '1', 'R0505', '05', 5, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('0506', '0506', '业务代码', 2, '1', 'R0506', '05', 6, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('0507', '0507', '系统代码', 2, '1', 'R0507', '05', 7, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('0508', '0508', '机构', 2, '1', 'R0508', '05', 8, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('0509', '0509', '机构（服务）', 2, '1', 'R0509', '05', 9, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('0510', '0510', '部门', 2, '1', 'R0510', '05', 10, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('0511', '0511', '员工', 2, '1', 'R0511', '05', 11, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('0512', '0512', '业务功能登记', 2, '1', 'R0512', '05', 12, '1', '1', '1');
