-- Integrated systems, their services and the services each system may use

-- the registry of integrated systems: SYS_ADDRESS is the system's URL (Hessian: <address>/hessianService,
-- RMI: the host of the address), DB_* its database (switching to the system opens it)
create table SYS_INTEGRATION (
  ID varchar2(50) primary key,
  SYS_NAME varchar2(200),
  SYS_ADDRESS varchar2(400),
  DB_URL varchar2(400),
  DB_USERNAME varchar2(100),
  DB_PASSWORD varchar2(100)
);

-- services a system offers (a class and method called remotely)
create table SYS_INTEGRATION_SERVICES (
  ID varchar2(50) primary key,
  CODE varchar2(50),
  SERVICES_NAME varchar2(200),
  INTEGRATION_ID varchar2(50),
  CLASSPATH varchar2(400),
  METHODNAME varchar2(200),
  SERVICES_DIS varchar2(1000),
  STATUS varchar2(2) default '1'
);

-- services authorised to a system
create table SYS_SERVICES_AUTH (
  ID varchar2(50) primary key,
  INTEGRATION_ID varchar2(50),
  SERVICES_ID varchar2(50)
);

-- Oracle's v$session, read by the monitor (OracleInfo), from the sessions HSQLDB knows: all of them
-- are this program's own connections. A session is ACTIVE while it has an open transaction.
-- HSQLDB does not know a client's OS user, so OSUSER is empty: the counts of this machine's
-- sessions (by OSUSER = host name) show 0, the totals show the database's sessions.
-- "v$session" needs names with $ (a database setting).
set database sql regular names false;
create view v$session as
  select SESSION_ID as SID, USER_NAME as USERNAME, cast(null as varchar(100)) as OSUSER,
         case when TRANSACTION then 'ACTIVE' else 'INACTIVE' end as STATUS
  from INFORMATION_SCHEMA.SYSTEM_SESSIONS;
