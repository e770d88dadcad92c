-- Tables of users, duties and data rights that the core tables (103_login.sql) leave out.
-- The code names only the map names of these screens (Relevance, RelevanceClass, SecurityLog) and
-- the columns NAME and CODE of the security log; the rest is the least a generic list needs.

-- classes of relevance relations
create table SYS_RELEVANCE_CLASS (
  ID varchar2(50) primary key,
  CODE varchar2(50),
  NAME varchar2(200)
);

-- relevance relations, each of a class
create table SYS_RELEVANCE (
  ID varchar2(50) primary key,
  CLASS_ID varchar2(50),
  CODE varchar2(50),
  NAME varchar2(200)
);

-- security (business-function) log: the business function's code and name
create table SYS_SECURITY_LOG (
  ID varchar2(50) primary key,
  CODE varchar2(50),
  NAME varchar2(200)
);
