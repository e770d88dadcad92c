-- Tables of menus, modules and page customisation.

-- the module of a menu entry; the menu tree screen hides module 'SS' from the system administrator
alter table SYS_MENU_DIRECTORY add MODULE_ID varchar2(50) default '';

-- SYS_MENU, the menu tree screen's table, is the menu directory the main page's tree is read from:
-- enabling or disabling there (STATUS) shows on the main page after the next log-in
create view SYS_MENU as select ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, MENU_GROUP_ID, RESOURCE_ID,
  PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG, LOCALE, REALID, MODULE_ID from SYS_MENU_DIRECTORY;

-- menu groups (SYS_MENU_DIRECTORY.MENU_GROUP_ID, SYS_MENU_RESOURCE.MENU_GROUP_ID)
create table SYS_MENU_GROUP (
  ID varchar2(50) primary key,
  CODE varchar2(50),
  NAME varchar2(200)
);

-- dynamic menu types: entries added by ext2.menu.MenuUtil go under directory PARENT with path
-- MENUPATH?code=<code>; LOCALE null = every language
create table SYS_DYNAMIC_MENU (
  ID varchar2(50) primary key,
  MENUTYPE varchar2(50),
  TYPENAME varchar2(200),
  PARENT varchar2(50),
  MENUPATH varchar2(1000),
  STATUS varchar2(2) default '1',
  LOCALE varchar2(20)
);

-- the tree demo: ID is the level code, PARENTID the parent's ID ('0' at the top)
create table SYS_TREE_DEMO (
  ID varchar2(50) primary key,
  PARENTID varchar2(50),
  NAME varchar2(200)
);

-- custom table headers (a function of a module) and their columns (dictionaries CustomTableDescription
-- and CustomTableStyle, read by the grid-column tags of ui.tags.pagecolumns)
create table SYS_TABLE_HEADER (
  MODULE_ID varchar2(50),
  FUNC_ID varchar2(50),
  FUNC_NAME varchar2(200),
  DISABLED_FLAG varchar2(2) default '0'
);

-- EDIT_TYPE select/input/checkbox/radio/none; DATA_TYPE 1 text, 2 money, 4 date; NULLABLE '0' = required;
-- OPTION_TYPE of a select: DIC:dictionary:valueColumn:textColumn[:blank], CODE:codeType[:blank] or v,t:v,t
create table SYS_TABLE_HEADER_COLUMN (
  ID varchar2(50) primary key,
  MODULE_ID varchar2(50),
  FUNC_ID varchar2(50),
  COLUMN_ID varchar2(50),
  LOCALE varchar2(20),
  DISPLAY_NAME varchar2(200),
  DISPLAY_WIDTH number(6) default 100,
  DISPLAY_ENABLED varchar2(2) default '1',
  EDIT_TYPE varchar2(20),
  DATA_TYPE varchar2(2) default '1',
  READONLY_FLAG varchar2(2) default '0',
  DISPLAY_STYLE varchar2(200),
  INPUT_STYLE varchar2(200),
  HELP_BUTTON varchar2(200),
  DATA_LENGTH number(6),
  NULLABLE varchar2(2) default '1',
  OPTION_TYPE varchar2(1000)
);
