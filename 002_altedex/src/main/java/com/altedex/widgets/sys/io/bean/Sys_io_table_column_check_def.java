/*
 * Defines a kind of check by the name of its ColumnCheck class and the labels of its parameters.
 * On first use the class is loaded by reflection, given the owning check, its column and its
 * table, and then cached. Every later cell reuses that one object.
 */
package com.altedex.widgets.sys.io.bean;

import com.altedex.widgets.sys.io.check.ColumnCheck;
import com.altedex.widgets.sys.io.check.InvalidColumnValueExpection;

import org.apache.poi.hssf.usermodel.HSSFCell;

public class Sys_io_table_column_check_def extends DataBaseBean {

	public String id;
	public String name;
	public String data_type;
	public String check_class;
	public String message;
	public String param_length;
	public String param1_name;
	public String param2_name;
	public String param3_name;
	public String param4_name;
	public String param5_name;
	
	protected Sys_io_table_column_check check;
	
	public Sys_io_table_column_check_def(Sys_io_table_column_check check) {
		this.check = check;
	}
	
	private ColumnCheck columnCheck;
	public ColumnCheck getColumnCheckObject() {
		if (columnCheck != null) {
			return columnCheck;
		}
		
		try {
			columnCheck = (ColumnCheck) Class.forName(check_class).newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		columnCheck.setColumnCheck(check);
		columnCheck.setColumn(check.column);
		columnCheck.setTable(check.column.table);
		
		return columnCheck;
	}
	public void check(HSSFCell cell) throws InvalidColumnValueExpection {
		// The cached checker still holds the previous cell's state, so setCell and
		// initAfterSetCell must run before check to refresh the cell, row and sheet.
		ColumnCheck columnCheckObject = getColumnCheckObject();
		columnCheckObject.setCell(cell);
		columnCheckObject.initAfterSetCell();
		columnCheckObject.check();
	}
}
