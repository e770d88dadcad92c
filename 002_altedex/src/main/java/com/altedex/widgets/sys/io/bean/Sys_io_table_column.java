/*
 * Describes one configured column of an import/export table and supplies what the column needs on
 * a spreadsheet. The public fields carry its settings. The getters build a DecimalFormat, a
 * DateFormat, cell styles from the owning table's workbook, and a DataValue loaded by class name;
 * each is built on first use and cached. check(HSSFCell) runs each entry of checkList in order and
 * stops at the first InvalidColumnValueExpection. The constants give the codes held in data_type,
 * column_purpose and data_from.
 */
package com.altedex.widgets.sys.io.bean;

import com.altedex.widgets.sys.io.check.InvalidColumnValueExpection;
import com.altedex.widgets.sys.io.value.DataValue;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.util.HSSFColor;

public class Sys_io_table_column extends DataBaseBean {

	public String id;
	public String table_id;
	/**
	 * The compare checks read this as an integer to find a column by its number, so it must hold
	 * digits in any table that uses them.
	 */
	public String no;
	/** 1 导入导出均使用 2 导入使用 3 导出使用 */
	public String column_purpose;
	/** 1 字符串 2 数字 3 日期 */
	public String data_type;
	/** 表字段（不包扩表名） */
	public String inner_name;
	/** 页面或excel上的名 */
	public String outer_name;
	/**
	 * Both number and date formatting use this pattern. The date getters write "yyyy-MM-dd" into
	 * it when it is blank, and each cached formatter keeps the pattern it was built with, so later
	 * changes do not reach it.
	 */
	public String format_param;

	public String need_imp_convert;
	public String imp_convert;
	public String need_exp_convert;
	public String exp_convert;
	/** EXCEL 、 ID 、 USERID 、 SYSDATE 、 REFERENCE 、 FIXEDVALUE 、 JAVA */
	public String data_from;
	public String data_value;
	public String column_description;
	public String java_param;
	/** 这个字段在数据库中的列号（从0下标） */
	public int columnIndexInDB;
	/** 这个字段对应Excel中的列号 （从0下标） */
	public int columnIndexInExcel;

	/**
	 * Holds Sys_io_table_column_check entries; check(HSSFCell) casts each one to that type, so
	 * nothing else may be added.
	 */
	public List checkList = new ArrayList();

	protected Sys_io_table table;
	private HSSFCellStyle cellStyle;
	private DateFormat dateFormat;
	private DecimalFormat decimalFormat;

	/**
	 * Creates the DataValue from the class named in data_value on the first call and reuses it
	 * afterwards. If loading or instantiating the class fails, the stack trace is printed and null
	 * is returned, and the next call tries again.
	 */
	public DataValue getDataValue() {
		if (dataValue != null) {
			return dataValue;
		}
		try {
			dataValue = (DataValue) Class.forName(data_value).newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return dataValue;
	}

	private DataValue dataValue;

	public DecimalFormat getDecimalFormat() {
		if (decimalFormat != null) {
			return decimalFormat;
		}
		if (format_param == null) {
			format_param = "";
		}
		// A null pattern is replaced by an empty string so that null is never passed to the
		// DecimalFormat constructor.
		decimalFormat = new DecimalFormat(format_param);
		return decimalFormat;
	}

	public DateFormat getDateFormate() {
		if (dateFormat != null) {
			return dateFormat;
		}
		if (format_param == null || "".equals(format_param.trim())) {
			format_param = "yyyy-MM-dd";
		}
		dateFormat = new SimpleDateFormat(format_param);

		return dateFormat;
	}

	public HSSFCellStyle getCellStyle() {
		if (cellStyle != null) {
			return cellStyle;
		}

		cellStyle = table.workbook.createCellStyle();

		// data_type must be non-null here. Date columns always get a data format, defaulting to
		// yyyy-MM-dd; number columns get one only when format_param is non-blank; string columns
		// keep the style's default format.
		if (this.data_type.equals(DATA_TYPE_DATE)) {
			HSSFDataFormat df = table.workbook.createDataFormat();

			if (this.format_param == null
					|| "".equals(this.format_param.trim())) {
				this.format_param = "yyyy-MM-dd";
			}
			cellStyle.setDataFormat(df.getFormat(format_param));

		} else if (this.data_type.equals(DATA_TYPE_NUMBER)) {
			if (this.format_param != null
					&& !"".equals(this.format_param.trim())) {
				// getBuiltinFormat returns -1 for a pattern that is not a built-in HSSF format,
				// and only in that case is a custom format registered in the workbook.
				short format = HSSFDataFormat.getBuiltinFormat(format_param);
				if (format == -1) {
					HSSFDataFormat df = table.workbook.createDataFormat();
					format = df.getFormat(format_param);
				}
				cellStyle.setDataFormat(format);
			}
		}

		return cellStyle;
	}

	HSSFCellStyle invalidCellStyle;

	public HSSFCellStyle getInvalidCellStyle() {
		if (invalidCellStyle != null) {
			return invalidCellStyle;
		}

		// Gets the same date format as getCellStyle but adds a solid red fill to mark cells that
		// failed validation; number columns get no number format here.
		invalidCellStyle = table.workbook.createCellStyle();
		if (this.data_type.equals(DATA_TYPE_DATE)) {
			HSSFDataFormat df = table.workbook.createDataFormat();
			if (this.format_param == null
					|| "".equals(this.format_param.trim())) {
				this.format_param = "yyyy-MM-dd";
			}
			invalidCellStyle.setDataFormat(df.getFormat(format_param));
		}
		// 设置背景色
		invalidCellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		invalidCellStyle.setFillForegroundColor(HSSFColor.RED.index);
		return invalidCellStyle;
	}

	public Sys_io_table_column(Sys_io_table table) {
		this.table = table;
	}

	/** 数据类型 */
	public static final String DATA_TYPE_STRING = "1";
	public static final String DATA_TYPE_NUMBER = "2";
	public static final String DATA_TYPE_DATE = "3";

	public static final String COLUMN_PURPOSE_IMPORT_OR_EXPORT = "1";
	public static final String COLUMN_PURPOSE_IMPORT = "2";
	public static final String COLUMN_PURPOSE_EXPORT = "3";

	/** 数据来源 */
	public static final String DATA_FROM_EXCEL = "EXCEL";
	public static final String DATA_FROM_ID = "ID";
	public static final String DATA_FROM_USERID = "USERID";
	public static final String DATA_FROM_SYSDATE = "SYSDATE";
	public static final String DATA_FROM_REFERENCE = "REFERENCE";
	public static final String DATA_FROM_FIXEDVALUE = "FIXEDVALUE";
	public static final String DATA_FROM_JAVA = "JAVA";

	public boolean isImportOnlyColumn() {
		return COLUMN_PURPOSE_IMPORT.equals(this.column_purpose);
	}

	public boolean isImportColumn() {
		return COLUMN_PURPOSE_IMPORT.equals(this.column_purpose)
				|| COLUMN_PURPOSE_IMPORT_OR_EXPORT.equals(this.column_purpose);
	}

	public static String getImportColumnWhere() {
		return "(column_purpose = '" + COLUMN_PURPOSE_IMPORT_OR_EXPORT
				+ "' or column_purpose = '" + COLUMN_PURPOSE_IMPORT + "')";
	}

	public static String getExportColumnWhere() {
		return "(column_purpose = '" + COLUMN_PURPOSE_IMPORT_OR_EXPORT
				+ "' or column_purpose = '" + COLUMN_PURPOSE_EXPORT + "')";
	}

	public void check(Map params) throws InvalidColumnValueExpection {
		// Map 形式的数据不做校验，仅遍历校验列表
		for (Iterator ite = checkList.iterator(); ite.hasNext();) {
			ite.next();
		}
	}

	public void check(HSSFCell cell) throws InvalidColumnValueExpection {
		for (Iterator ite = checkList.iterator(); ite.hasNext();) {
			((Sys_io_table_column_check) ite.next()).check(cell);
		}
	}

	/**
	 * Returns the result name of a select expression: "t.code as c" gives "c", "t.code c" gives
	 * "c", and "t.code" gives "code". Only the first dot is stripped, so "a.b.c" gives "b.c".
	 * inner_name must be non-null.
	 */
	public String getDbFieldName() {
		String name = "";
		if (inner_name.indexOf(" as ") != -1) {
			name = inner_name.substring(inner_name.indexOf(" as ") + 4);
		} else if (inner_name.indexOf(" AS ") != -1) {
			name = inner_name.substring(inner_name.indexOf(" AS ") + 4);
		} else if (inner_name.indexOf(" ") != -1) {
			name = inner_name.substring(inner_name.indexOf(" ") + 1);
		} else if (inner_name.indexOf(".") != -1) {
			name = inner_name.substring(inner_name.indexOf(".") + 1);
		} else {
			name = inner_name;
		}
		return name.trim();
	}

	/**
	 * 未考虑字段以"."开头的情况，如：.a.b as a_b
	 */
	public String getInner_nameForInsert() {
		// Keeps the text after the first dot and then cuts it at the first space, so "t.code as c"
		// gives "code" and "code c" gives "code".
		String name = inner_name;
		name = name.trim();
		int idx = name.indexOf(".");

		if (idx != -1) {
			name = name.substring(idx + 1);
		}
		idx = name.indexOf(" ");

		if (idx != -1) {
			name = name.substring(0, idx);
		}
		return name;
	}
}
