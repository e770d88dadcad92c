-- Tables of the Excel import/export definitions (widgets/sys/io), the database table and
-- column registry (widgets/sys/database, table map Mddb) and the business log (widgets/sys/log).

-- An Excel table definition: CODE is the key every import/export names; the row and column
-- indexes are 1-based; DB_TABLE_NAME is the table the rows go to and come from.
create table SYS_IO_TABLE (
  ID varchar2(32) primary key,
  CODE varchar2(50),
  NAME varchar2(100),
  COLUMN_INDEX varchar2(10),
  TITLE_ROW_INDEX varchar2(10),
  HEAD_ROW_INDEX varchar2(10),
  DATA_ROW_INDEX varchar2(10),
  DB_TABLE_NAME varchar2(200),
  SQL_WHERE varchar2(1000),
  SQL_ORDER varchar2(200),
  FLAG varchar2(2) default '1',
  STATUS varchar2(2) default '1'
);

-- A column of a definition: COLUMN_PURPOSE 1 import and export, 2 import, 3 export;
-- DATA_TYPE 1 text, 2 number, 3 date; DATA_FROM EXCEL, ID, USERID, SYSDATE, REFERENCE, FIXEDVALUE
-- or JAVA (DATA_VALUE then names the value class of io/value).
create table SYS_IO_TABLE_COLUMN (
  ID varchar2(32) primary key,
  TABLE_ID varchar2(32),
  NO number(5),
  COLUMN_PURPOSE varchar2(2),
  DATA_TYPE varchar2(2),
  INNER_NAME varchar2(200),
  OUTER_NAME varchar2(200),
  FORMAT_PARAM varchar2(100),
  NEED_IMP_CONVERT varchar2(2),
  IMP_CONVERT varchar2(500),
  NEED_EXP_CONVERT varchar2(2),
  EXP_CONVERT varchar2(500),
  DATA_FROM varchar2(20),
  DATA_VALUE varchar2(500),
  COLUMN_DESCRIPTION varchar2(500),
  JAVA_PARAM varchar2(500),
  FLAG varchar2(2) default '1',
  STATUS varchar2(2) default '1'
);

-- A check on a column: CHECK_ID names the check type, PARAMn_VALUE its arguments.
create table SYS_IO_TABLE_COLUMN_CHECK (
  ID varchar2(32) primary key,
  COLUMN_ID varchar2(32),
  NO number(5),
  CHECK_ID varchar2(32),
  PARAM1_VALUE varchar2(500),
  PARAM2_VALUE varchar2(500),
  PARAM3_VALUE varchar2(500),
  PARAM4_VALUE varchar2(500),
  PARAM5_VALUE varchar2(500),
  FLAG varchar2(2) default '1',
  STATUS varchar2(2) default '1'
);

-- A check type: CHECK_CLASS is the ColumnCheck class of io/check, PARAM_LENGTH how many
-- parameters it takes.
create table SYS_IO_TABLE_COLUMN_CHECK_DEF (
  ID varchar2(32) primary key,
  NAME varchar2(100),
  DATA_TYPE varchar2(2),
  CHECK_CLASS varchar2(200),
  MESSAGE varchar2(500),
  PARAM_LENGTH number(1),
  PARAM1_NAME varchar2(100),
  PARAM2_NAME varchar2(100),
  PARAM3_NAME varchar2(100),
  PARAM4_NAME varchar2(100),
  PARAM5_NAME varchar2(100),
  FLAG varchar2(2) default '1',
  STATUS varchar2(2) default '1'
);

-- The registry of database tables and their columns (both Mddb screens); a row without
-- COLUMN_NAME registers a table. STATUS '0' = logically deleted.
create table SYS_MDDB (
  ID varchar2(32) primary key,
  TABLE_NAME varchar2(50),
  TABLE_DESC varchar2(200),
  COLUMN_NAME varchar2(50),
  COLUMN_DESC varchar2(200),
  DATA_TYPE varchar2(50),
  FLAG varchar2(2) default '1',
  STATUS varchar2(2) default '1'
);

-- The business log, its history (same columns in the same order: filled by INSERT ... SELECT *)
-- and the backups made (BAKDATE = the day backed up to).
create table SYS_BUSINESS_LOG (
  ID varchar2(32) primary key,
  USERNAME varchar2(100),
  MODTIME date,
  AGENCYID varchar2(50),
  CLIENTADDRESS varchar2(100),
  BUSINESSTYPE varchar2(100),
  MESSAGE varchar2(2000)
);

create table SYS_BUSINESS_HIS_LOG (
  ID varchar2(32),
  USERNAME varchar2(100),
  MODTIME date,
  AGENCYID varchar2(50),
  CLIENTADDRESS varchar2(100),
  BUSINESSTYPE varchar2(100),
  MESSAGE varchar2(2000)
);

create table SYS_LOGBAK_PARAM (
  USERID varchar2(50),
  USERNAME varchar2(100),
  BAKDATE date
);
