/*
 * Base for objects that produce one value through getValue, with each subclass choosing the value
 * and its type. Callers hand in the spreadsheet context through the setters: table and column
 * descriptions, a column check, and the POI workbook, sheet, row and cell. The setters only store
 * references, so they can be called in any order before getValue.
 */
package com.altedex.widgets.sys.io.value;

import com.altedex.widgets.sys.io.bean.Sys_io_table;
import com.altedex.widgets.sys.io.bean.Sys_io_table_column;
import com.altedex.widgets.sys.io.bean.Sys_io_table_column_check;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public abstract class DataValue {

	protected Sys_io_table_column_check columnCheck;
	
	protected Sys_io_table table;
	
	protected Sys_io_table_column column;

	protected HSSFWorkbook workbook;
	
	protected HSSFSheet sheet;

	protected HSSFRow row;
	
	protected HSSFCell cell;
	
	/**
	 * Returns the value for the context set so far; the subclasses shown ignore that context.
	 */
	public abstract Object getValue();

	public void setColumn(Sys_io_table_column column) {
		this.column = column;
	}

	public void setTable(Sys_io_table table) {
		this.table = table;
	}

	public void setWorkbook(HSSFWorkbook workbook) {
		this.workbook = workbook;
	}

	public void setRow(HSSFRow row) {
		this.row = row;
	}

	public void setCell(HSSFCell cell) {
		this.cell = cell;
	}

	public void setColumnCheck(Sys_io_table_column_check columnCheck) {
		this.columnCheck = columnCheck;
	}

	public void setSheet(HSSFSheet sheet) {
		this.sheet = sheet;
	}
}
