-- Messages and mail. Message parties (SYS_MESSAGE.SENDERID/MODIFIERID,
-- SYS_MESSAGE_RECEIVE.RECEIVER/SENDER) are login names; subscriptions and schemes are by user id.

-- text messages composed by a user (inserted positionally: keep the column order)
create table SYS_MESSAGE (
  ID varchar2(50) primary key,
  SENDERID varchar2(50),
  MODIFIERID varchar2(50),
  MODTIME date,
  TEXT varchar2(4000),
  TITLE varchar2(500),
  URL varchar2(1000),
  CREATTIME date,
  STATUS varchar2(2),
  TYPE varchar2(20),
  TYPE1 varchar2(20),
  TYPE2 varchar2(20)
);

-- the inbox: one row per receiver; READ_FLAG '0' unread, '1' read
create table SYS_MESSAGE_RECEIVE (
  ID varchar2(50) primary key,
  RECEIVER varchar2(50),
  SENDER varchar2(50),
  TEXT varchar2(4000),
  TITLE varchar2(500),
  URL varchar2(1000),
  READ_FLAG varchar2(2) default '0',
  SENDTIME date
);

-- dynamic messages: SQL run by the provider class; title/text/url models with {column} blanks
create table SYS_DYNAMIC_MESSAGE_PROVIDER (
  ID varchar2(50) primary key,
  PROVIDER_CLASS varchar2(200)
);
create table SYS_DYNAMIC_MESSAGE (
  ID varchar2(50) primary key,
  NAME varchar2(200),
  SQL varchar2(4000),
  PROVIDER_CLASS_ID varchar2(50),
  TITLE_MODEL varchar2(1000),
  TEXT_MODEL varchar2(2000),
  URL_MODEL varchar2(1000)
);
create table SYS_SUBSCRIBE_MESSAGE (
  ID varchar2(50) primary key,
  DYNAMIC_MESSAGE_ID varchar2(50),
  USER_ID varchar2(50),
  FORCE_SUBSCRIBE_FLAG varchar2(2) default '0'
);

-- a user's alert schemes and the message types each shows (type rows inserted positionally)
create table SYS_USER_AL_MESSAGE (
  ID varchar2(50) primary key,
  AL_CODE varchar2(50),
  AL_NAME varchar2(200),
  USER_ID varchar2(50),
  IS_USE varchar2(2) default '0'
);
create table SYS_USER_AL_TYPE_MESSAGE (
  ID varchar2(50) primary key,
  USER_AL_ID varchar2(50),
  PICTURE varchar2(500),
  STATUS varchar2(2),
  IS_ORDER varchar2(10),
  TYPE_ID varchar2(50),
  HASMESSAGEPICTUER varchar2(500),
  USER_ID varchar2(50)
);

-- a user's blackboard schemes and the message types each shows (type rows inserted positionally)
create table SYS_USER_CSS_MESSAGE (
  ID varchar2(50) primary key,
  CSS_CODE varchar2(50),
  NAME varchar2(200),
  USER_ID varchar2(50),
  IS_USE varchar2(2) default '0'
);
create table SYS_USER_CSS_TYPE_MESSAGE (
  ID varchar2(50) primary key,
  USER_CSS_ID varchar2(50),
  STATUS varchar2(2),
  S_ORDER varchar2(10),
  TYPE_ID varchar2(50),
  USER_ID varchar2(50)
);

-- message templates ({key} placeholders) and the sender implementations (IMessageSender classes)
create table SYS_MESSAGE_TEMPLATE (
  ID varchar2(50) primary key,
  NAME varchar2(200),
  CODE varchar2(50),
  TITLE varchar2(500),
  TEXT varchar2(4000),
  FLAG varchar2(2) default '1',
  STATUS varchar2(2) default '1'
);
create table SYS_MESSAGE_SENDER_IMPLEMENT (
  ID varchar2(50) primary key,
  NAME varchar2(200),
  IMPLEMENT_CLASS varchar2(200),
  FLAG varchar2(2) default '1',
  STATUS varchar2(2) default '1'
);
