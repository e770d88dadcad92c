/*
 * Ties one configured check to a column. The param fields carry the check's arguments, and
 * check(HSSFCell) hands the cell to checkDef, which must be assigned before the first call.
 */
package com.altedex.widgets.sys.io.bean;

import com.altedex.widgets.sys.io.check.InvalidColumnValueExpection;

import org.apache.poi.hssf.usermodel.HSSFCell;

public class Sys_io_table_column_check extends DataBaseBean {

	public String id;
	public String column_id;
	public String no;
	public String check_id;
	public String param1_value;
	public String param2_value;
	public String param3_value;
	public String param4_value;
	public String param5_value;
	
	public Sys_io_table_column_check_def checkDef;

	protected Sys_io_table_column column;
	public Sys_io_table_column_check(Sys_io_table_column column) {
		this.column = column;
	}
	
	
	public void check(HSSFCell cell) throws InvalidColumnValueExpection {
		checkDef.check(cell);
	}
}
