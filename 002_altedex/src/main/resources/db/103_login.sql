-- Platform core tables (log-in, online users, licence). Columns: every column the code
-- names for these tables anywhere in 002_altedex and 001_com, so other screens need not alter them.

-- users; PASSWORD is the upper-case MD5 hex; ISADMINISTRATOR is the user type the menu query reads
-- (1 system administrator: menus of DIR_TYPE 1; 2/4 and 5 other system types; else menus by duty)
create table SYS_USER (
  ID varchar2(50) primary key,
  CODE varchar2(50),
  NAME varchar2(200),
  LOGINNAME varchar2(50),
  PASSWORD varchar2(100),
  FLAG varchar2(2) default '1',
  STATUS varchar2(2) default '1',
  ORGID varchar2(50),
  DEPID varchar2(50),
  IDENTIFIER varchar2(50),
  ISADMINISTRATOR varchar2(2) default '0',
  MODTIME date,
  PWDMODTIME date,
  STARTTIME date,
  ENDTIME date,
  USBKEY varchar2(2000),
  EMAIL varchar2(200),
  NATIVELANG varchar2(20),
  SPIN varchar2(100),
  MSN varchar2(200),
  CELLPHONE varchar2(50),
  OFFICEPHONE varchar2(50),
  FAMILLYPHONE varchar2(50),
  FAX varchar2(50),
  CERTIFICATE varchar2(4000),
  DESCRIPTION varchar2(1000),
  COMMITERID varchar2(50),
  MODIFIERID varchar2(50)
);

-- agencies (organisations); ORGLEVELCODE is the level code of the agency tree; the imports rely on CODE being unique
create table SYS_AGENCY (
  ID varchar2(50) primary key,
  NAME varchar2(200),
  CODE varchar2(50) constraint UK_SYS_AGENCY_CODE unique,
  PARENTAGENCYID varchar2(50),
  AGENCYTYPE varchar2(20),
  ID_SYS_CURRENCY varchar2(50),
  ISINCORPORATE varchar2(2),
  ERPORGID varchar2(50),
  MULTIORGTYPE varchar2(20),
  ORGADDRESS varchar2(500),
  ORGENNAM varchar2(200),
  ORGSIMPLENAME varchar2(200),
  ORGALIASNAME varchar2(200),
  ORGLEVELCODE varchar2(100),
  ORGLEVEL number(4),
  ISITEM varchar2(2),
  ORGPROPERTY varchar2(20),
  ISCADRE varchar2(2),
  FLAG varchar2(2) default '1',
  STATUS varchar2(2) default '1',
  MODTIME date,
  MEMO varchar2(1000),
  DESCRIPTION varchar2(1000),
  ORGEXATTRIBUTE1ID varchar2(50),
  ORGEXATTRIBUTE2ID varchar2(50),
  ORGEXATTRIBUTE3ID varchar2(50),
  ORGEXATTRIBUTE4ID varchar2(50),
  COMMITERID varchar2(50),
  MODIFIERID varchar2(50)
);

create table SYS_DEPARTMENT (
  ID varchar2(50) primary key,
  AGENCY_ID varchar2(50),
  BRANCH_CODE varchar2(50),
  BRANCH_NAME varchar2(200),
  BRANCH_TYPE varchar2(20),
  BELONG_CENTER varchar2(50),
  BEWRITE varchar2(1000),
  FLAG varchar2(2) default '1',
  STATUS varchar2(2) default '1',
  MODTIME date,
  COMMITERID varchar2(50),
  MODIFIERID varchar2(50)
);

-- duties (roles)
create table SYS_DUTY (
  ID varchar2(50) primary key,
  CODE varchar2(50),
  NAME varchar2(200),
  FLAG varchar2(2) default '1',
  STATUS varchar2(2) default '1',
  MODTIME date,
  MODIFIERID varchar2(50)
);

-- a duty in an agency
create table SYS_R_DUTY_AGENCY (
  ID varchar2(50) primary key,
  DUTYID varchar2(50),
  AGENCYID varchar2(50),
  NAME varchar2(400)
);

-- a user holds a duty in an agency (AGENCY_DUTY_ID = SYS_R_DUTY_AGENCY.ID)
create table SYS_R_USER_DUTY_AGENCY (
  ID varchar2(50) primary key,
  USERID varchar2(50),
  AGENCY_DUTY_ID varchar2(50)
);

-- the menu directories a duty sees (MENU_ID = SYS_MENU_DIRECTORY.ID)
create table SYS_R_DUTY_MENU (
  DUTY_ID varchar2(50),
  MENU_ID varchar2(50)
);

-- the data-permission groups of a duty
create table SYS_R_DUTY_GROUP (
  DUTY_ID varchar2(50),
  GROUP_ID varchar2(50)
);

-- data permissions, read at log-in: data types (DATA_PARAM is the SQL the IDataList class OBJECT_CLASS
-- runs), their groups (GROUP_RULE '0' = every item but the group's, else only the group's) and items
create table SYS_DATA_OBJECT (
  OBJECT_ID varchar2(50) primary key,
  OBJECT_NAME varchar2(200),
  OBJECT_CLASS varchar2(500)
);

create table SYS_DATA_TYPE (
  DATA_ID varchar2(50) primary key,
  DATA_CODE varchar2(50),
  DATA_NAME varchar2(200),
  DATA_PARAM varchar2(4000),
  OBJECT_ID varchar2(50)
);

create table SYS_DATA_GROUP (
  GROUP_ID varchar2(50) primary key,
  GROUP_NAME varchar2(200),
  DATA_ID varchar2(50),
  GROUP_RULE varchar2(2)
);

create table SYS_DATA_GROUP_ITEM (
  ID varchar2(50) primary key,
  GROUP_ID varchar2(50),
  DATA_VALUE varchar2(200),
  DATA_DESC varchar2(500)
);

-- menu tree: ID is a level code of 2 characters per level ('01', '0101'); PARENT_ID '0' at the top;
-- ISITEM '1' = a leaf with a resource; LOCALE null = every language; DIR_TYPE: '0' business menus
-- given to duties, '1' the system administrator's, '2'/'4' and '5' other system user types
create table SYS_MENU_DIRECTORY (
  ID varchar2(50),
  DIR_CODE varchar2(50),
  DIR_NAME varchar2(200),
  DIR_LEVEL_NUMBER number(4),
  DIR_TYPE varchar2(2),
  MENU_GROUP_ID varchar2(50),
  RESOURCE_ID varchar2(50),
  PARENT_ID varchar2(50),
  DIR_ORDER number(6),
  ISITEM varchar2(2),
  STATUS varchar2(2) default '1',
  FLAG varchar2(2) default '1',
  LOCALE varchar2(20),
  REALID varchar2(50)
);

-- a screen: MENU_PATH is the action path under the context path ('/sys/base/param/SystemParam.do')
create table SYS_MENU_RESOURCE (
  ID varchar2(50) primary key,
  MENU_CODE varchar2(50),
  MENU_NAME varchar2(200),
  MENU_PATH varchar2(1000),
  MODULE_ID varchar2(50),
  MENU_GROUP_ID varchar2(50),
  IS_OFF varchar2(2)
);

-- modules; the trial licence gives each module 2 seats
create table SYS_MODULE (
  ID varchar2(50) primary key,
  NAME varchar2(200)
);

create table SYS_PASSWORDPOLICY (
  ID varchar2(50) primary key,
  IFCHECKRULE varchar2(2),
  IFEMPTY varchar2(2),
  MINLENGTH number(4),
  MAXLENGTH number(4),
  IFCOMPLEX varchar2(2),
  PASSWORDCOMPLEXITY varchar2(2),
  NEEDLOWERCASE varchar2(2),
  NEEDUPPERCASE varchar2(2),
  NEEDNUMBER varchar2(2),
  NEEDSPECIALCHAR varchar2(2),
  IFEXPIRE varchar2(2),
  EXPIREDAYS number(6),
  NEEDVALIDATECODE varchar2(2),
  STATUS varchar2(2),
  FLAG varchar2(2),
  ISUSBKEY varchar2(2),
  CLEWDAYS number(6),
  PASSWORDHISTORY number(4),
  IFACCOUNTLOCK varchar2(2),
  ACCOUNTLOCKTIMES number(4),
  IFPASSWORDSECURITY varchar2(2),
  DYNAMICPASSWORD varchar2(2)
);

-- system parameters by NAME (DATA_TYPE: 0 text, 1 boolean, 2 number, 3 code, 4 date)
create table SYS_PARAM (
  ID varchar2(50) primary key,
  NAME varchar2(100),
  VALUE varchar2(1000),
  DEFAULT_VALUE varchar2(1000),
  MEMO varchar2(1000),
  DATA_TYPE varchar2(2)
);
