-- Seed rows of messages: the dynamic-message provider class, the two message senders
-- and the menu entries of the message screens (top directory 21; the business menus 91).

insert into SYS_DYNAMIC_MESSAGE_PROVIDER (ID, PROVIDER_CLASS) values ('SQL', 'com.altedex.widgets.sys.message.DynamicMessageProviderSimpleSqlImpl');

insert into SYS_MESSAGE_SENDER_IMPLEMENT (ID, NAME, IMPLEMENT_CLASS, FLAG, STATUS)
  values ('JAVAMAIL', '电子邮件', 'com.altedex.widgets.sys.workflow.message.messagesender.MessageSenderJavaMailImpl', '1', '1');
insert into SYS_MESSAGE_SENDER_IMPLEMENT (ID, NAME, IMPLEMENT_CLASS, FLAG, STATUS)
  values ('SYSMESSAGE', '系统消息', 'com.altedex.widgets.sys.workflow.message.messagesender.MessageSenderSystemMessageImpl', '1', '1');

insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R2101', '2101', '消息中心', '/sys/message/Message_messageView.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R2102', '2102', '发送消息', '/sys/message/TextMessage.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R2103', '2103', '我的订阅', '/sys/message/OwerSubscribe.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R2104', '2104', '提醒方案', '/sys/message/SetMessageAlart.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R2105', '2105', '黑板方案', '/sys/message/SetMessageBlack.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R2106', '2106', '简单消息', '/sys/message/SimpleMessage.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R2107', '2107', '动态消息', '/sys/message/DynamicMessage.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R2108', '2108', '动态消息提供类', '/sys/message/MessageObjectManage.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R2109', '2109', '订阅管理', '/sys/message/Message_selectSubscribe.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R2110', '2110', '消息模板', '/sys/workflow/message/web/MessageTemplate.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID) values ('R2111', '2111', '消息发送方式', '/sys/workflow/message/web/MessageSenderImplement.do', 'SYS0001');

-- 21 messages (administrator)
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('21', '21', '消息', 1, '1', null, '0', 21, '0', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('2101', '2101', '消息中心', 2, '1', 'R2101', '21', 1, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('2102', '2102', '发送消息', 2, '1', 'R2102', '21', 2, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('2103', '2103', '我的订阅', 2, '1', 'R2103', '21', 3, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('2104', '2104', '提醒方案', 2, '1', 'R2104', '21', 4, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('2105', '2105', '黑板方案', 2, '1', 'R2105', '21', 5, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('2106', '2106', '简单消息', 2, '1', 'R2106', '21', 6, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('2107', '2107', '动态消息', 2, '1', 'R2107', '21', 7, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('2108', '2108', '动态消息提供类', 2, '1', 'R2108', '21', 8, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('2109', '2109', '订阅管理', 2, '1', 'R2109', '21', 9, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('2110', '2110', '消息模板', 2, '1', 'R2110', '21', 10, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('2111', '2111', '消息发送方式', 2, '1', 'R2111', '21', 11, '1', '1', '1');
-- 91 messages, the business menus (duty D01)
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('91', '91', '消息', 1, '0', null, '0', 21, '0', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('9101', '9101', '消息中心', 2, '0', 'R2101', '91', 1, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('9102', '9102', '发送消息', 2, '0', 'R2102', '91', 2, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('9103', '9103', '我的订阅', 2, '0', 'R2103', '91', 3, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('9104', '9104', '提醒方案', 2, '0', 'R2104', '91', 4, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('9105', '9105', '黑板方案', 2, '0', 'R2105', '91', 5, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('9106', '9106', '简单消息', 2, '0', 'R2106', '91', 6, '1', '1', '1');
insert into SYS_R_DUTY_MENU (DUTY_ID, MENU_ID) values ('D01', '91');
insert into SYS_R_DUTY_MENU (DUTY_ID, MENU_ID) values ('D01', '9101');
insert into SYS_R_DUTY_MENU (DUTY_ID, MENU_ID) values ('D01', '9102');
insert into SYS_R_DUTY_MENU (DUTY_ID, MENU_ID) values ('D01', '9103');
insert into SYS_R_DUTY_MENU (DUTY_ID, MENU_ID) values ('D01', '9104');
insert into SYS_R_DUTY_MENU (DUTY_ID, MENU_ID) values ('D01', '9105');
insert into SYS_R_DUTY_MENU (DUTY_ID, MENU_ID) values ('D01', '9106');
