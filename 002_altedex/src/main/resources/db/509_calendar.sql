-- Seed rows of the working calendar: the administrator's menu entry for the calendars; their
-- strategies, time slots and month view open from the calendar list.
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID)
  values ('R0901', '0901', '工作日历', '/sys/calendar/web/calendar/Calendar.do', 'SYS0001');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('09', '09', '日历管理', 1, '1', null, '0', 9, '0', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('0901', '0901', '工作日历', 2, '1', 'R0901', '09', 1, '1', '1', '1');
