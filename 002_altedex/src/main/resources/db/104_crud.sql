-- Tables of the generic table CRUD: the bank screen (widgets/sys/base/bank, table map Bank).
-- BANKLEVELCODE is the tree level code (4 characters per level), PARENT the parent's level code,
-- DIRECTCODE '-1' = any, STATUS '1' = in use.
CREATE TABLE BS_BANK (
  ID VARCHAR2(32) NOT NULL PRIMARY KEY,
  BANKCODE VARCHAR2(50),
  BANKNAME VARCHAR2(200),
  BANKLEVELCODE VARCHAR2(100),
  PARENT VARCHAR2(100),
  DIRECTCODE VARCHAR2(50),
  STATUS CHAR(1) DEFAULT '1'
);
