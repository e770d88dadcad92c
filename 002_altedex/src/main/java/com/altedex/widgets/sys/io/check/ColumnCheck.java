/*
 * Base class for checks run on one spreadsheet cell. Sys_io_table_column_check_def sets the check,
 * column and table once when it creates an instance. For each cell it then calls setCell,
 * initAfterSetCell and check, in that order. Subclasses read the value through getColumnValue and
 * reach other cells in the same row through row.
 */
package com.altedex.widgets.sys.io.check;

import com.altedex.widgets.sys.io.IOTableUtil;
import com.altedex.widgets.sys.io.bean.Sys_io_table;
import com.altedex.widgets.sys.io.bean.Sys_io_table_column;
import com.altedex.widgets.sys.io.bean.Sys_io_table_column_check;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public abstract class ColumnCheck {

	protected HSSFWorkbook workbook;
	protected HSSFSheet sheet;
	protected HSSFRow row;
	protected HSSFCell cell;

	protected Sys_io_table_column column;
	protected Sys_io_table table;
	protected Sys_io_table_column_check columnCheck;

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

	/**
	 * Takes the workbook from the table when none was set, and derives row and sheet from the
	 * cell. When the cell is null, the row and sheet from the previous cell stay in place.
	 */
	public void initAfterSetCell() {
		if (this.workbook == null) {
			this.workbook = table.getWorkbook();
		}
		if (cell != null) {
			this.row = cell.getSheet().getRow(cell.getRowIndex());
			this.sheet = cell.getSheet();
		}
	}

	public Object getColumnValue() {
		return IOTableUtil.cellToObject(workbook, cell);
	}

	public abstract void check() throws InvalidColumnValueExpection;
}
