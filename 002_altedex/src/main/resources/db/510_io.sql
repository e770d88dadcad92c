-- Seed rows of the Excel import/export, the database table registry and the business log.
-- The check types of io/check that stand on their own (TypeCheck, ExmapingChildCheck and
-- CurrencyNaturalCheck read other areas' tables: register them on the check-type screen where
-- those tables exist). DATA_TYPE is the column type a check is meant for (1 text, 2 number, 3 date).
insert into SYS_IO_TABLE_COLUMN_CHECK_DEF (ID, NAME, DATA_TYPE, CHECK_CLASS, PARAM_LENGTH, PARAM1_NAME, PARAM2_NAME, PARAM3_NAME) values ('IOCD_SPACE', '非空', '1', 'com.altedex.widgets.sys.io.check.SpaceCheck', 0, null, null, null);
insert into SYS_IO_TABLE_COLUMN_CHECK_DEF (ID, NAME, DATA_TYPE, CHECK_CLASS, PARAM_LENGTH, PARAM1_NAME, PARAM2_NAME, PARAM3_NAME) values ('IOCD_MAXLEN', '最大长度', '1', 'com.altedex.widgets.sys.io.check.MaxLengthCheck', 1, '最大长度', null, null);
insert into SYS_IO_TABLE_COLUMN_CHECK_DEF (ID, NAME, DATA_TYPE, CHECK_CLASS, PARAM_LENGTH, PARAM1_NAME, PARAM2_NAME, PARAM3_NAME) values ('IOCD_MINLEN', '最小长度', '1', 'com.altedex.widgets.sys.io.check.MinLengthCheck', 1, '最小长度', null, null);
insert into SYS_IO_TABLE_COLUMN_CHECK_DEF (ID, NAME, DATA_TYPE, CHECK_CLASS, PARAM_LENGTH, PARAM1_NAME, PARAM2_NAME, PARAM3_NAME) values ('IOCD_FIXLEN', '固定长度', '1', 'com.altedex.widgets.sys.io.check.FixedLengthCheck', 1, '长度', null, null);
insert into SYS_IO_TABLE_COLUMN_CHECK_DEF (ID, NAME, DATA_TYPE, CHECK_CLASS, PARAM_LENGTH, PARAM1_NAME, PARAM2_NAME, PARAM3_NAME) values ('IOCD_INT', '整数', '2', 'com.altedex.widgets.sys.io.check.IntegerNumberCheck', 0, null, null, null);
insert into SYS_IO_TABLE_COLUMN_CHECK_DEF (ID, NAME, DATA_TYPE, CHECK_CLASS, PARAM_LENGTH, PARAM1_NAME, PARAM2_NAME, PARAM3_NAME) values ('IOCD_INTRANGE', '整数范围', '2', 'com.altedex.widgets.sys.io.check.IntegerRangeCheck', 2, '最小值', '最大值', null);
insert into SYS_IO_TABLE_COLUMN_CHECK_DEF (ID, NAME, DATA_TYPE, CHECK_CLASS, PARAM_LENGTH, PARAM1_NAME, PARAM2_NAME, PARAM3_NAME) values ('IOCD_DOUBLE', '小数', '2', 'com.altedex.widgets.sys.io.check.DoubleCheck', 0, null, null, null);
insert into SYS_IO_TABLE_COLUMN_CHECK_DEF (ID, NAME, DATA_TYPE, CHECK_CLASS, PARAM_LENGTH, PARAM1_NAME, PARAM2_NAME, PARAM3_NAME) values ('IOCD_DOUBLERANGE', '小数范围', '2', 'com.altedex.widgets.sys.io.check.DoubleRangeCheck', 2, '最小值', '最大值', null);
insert into SYS_IO_TABLE_COLUMN_CHECK_DEF (ID, NAME, DATA_TYPE, CHECK_CLASS, PARAM_LENGTH, PARAM1_NAME, PARAM2_NAME, PARAM3_NAME) values ('IOCD_NUMBER', '数字', '2', 'com.altedex.widgets.sys.io.check.NumberCheck', 0, null, null, null);
insert into SYS_IO_TABLE_COLUMN_CHECK_DEF (ID, NAME, DATA_TYPE, CHECK_CLASS, PARAM_LENGTH, PARAM1_NAME, PARAM2_NAME, PARAM3_NAME) values ('IOCD_MONEY', '金额', '2', 'com.altedex.widgets.sys.io.check.MoneyCheck', 0, null, null, null);
insert into SYS_IO_TABLE_COLUMN_CHECK_DEF (ID, NAME, DATA_TYPE, CHECK_CLASS, PARAM_LENGTH, PARAM1_NAME, PARAM2_NAME, PARAM3_NAME) values ('IOCD_MINUS', '非负', '2', 'com.altedex.widgets.sys.io.check.IsMinusCheck', 0, null, null, null);
insert into SYS_IO_TABLE_COLUMN_CHECK_DEF (ID, NAME, DATA_TYPE, CHECK_CLASS, PARAM_LENGTH, PARAM1_NAME, PARAM2_NAME, PARAM3_NAME) values ('IOCD_CURCOMPARE', '数值比较', '2', 'com.altedex.widgets.sys.io.check.CurrencyCompareCheck', 2, '比较列的编号', '运算符（< > <= >= = <>）', null);
insert into SYS_IO_TABLE_COLUMN_CHECK_DEF (ID, NAME, DATA_TYPE, CHECK_CLASS, PARAM_LENGTH, PARAM1_NAME, PARAM2_NAME, PARAM3_NAME) values ('IOCD_DATE', '日期', '3', 'com.altedex.widgets.sys.io.check.DateCheck', 0, null, null, null);
insert into SYS_IO_TABLE_COLUMN_CHECK_DEF (ID, NAME, DATA_TYPE, CHECK_CLASS, PARAM_LENGTH, PARAM1_NAME, PARAM2_NAME, PARAM3_NAME) values ('IOCD_DATECOMPARE', '日期比较', '3', 'com.altedex.widgets.sys.io.check.DateCompareCheck', 2, '比较列的编号', '运算符（< > <= >= = <>）', null);
insert into SYS_IO_TABLE_COLUMN_CHECK_DEF (ID, NAME, DATA_TYPE, CHECK_CLASS, PARAM_LENGTH, PARAM1_NAME, PARAM2_NAME, PARAM3_NAME) values ('IOCD_CODE', '编码', '1', 'com.altedex.widgets.sys.io.check.CodeCheck', 0, null, null, null);
insert into SYS_IO_TABLE_COLUMN_CHECK_DEF (ID, NAME, DATA_TYPE, CHECK_CLASS, PARAM_LENGTH, PARAM1_NAME, PARAM2_NAME, PARAM3_NAME) values ('IOCD_CHINESE', '中文', '1', 'com.altedex.widgets.sys.io.check.ChineseCheck', 0, null, null, null);
insert into SYS_IO_TABLE_COLUMN_CHECK_DEF (ID, NAME, DATA_TYPE, CHECK_CLASS, PARAM_LENGTH, PARAM1_NAME, PARAM2_NAME, PARAM3_NAME) values ('IOCD_NAME', '名称', '1', 'com.altedex.widgets.sys.io.check.NameCheck', 0, null, null, null);
insert into SYS_IO_TABLE_COLUMN_CHECK_DEF (ID, NAME, DATA_TYPE, CHECK_CLASS, PARAM_LENGTH, PARAM1_NAME, PARAM2_NAME, PARAM3_NAME) values ('IOCD_EMAIL', '电子邮件', '1', 'com.altedex.widgets.sys.io.check.EmailCheck', 0, null, null, null);
insert into SYS_IO_TABLE_COLUMN_CHECK_DEF (ID, NAME, DATA_TYPE, CHECK_CLASS, PARAM_LENGTH, PARAM1_NAME, PARAM2_NAME, PARAM3_NAME) values ('IOCD_ACCOUNT', '账号', '1', 'com.altedex.widgets.sys.io.check.AccountCodeCheck', 0, null, null, null);
insert into SYS_IO_TABLE_COLUMN_CHECK_DEF (ID, NAME, DATA_TYPE, CHECK_CLASS, PARAM_LENGTH, PARAM1_NAME, PARAM2_NAME, PARAM3_NAME) values ('IOCD_YESNO', '是否', '1', 'com.altedex.widgets.sys.io.check.YesOrNoCheck', 0, null, null, null);
insert into SYS_IO_TABLE_COLUMN_CHECK_DEF (ID, NAME, DATA_TYPE, CHECK_CLASS, PARAM_LENGTH, PARAM1_NAME, PARAM2_NAME, PARAM3_NAME) values ('IOCD_EXCELREPEAT', '文件内不重复', '1', 'com.altedex.widgets.sys.io.check.ExcelRepeatCheck', 0, null, null, null);
insert into SYS_IO_TABLE_COLUMN_CHECK_DEF (ID, NAME, DATA_TYPE, CHECK_CLASS, PARAM_LENGTH, PARAM1_NAME, PARAM2_NAME, PARAM3_NAME) values ('IOCD_DBREPEAT', '库中不重复', '1', 'com.altedex.widgets.sys.io.check.DatabaseRepeatCheck', 0, '附加条件（SQL）', null, null);
insert into SYS_IO_TABLE_COLUMN_CHECK_DEF (ID, NAME, DATA_TYPE, CHECK_CLASS, PARAM_LENGTH, PARAM1_NAME, PARAM2_NAME, PARAM3_NAME) values ('IOCD_RECORDEXIST', '关联记录存在', '1', 'com.altedex.widgets.sys.io.check.RecordExistCheck', 3, '关联表', '关联字段', '提示信息');

-- One definition to import and export with: the registry of database tables and columns
-- (SYS_MDDB), template title in row 1, header in row 2, data from row 3, from column A.
insert into SYS_IO_TABLE (ID, CODE, NAME, COLUMN_INDEX, TITLE_ROW_INDEX, HEAD_ROW_INDEX, DATA_ROW_INDEX, DB_TABLE_NAME, SQL_WHERE, SQL_ORDER, FLAG, STATUS) values ('IOT_MDDB', 'mddb', '数据库表登记', '1', '1', '2', '3', 'SYS_MDDB', 'STATUS=''1''', 'TABLE_NAME, COLUMN_NAME', '1', '1');
insert into SYS_IO_TABLE_COLUMN (ID, TABLE_ID, NO, COLUMN_PURPOSE, DATA_TYPE, INNER_NAME, OUTER_NAME, DATA_FROM, COLUMN_DESCRIPTION, FLAG, STATUS) values ('IOC_MDDB_ID', 'IOT_MDDB', 1, '2', '1', 'ID', 'ID', 'ID', null, '1', '1');
insert into SYS_IO_TABLE_COLUMN (ID, TABLE_ID, NO, COLUMN_PURPOSE, DATA_TYPE, INNER_NAME, OUTER_NAME, DATA_FROM, COLUMN_DESCRIPTION, FLAG, STATUS) values ('IOC_MDDB_TABLE', 'IOT_MDDB', 2, '1', '1', 'TABLE_NAME', '表名', 'EXCEL', '必填，字母、数字、下划线或减号，至多50个字符', '1', '1');
insert into SYS_IO_TABLE_COLUMN (ID, TABLE_ID, NO, COLUMN_PURPOSE, DATA_TYPE, INNER_NAME, OUTER_NAME, DATA_FROM, COLUMN_DESCRIPTION, FLAG, STATUS) values ('IOC_MDDB_TDESC', 'IOT_MDDB', 3, '1', '1', 'TABLE_DESC', '表说明', 'EXCEL', '至多200个字符', '1', '1');
insert into SYS_IO_TABLE_COLUMN (ID, TABLE_ID, NO, COLUMN_PURPOSE, DATA_TYPE, INNER_NAME, OUTER_NAME, DATA_FROM, COLUMN_DESCRIPTION, FLAG, STATUS) values ('IOC_MDDB_COLUMN', 'IOT_MDDB', 4, '1', '1', 'COLUMN_NAME', '列名', 'EXCEL', '空则登记表本身；字母、数字、下划线或减号', '1', '1');
insert into SYS_IO_TABLE_COLUMN (ID, TABLE_ID, NO, COLUMN_PURPOSE, DATA_TYPE, INNER_NAME, OUTER_NAME, DATA_FROM, COLUMN_DESCRIPTION, FLAG, STATUS) values ('IOC_MDDB_CDESC', 'IOT_MDDB', 5, '1', '1', 'COLUMN_DESC', '列说明', 'EXCEL', '至多200个字符', '1', '1');
insert into SYS_IO_TABLE_COLUMN (ID, TABLE_ID, NO, COLUMN_PURPOSE, DATA_TYPE, INNER_NAME, OUTER_NAME, DATA_FROM, COLUMN_DESCRIPTION, FLAG, STATUS) values ('IOC_MDDB_TYPE', 'IOT_MDDB', 6, '1', '1', 'DATA_TYPE', '数据类型', 'EXCEL', null, '1', '1');
insert into SYS_IO_TABLE_COLUMN_CHECK (ID, COLUMN_ID, NO, CHECK_ID, PARAM1_VALUE, FLAG, STATUS) values ('IOK_MDDB_TABLE1', 'IOC_MDDB_TABLE', 1, 'IOCD_SPACE', null, '1', '1');
insert into SYS_IO_TABLE_COLUMN_CHECK (ID, COLUMN_ID, NO, CHECK_ID, PARAM1_VALUE, FLAG, STATUS) values ('IOK_MDDB_TABLE2', 'IOC_MDDB_TABLE', 2, 'IOCD_CODE', null, '1', '1');
insert into SYS_IO_TABLE_COLUMN_CHECK (ID, COLUMN_ID, NO, CHECK_ID, PARAM1_VALUE, FLAG, STATUS) values ('IOK_MDDB_TABLE3', 'IOC_MDDB_TABLE', 3, 'IOCD_MAXLEN', '50', '1', '1');
insert into SYS_IO_TABLE_COLUMN_CHECK (ID, COLUMN_ID, NO, CHECK_ID, PARAM1_VALUE, FLAG, STATUS) values ('IOK_MDDB_TDESC1', 'IOC_MDDB_TDESC', 1, 'IOCD_MAXLEN', '200', '1', '1');
insert into SYS_IO_TABLE_COLUMN_CHECK (ID, COLUMN_ID, NO, CHECK_ID, PARAM1_VALUE, FLAG, STATUS) values ('IOK_MDDB_COLUMN1', 'IOC_MDDB_COLUMN', 1, 'IOCD_CODE', null, '1', '1');
insert into SYS_IO_TABLE_COLUMN_CHECK (ID, COLUMN_ID, NO, CHECK_ID, PARAM1_VALUE, FLAG, STATUS) values ('IOK_MDDB_COLUMN2', 'IOC_MDDB_COLUMN', 2, 'IOCD_MAXLEN', '50', '1', '1');
insert into SYS_IO_TABLE_COLUMN_CHECK (ID, COLUMN_ID, NO, CHECK_ID, PARAM1_VALUE, FLAG, STATUS) values ('IOK_MDDB_CDESC1', 'IOC_MDDB_CDESC', 1, 'IOCD_MAXLEN', '200', '1', '1');

-- Menu entries (administrator): 10 数据与日志
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID)
  values ('R1001', '1001', 'Excel表定义', '/sys/io/IOTable.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID)
  values ('R1002', '1002', '校验类型', '/sys/io/IOTableColumnCheckDef.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID)
  values ('R1003', '1003', '数据库表登记', '/sys/database/dbtb/Mddb.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID)
  values ('R1004', '1004', '数据库列登记', '/sys/database/dbcol/Mddb.do', 'SYS0001');
insert into SYS_MENU_RESOURCE (ID, MENU_CODE, MENU_NAME, MENU_PATH, MODULE_ID)
  values ('R1005', '1005', '业务日志', '/sys/log/allLog/Log.do', 'SYS0001');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('10', '10', '数据与日志', 1, '1', null, '0', 10, '0', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1001', '1001', 'Excel表定义', 2, '1', 'R1001', '10', 1, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1002', '1002', '校验类型', 2, '1', 'R1002', '10', 2, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1003', '1003', '数据库表登记', 2, '1', 'R1003', '10', 3, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1004', '1004', '数据库列登记', 2, '1', 'R1004', '10', 4, '1', '1', '1');
insert into SYS_MENU_DIRECTORY (ID, DIR_CODE, DIR_NAME, DIR_LEVEL_NUMBER, DIR_TYPE, RESOURCE_ID, PARENT_ID, DIR_ORDER, ISITEM, STATUS, FLAG)
  values ('1005', '1005', '业务日志', 2, '1', 'R1005', '10', 5, '1', '1', '1');
