-- password history: the old passwords PasswordModifyOperate keeps when a password changes
-- and checks a new one against (policy PASSWORDHISTORY, while IFEXPIRE is on)
create table SYS_PASSWORDHISTORY (
  ID varchar2(50) primary key,
  USERID varchar2(50),
  PASSWORD varchar2(100),
  ENTRYTIME date
);
