-- Archives and attachments: catalogue tree, collection strategies, catalogue plans,
-- archived files, catalogue permissions (widgets.file) and attachments (ext2.appendage).

-- catalogue tree; CODE is the level code (parent code + 4 digits), PARENT the parent's CODE,
-- USER_ID the custodian (SYS_USER.ID), TACT_ID the collection strategy
create table SYS_FILE_MENU (
  ID varchar2(50) primary key,
  CODE varchar2(100),
  FILENAME varchar2(200),
  PARENT varchar2(100),
  USER_ID varchar2(50),
  TACT_ID varchar2(50),
  STATUS varchar2(2) default '1',
  DESCRIBE varchar2(1000)
);

-- collection strategies; TACT_TIME 0 one-off, 1 daily, 2 weekly (TACT_DAYS 0-6 from Sunday),
-- 3 monthly (TACT_DAYS day of month), 4 quarterly (TACT_MONTH 1-3 of the quarter), 5 yearly
-- (TACT_MONTH 1-12), 6 irregular, 7 event-triggered, 8 transfer merge; FILE_LENGTH in KB
create table SYS_FILE_TACT (
  ID varchar2(50) primary key,
  TACT_NAME varchar2(200),
  TACT_TYPE varchar2(50),
  TACT_TIME varchar2(2),
  TACT_NOTICE varchar2(1000),
  TACT_MONTH varchar2(10),
  TACT_DAYS varchar2(10),
  START_DATE date,
  FILE_LENGTH varchar2(20)
);

-- catalogue plans; CATA_ID is the catalogue's CODE; INNER_TACT 1 in plan, 2 outside a plan;
-- TIMES the latest file version
create table SYS_FILE_PLAN (
  ID varchar2(50) primary key,
  PLAN_DATE date,
  LAST_DATE date,
  TACT_ID varchar2(50),
  CATA_ID varchar2(100),
  INNER_TACT varchar2(2),
  USER_ID varchar2(50),
  PLAN_NAME varchar2(300),
  TIMES number(10),
  INNER_PLAN varchar2(2),
  PLAN_DESC varchar2(1000)
);

-- archived files (ID and FILE_VERSION are numbers as text; dates are yyyy-MM-dd text)
create table SYS_FILE_INFO (
  ID varchar2(50) primary key,
  FILE_NAME varchar2(300),
  FILE_DESC varchar2(1000),
  PLAN_ID varchar2(50),
  CREAT_DATE varchar2(20),
  FILE_VERSION varchar2(20),
  INPUTUSERID varchar2(50),
  INPUTORGID varchar2(50),
  INPUTDATE varchar2(20),
  SERVERFILENAME varchar2(300),
  CLIENTFILENAME varchar2(300),
  SERVERPATH varchar2(1000),
  STATUS varchar2(2),
  MENUID varchar2(100)
);

-- catalogue permissions (inserted positionally in this column order); RIGHT_TYPE 1 user (USERID
-- is SYS_USER.ID), 2 duty (SYS_DUTY.ID), 3 agency (SYS_AGENCY.CODE); STYLE read, ISWRITE write
create table SYS_FILE_PRIVILEGE (
  CATA_ID varchar2(100),
  USERID varchar2(50),
  RIGHT_TYPE varchar2(2),
  STYLE varchar2(2),
  ISWRITE varchar2(2)
);

-- attachments of a record (BUS_ID the business, BILL_ID the record); ORDER_ID numbers them per record
create table SYS_APPENDAGE (
  BUS_ID varchar2(100),
  BILL_ID varchar2(100),
  ORDER_ID integer,
  FILE_TYPE varchar2(50),
  FILE_PATH varchar2(1000),
  FILE_NAME varchar2(300),
  OLD_NAME varchar2(300),
  UPLOAD_DATE varchar2(20),
  UPLOAD_TIME varchar2(20),
  DESCRIPTION varchar2(1000),
  REMARK varchar2(1000),
  USER_ID varchar2(50),
  USER_NAME varchar2(200),
  APPAGE_TYPE varchar2(10),
  FILE_BLOB blob
);

-- Oracle's EMPTY_BLOB(), which the attachment insert names: an empty value that the BLOB column takes
-- (a blob literal in a function can't be replayed from the database's log when it opens again)
create function EMPTY_BLOB() returns varbinary(1) return X'';
