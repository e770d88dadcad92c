-- Seed rows of menus, modules and page customisation: the administrator's menu entries of
-- its screens under the top directory 17, and the root node of the tree demo.
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID)
  values ('R1701', '1701', '菜单树', '/sys/menu/Menu.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID)
  values ('R1702', '1702', '菜单目录', '/sys/menuManage/menuDir/MenuDir.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID)
  values ('R1703', '1703', '菜单分组', '/sys/menuManage/menuGroup/MenuGroup.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID)
  values ('R1704', '1704', '菜单资源', '/sys/menuManage/menuResource/MenuResource.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID)
  values ('R1705', '1705', '动态菜单类型', '/sys/dynamicMenu/DynamicMenu.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID)
  values ('R1706', '1706', '模块', '/sys/module/Module.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID)
  values ('R1707', '1707', '皮肤切换', '/sys/spin/SpinChange.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID)
  values ('R1708', '1708', '树形示例', '/sys/treedemo/TreeDemo.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID)
  values ('R1709', '1709', '自定义表头', '/page/CustomTableDescription.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID)
  values ('R1710', '1710', '表格列样式', '/page/CustomTableStyle_doQuery.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID)
  values ('R1711', '1711', '自动标题', '/page/CustomTableType_autoTitle.do', 'SYS0001');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('17', '17', '菜单管理', 1, '1', null, '0', 17, '0', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1701', '1701', '菜单树', 2, '1', 'R1701', '17', 1, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1702', '1702', '菜单目录', 2, '1', 'R1702', '17', 2, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1703', '1703', '菜单分组', 2, '1', 'R1703', '17', 3, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1704', '1704', '菜单资源', 2, '1', 'R1704', '17', 4, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1705', '1705', '动态菜单类型', 2, '1', 'R1705', '17', 5, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1706', '1706', '模块', 2, '1', 'R1706', '17', 6, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1707', '1707', '皮肤切换', 2, '1', 'R1707', '17', 7, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1708', '1708', '树形示例', 2, '1', 'R1708', '17', 8, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1709', '1709', '自定义表头', 2, '1', 'R1709', '17', 9, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1710', '1710', '表格列样式', 2, '1', 'R1710', '17', 10, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1711', '1711', '自动标题', 2, '1', 'R1711', '17', 11, '1', '1', '1');

insert into SYS_TREE_DEMO (ID, PARENTID, NAME) values ('0001', '0', '根节点');
