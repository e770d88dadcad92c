-- Seed rows of the platform core. Passwords are the upper-case MD5 hex of 123456.

-- agencies: head office and a branch (the ordinary user holds a duty in both: agency switch); level codes and parents as
-- TableUtils makes them (the parent's level code and four digits)
insert into SYS_AGENCY (ID, NAME, CODE, PARENTAGENCYID, MULTIORGTYPE, ORGLEVELCODE, ORGLEVEL, ISITEM, FLAG, STATUS, MODTIME)
  values ('A001', '总部', '001', '0', '1', '0001', 1, '0', '1', '1', sysdate);
insert into SYS_AGENCY (ID, NAME, CODE, PARENTAGENCYID, MULTIORGTYPE, ORGLEVELCODE, ORGLEVEL, ISITEM, FLAG, STATUS, MODTIME)
  values ('A002', '分部', '002', '0001', '1', '00010001', 2, '1', '1', '1', sysdate);

-- the administrator 9999 (user type 1: the system menus, DIR_TYPE '1') and an ordinary user 1001
-- (user type 0: the menus of its duty in the current agency)
insert into SYS_USER (ID, CODE, NAME, LOGINNAME, PASSWORD, FLAG, STATUS, ISADMINISTRATOR, MODTIME, PWDMODTIME)
  values ('U9999', '9999', '系统管理员', '9999', 'E10ADC3949BA59ABBE56E057F20F883E', '1', '1', '1', sysdate, sysdate);
insert into SYS_USER (ID, CODE, NAME, LOGINNAME, PASSWORD, FLAG, STATUS, ISADMINISTRATOR, ORGID, EMAIL, MODTIME, PWDMODTIME)
  values ('U1001', '1001', '业务员', '1001', 'E10ADC3949BA59ABBE56E057F20F883E', '1', '1', '0', 'A001', '1001@localhost', sysdate, sysdate);

-- duty D01 in both agencies, held by user 1001
insert into SYS_DUTY (ID, CODE, NAME, FLAG, STATUS, MODTIME) values ('D01', '01', '业务岗', '1', '1', sysdate);
insert into SYS_R_DUTY_AGENCY (ID, DUTYID, AGENCYID, NAME) values ('DA01', 'D01', 'A001', '总部业务岗');
insert into SYS_R_DUTY_AGENCY (ID, DUTYID, AGENCYID, NAME) values ('DA02', 'D01', 'A002', '分部业务岗');
insert into SYS_R_USER_DUTY_AGENCY (ID, USERID, AGENCY_DUTY_ID) values ('UDA01', 'U1001', 'DA01');
insert into SYS_R_USER_DUTY_AGENCY (ID, USERID, AGENCY_DUTY_ID) values ('UDA02', 'U1001', 'DA02');

insert into SYS_MODULE (ID, NAME) values ('SYS0001', '系统管理');

-- Menus. To add a screen's menu entry, add in your own db/5NN_<area>.sql:
--   1. its resource (the action path under the context path):
--        insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID)
--          values ('R0501', '0501', '银行', '/sys/base/bank/BankSet.do', 'SYS0001');
--   2. its directory entry, a leaf (ISITEM '1') under a top directory (below, or your own top
--      directory '05' with PARENT_ID '0', ISITEM '0', no RESOURCE_ID). ID = parent ID + 2 digits.
--      DIR_TYPE '1' puts it in the administrator's (9999) tree:
--        insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
--          values ('0501', '0501', '银行', 2, '1', 'R0501', '05', 1, '1', '1', '1');
--   3. for the ordinary user (1001) too: duties are given business entries (DIR_TYPE '0', the menus
--      the duty screen lists and saves, keeping no other), so add one of the same resource under a
--      business top directory ('90' below, '91' messages, '92' approvals, or your own '9N', DIR_TYPE
--      '0'), and give it (and a new top directory) to duty D01:
--        insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
--          values ('9002', '9002', '银行', 2, '0', 'R0501', '90', 2, '1', '1', '1');
--        insert into SYS_R_DUTY_MENU (DUTY_ID, MENU_ID) values ('D01', '9002');
-- Menus show after the next log-in. LOCALE null shows an entry in every language.
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID)
  values ('R0101', '0101', '授权注册', '/sys/au/userRegister/UserRegister.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID)
  values ('R0102', '0102', '系统参数', '/sys/base/param/SystemParam.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID)
  values ('R0201', '0201', '首页', '/login/Welcome.do', null);

-- 01 system management (administrator only)
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('01', '01', '系统管理', 1, '1', null, '0', 1, '0', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('0101', '0101', '授权注册', 2, '1', 'R0101', '01', 1, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('0102', '0102', '系统参数', 2, '1', 'R0102', '01', 2, '1', '1', '1');
-- 02 daily work (administrator)
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('02', '02', '日常工作', 1, '1', null, '0', 2, '0', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('0201', '0201', '首页', 2, '1', 'R0201', '02', 1, '1', '1', '1');
-- 90 daily work, the business menus (duty D01)
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('90', '90', '日常工作', 1, '0', null, '0', 2, '0', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('9001', '9001', '首页', 2, '0', 'R0201', '90', 1, '1', '1', '1');
insert into SYS_R_DUTY_MENU (DUTY_ID, MENU_ID) values ('D01', '90');
insert into SYS_R_DUTY_MENU (DUTY_ID, MENU_ID) values ('D01', '9001');

-- password policy: no length/complexity warning, no expiry, no lock, no USB key, no dynamic password
insert into SYS_PASSWORDPOLICY (ID, IFCHECKRULE, IFEMPTY, MINLENGTH, MAXLENGTH, IFCOMPLEX, PASSWORDCOMPLEXITY, NEEDLOWERCASE, NEEDUPPERCASE,
  NEEDNUMBER, NEEDSPECIALCHAR, IFEXPIRE, EXPIREDAYS, NEEDVALIDATECODE, STATUS, FLAG, ISUSBKEY, CLEWDAYS, PASSWORDHISTORY, IFACCOUNTLOCK,
  ACCOUNTLOCKTIMES, IFPASSWORDSECURITY, DYNAMICPASSWORD)
  values ('1', '0', '1', 6, 20, '0', '0', '0', '0', '0', '0', '0', 90, '0', '1', '1', '0', 7, 0, '0', 0, '0', '0');

-- system parameters read at log-in (certificate product) and by the mail sender (SMTP server; a
-- served SMTP server on localhost, e.g. GreenMail's test setup on port 3025, stands in for runs)
insert into SYS_PARAM (ID, NAME, VALUE, DEFAULT_VALUE, MEMO, DATA_TYPE) values ('P0001', 'SECURITY_PRODUCT', 'CFCA', 'CFCA', '证书安全产品（CFCA或KOAL），启用USB KEY登录时使用', '0');
insert into SYS_PARAM (ID, NAME, VALUE, DEFAULT_VALUE, MEMO, DATA_TYPE) values ('P0002', 'MAIL_HOST', 'localhost', 'localhost', '邮件服务器', '0');
insert into SYS_PARAM (ID, NAME, VALUE, DEFAULT_VALUE, MEMO, DATA_TYPE) values ('P0003', 'MAIL_PORT', '3025', '3025', '邮件服务器端口', '2');
insert into SYS_PARAM (ID, NAME, VALUE, DEFAULT_VALUE, MEMO, DATA_TYPE) values ('P0004', 'MAIL_FROM', 'toft@localhost', 'toft@localhost', '发件人', '0');
insert into SYS_PARAM (ID, NAME, VALUE, DEFAULT_VALUE, MEMO, DATA_TYPE) values ('P0005', 'MAIL_USER', '', '', '邮件服务器账号（为空时不认证）', '0');
insert into SYS_PARAM (ID, NAME, VALUE, DEFAULT_VALUE, MEMO, DATA_TYPE) values ('P0006', 'MAIL_PASSWORD', '', '', '邮件服务器密码', '0');
