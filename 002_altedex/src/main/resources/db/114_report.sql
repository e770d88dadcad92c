-- Tables of the reports (widgets/report; table maps ReportResource and ReportConfig in tablemap/report.xml).
-- SYS_REPORT_RESOURCE is one tree of catalogues (TYPE '0') and report templates (TYPE 4 or 32): ID is the
-- level code (4 characters per level), PARENT the parent's ID; MENUTYPE '1' report template, '2' print
-- template; URL names the template file as "...?raq=<file>.raq".
CREATE TABLE SYS_REPORT_RESOURCE (
  ID VARCHAR2(100) NOT NULL PRIMARY KEY,
  CODE VARCHAR2(50),
  NAME VARCHAR2(200),
  URL VARCHAR2(500),
  TYPE NUMBER(4),
  PARENT VARCHAR2(100),
  MENUTYPE VARCHAR2(10),
  ORDERNO VARCHAR2(10),
  DESCRIPTION VARCHAR2(500),
  LEVELNO VARCHAR2(10)
);
-- Function codes bound to templates (TEMPLATE_CODE = SYS_REPORT_RESOURCE.CODE); printing takes the rows with
-- STATUS '1' and FLAG '1'. FUNCITON_NAME is spelt as the code names it.
CREATE TABLE SYS_REPORT_CONFIGURE (
  ID VARCHAR2(32) NOT NULL PRIMARY KEY,
  FUNCTION_CODE VARCHAR2(50),
  FUNCITON_NAME VARCHAR2(200),
  TEMPLATE_CODE VARCHAR2(50),
  STATUS CHAR(1) DEFAULT '1',
  FLAG CHAR(1) DEFAULT '1'
);
