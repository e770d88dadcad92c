-- Seed rows of the scheduled jobs: the licence expiry warning job in the job registry, the menu.
-- It warns login 9999 when the licence ends within 15 days; give it a timer on the timer screen.
INSERT INTO SYS_JOB (ID, CODE, NAME, PARAM, CLAZZ) VALUES ('LICENSEEXPIREDWARN', 'LicenseExpiredWarn', 'license到期提醒', 'loginname=9999;days=15', 'com.altedex.ext2.lisence.LicenseExpiredWarn');
-- The administrator's menu: job registry, timers (start/stop), job locks, execution monitor.
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID)
  values ('R1201', '1201', '任务注册', '/sys/jobDispatcher/jobManage/JobManage.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID)
  values ('R1202', '1202', '定时配置', '/sys/jobDispatcher/schedule/TimeConfig.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID)
  values ('R1203', '1203', '任务锁', '/sys/jobDispatcher/lockManage/LockManage.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID)
  values ('R1204', '1204', '执行监控', '/ext2/quartz/moniter/web/JobExecutionMonitor_query.do', 'SYS0001');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('12', '12', '任务调度', 1, '1', null, '0', 12, '0', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1201', '1201', '任务注册', 2, '1', 'R1201', '12', 1, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1202', '1202', '定时配置', 2, '1', 'R1202', '12', 2, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1203', '1203', '任务锁', 2, '1', 'R1203', '12', 3, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1204', '1204', '执行监控', 2, '1', 'R1204', '12', 4, '1', '1', '1');
