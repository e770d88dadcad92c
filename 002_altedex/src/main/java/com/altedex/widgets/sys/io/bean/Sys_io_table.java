/*
 * Describes how one Excel (HSSF) layout maps to one database table. It turns the column list into
 * SQL select and insert text, checks a workbook against the expected headers and per-column rules,
 * loads rows through a prepared insert, and reads rows into maps keyed by inner column name. The
 * workbook field is shared state: check, importData and convertToListWithMap set it, and the
 * lazily built styles are created in it. Each column's columnIndexInExcel is set by header
 * matching in check or importData and read by the row loops. The row settings are 1-based strings
 * parsed on every call.
 */
package com.altedex.widgets.sys.io.bean;

import com.altedex.core2.ToftContext;
import com.altedex.utils.ToftLogger;
import com.altedex.utils.UUIDHexGenerator;
import com.altedex.widgets.sys.io.IOTableUtil;
import com.altedex.widgets.sys.io.check.InvalidColumnValueExpection;
import com.altedex.widgets.sys.io.value.DataValue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.CellStyle;

/**
 * <p>
 * 该类为全局的数据表定义
 * </p>
 */
public class Sys_io_table extends DataBaseBean {
	public String id;

	/** 表头编码，英文，必填 */
	public String code;

	/** 表格中文名称，必填 */
	public String name;

	/** 相对于excel起始列的列偏移量，起始值为1 */
	public String column_index;

	/** 标题的行标，excel的行标 */
	public String title_row_index;

	/** 表头的行标 */
	public String head_row_index;

	/** 数据开始的行起始行标 */
	public String data_row_index;

	/** 存储在哪个数据表中 */
	public String db_table_name;

	/**
	 * 在导出时的查询条件
	 */
	public String sql_where;

	/**
	 * 在导出时的排序条件
	 */
	public String sql_order;

	/**
	 * 表头字段列表,此处是                                                                                             Sys_io_table_column，但由于JSP中能够访问字段，而不支持链式访问，因此设置为List
	 */
	public List columnList = new ArrayList();

	/* non-persistent */

	/** 当前的工作薄 */
	HSSFWorkbook workbook;

	/**
	 * 保存某一列的jdbc类型
	 */
	public Map columnJDBCTypeMap;

	/** 用于表头列的样式 */
	HSSFCellStyle headCellStyle;

	/** 用于标题行列的样式 */
	HSSFCellStyle titleCellStyle;

	/** 用于错误标志的样式 */
	HSSFCellStyle invalidModelStyle;

	/**
	 * @return 当前的工作薄
	 */
	public HSSFWorkbook getWorkbook() {
		return workbook;
	}

	/**
	 * @param workbook
	 *            当前的工作薄
	 */
	public void setWorkbook(HSSFWorkbook workbook) {
		this.workbook = workbook;
	}

	/**
	 * @return the column_index
	 */
	public int getColumn_index() {
		// Integer.parseInt throws NumberFormatException when column_index is null or not numeric,
		// and so do the other row-index getters.
		return Integer.parseInt(column_index);
	}

	/**
	 * @return the column_index
	 */
	public int getColumn_index_base_0() {
		// Turns the 1-based setting into POI's 0-based column index, so column_index "1" gives 0.
		return getColumn_index() - 1;
	}

	/**
	 * @return the title_row_index
	 */
	public int getTitle_row_index() {
		return Integer.parseInt(title_row_index);
	}

	/**
	 * @return the title_row_index
	 */
	public int getTitle_row_index_base_0() {
		return getTitle_row_index() - 1;
	}

	/**
	 * @return the head_row_index
	 */
	public int getHead_row_index() {
		return Integer.parseInt(head_row_index);
	}

	/**
	 * @return the head_row_index
	 */
	public int getHead_row_index_base_0() {
		return getHead_row_index() - 1;
	}

	/**
	 * @return the data_row_index
	 */
	public int getData_row_index() {
		return Integer.parseInt(data_row_index);
	}

	/**
	 * @return the data_row_index
	 */
	public int getData_row_index_base_0() {
		return getData_row_index() - 1;
	}

	/**
	 * 根据字段列表设置获取select inner_name1,inner_name2,...from db_table_name
	 * 
	 * @return select语句
	 */
	public String getSqlSelectFrom() {
		StringBuffer columnNameBuffer = new StringBuffer();
		for (int i = 0; i < columnList.size(); i++) {
			Sys_io_table_column column = (Sys_io_table_column) this.columnList.get(i);
			// A column whose need_exp_convert is "1" is selected as an alias, so columns a
			// (convert "upper(a)") and b give "select (upper(a)) as a, b from T".
			if ("1".equals(column.need_exp_convert)) {
				columnNameBuffer.append("(").append(column.exp_convert).append(") as ");
			}
			columnNameBuffer.append(column.inner_name).append(", ");
		}
		// Removes the trailing ", ". With an empty column list the length is 0, and substring(0,
		// -2) throws StringIndexOutOfBoundsException.
		String selectPart = "select " + columnNameBuffer.substring(0, columnNameBuffer.length() - 2);
		String fromPart = " from " + db_table_name;
		return selectPart + fromPart;
	}

	/**
	 * 根据字段列表设置获取select inner_name1,inner_name2,...from db_table_name
	 * ,只考虑用于导入的字段
	 * 
	 * @return select语句
	 */
	public String getSqlSelectFromForType() {
		StringBuffer columnNameBuffer = new StringBuffer();
		for (int i = 0; i < columnList.size(); i++) {
			Sys_io_table_column column = (Sys_io_table_column) this.columnList.get(i);
			// Only import columns are kept, so the metadata query in getSqlTypeMap covers exactly
			// these columns.
			if (!column.isImportColumn()) {
				continue;
			}
			if ("1".equals(column.need_exp_convert)) {
				columnNameBuffer.append("(").append(column.exp_convert).append(") as ");
			}
			columnNameBuffer.append(column.inner_name).append(", ");
		}
		String selectPart = "select " + columnNameBuffer.substring(0, columnNameBuffer.length() - 2);
		String fromPart = " from " + db_table_name;
		return selectPart + fromPart;
	}

	/**
	 * 根据字段列表设置获取select inner_name1,inner_name2,...from db_table_name
	 * 
	 * @return select语句
	 */
	public String getSqlSelectFromWithoutConvert() {
		StringBuffer columnNameBuffer = new StringBuffer();
		for (int i = 0; i < columnList.size(); i++) {
			Sys_io_table_column column = (Sys_io_table_column) this.columnList.get(i);
			// Uses plain inner names with no conversion expressions.
			columnNameBuffer.append(column.inner_name).append(", ");
		}
		String selectPart = "select " + columnNameBuffer.substring(0, columnNameBuffer.length() - 2);
		String fromPart = " from " + db_table_name;
		return selectPart + fromPart;
	}

	/**
	 * 获取where orderby条件
	 * 
	 * @return
	 */
	public String getSqlSelectFromWhereOrder() {
		// A null or blank condition is left out. For example, sql_where " a=1 " with a null
		// sql_order gives "select ... from T where a=1".
		String where = sql_where == null ? "" : sql_where.trim();
		String order = sql_order == null ? "" : sql_order.trim();
		String where_str = "".equals(where) ? "" : " where " + where;
		String order_str = "".equals(order) ? "" : " order by " + order;
		String select = getSqlSelectFrom();
		return select + where_str + order_str;
	}

	/**
	 * 根据字段列表设置获取 insert into dbtable (column1,column2) values (value1,value2)
	 * 
	 * @return
	 */
	public String getSqlInsert() {
		StringBuffer columnNameBuffer = new StringBuffer();
		StringBuffer valueBuffer = new StringBuffer();
		// Only the first table named in db_table_name receives the insert.
		String firstTableName = getFirstTableName();
		for (Iterator it = columnList.iterator(); it.hasNext();) {
			Sys_io_table_column column = (Sys_io_table_column) it.next();
			String inner_name = column.inner_name;
			// Unqualified names are always kept, and qualified ones only when they belong to the
			// first table. With "T1 a, T2", "T1.x" and "z" are kept and "T2.y" is skipped.
			if (inner_name.indexOf(".") != -1) {
				if (!inner_name.startsWith(firstTableName + ".")) {
					continue;
				}
			}
			columnNameBuffer.append(getDBColumnName(column.inner_name)).append(", ");
			// An import conversion is written inline in place of a ? placeholder.
			if ("1".equals(column.need_imp_convert))
				valueBuffer.append("(").append(column.imp_convert).append("), ");
			else
				valueBuffer.append("?, ");
		}
		String insertPart = "insert into " + firstTableName + "(" + columnNameBuffer.substring(0, columnNameBuffer.length() - 2) + ") values("
				+ valueBuffer.substring(0, valueBuffer.length() - 2) + ")";
		return insertPart;
	}

	/**
	 * Drops any qualifier up to the first dot, then anything after the first space. For example, "
	 * T1.name alias " becomes "name".
	 */
	public static String getDBColumnName(String str) {
		String result = str.trim();
		int index = result.indexOf(".");
		if (index != -1) {
			result = result.substring(index + 1);
		}
		index = result.indexOf(" ");
		if (index != -1)
			result = result.substring(0, index);
		return result;
	}

	/**
	 * 获得表定义中引用的第一个表名，在别名和DBLink的情况不够完善
	 * 
	 * @return
	 */
	public String getFirstTableName() {
		// Cuts at the first space and then at the first comma, so "T1,T2" and "T1 a, T2" both give
		// "T1".
		String result = db_table_name.trim();

		int index = result.indexOf(" ");
		if (index != -1) {
			result = result.substring(0, index);
		}
		index = result.indexOf(",");
		if (index != -1) {
			result = result.substring(0, index);
		}
		return result;
	}

	/**
	 * @param conn
	 * @return
	 * @throws SQLException
	 */
	public Map getSqlTypeMap(Connection conn) throws SQLException {
		// Once built, the map is cached for the life of this object, so later changes to
		// columnList are not reflected in it.
		if (columnJDBCTypeMap != null) {
			return columnJDBCTypeMap;
		}

		// The false condition returns no rows; the query runs only to read the column types from
		// the result metadata.
		String sql = getSqlSelectFromForType() + " where 1!=1";
		ToftLogger.debug(sql);
		Statement stat = conn.createStatement();
		try {
		ResultSet rs = stat.executeQuery(sql);
		ResultSetMetaData meta = rs.getMetaData();
		int columnCount = meta.getColumnCount();
		columnJDBCTypeMap = new HashMap();

		for (int i = 1; i <= columnCount; i++) {
			// Keys use the case the driver reports. importData looks them up by upper-cased field
			// name, so a match depends on that case.
			String columnName = meta.getColumnName(i);
			Integer columnType = new Integer(meta.getColumnType(i));
			columnJDBCTypeMap.put(columnName, columnType);
		}
		} finally {
			// The statement is closed even when the query or the metadata read throws.
			stat.close();
		}
		return columnJDBCTypeMap;
	}

	/**
	 * 表头的样式
	 * 
	 * @return
	 */
	public HSSFCellStyle getHeadCellStyle() {
		// Built once per instance, inside whatever workbook is set at the first call, so the
		// workbook must be non-null by then.
		if (headCellStyle != null)
			return headCellStyle;
		headCellStyle = workbook.createCellStyle();
		HSSFFont headFont = workbook.createFont();
		headFont.setFontHeightInPoints((short) 12);
		headFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		headCellStyle.setFont(headFont);
		headCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
		return headCellStyle;
	}

	/**
	 * 标题的样式
	 * 
	 * @return
	 */
	public HSSFCellStyle getTitleCellStyle() {
		if (titleCellStyle != null)
			return titleCellStyle;
		titleCellStyle = workbook.createCellStyle();
		HSSFFont headFont = workbook.createFont();
		headFont.setFontHeightInPoints((short) 14);
		headFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		titleCellStyle.setFont(headFont);
		titleCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
		return titleCellStyle;
	}

	// TODO:HSSFWorkbook是否应该作为整列的一部分？ style是否应该从类型参照
	/**
	 * 获得列的错误样式
	 * 
	 * @return
	 */
	public HSSFCellStyle getInvalidModelStyle() {
		if (invalidModelStyle != null)
			return invalidModelStyle;
		invalidModelStyle = workbook.createCellStyle();
		// Solid red fill, with the same 14-point bold centred font as the title style.
		invalidModelStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		invalidModelStyle.setFillForegroundColor(HSSFColor.RED.index); // 红色
		HSSFFont headFont = workbook.createFont();
		headFont.setFontHeightInPoints((short) 14);
		headFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		invalidModelStyle.setFont(headFont);
		invalidModelStyle.setAlignment(CellStyle.ALIGN_CENTER);
		return invalidModelStyle;
	}

	/**
	 * 真正执行的校验
	 * 
	 * @param doc
	 *            要校验的工作薄
	 * @throws InvalidColumnValueExpection
	 *             校验时发生的错误
	 */
	public void check(HSSFWorkbook doc) throws InvalidColumnValueExpection {

		// Stored so that getInvalidModelStyle creates its style inside the workbook being checked.
		this.workbook = doc;
		// The suffix is appended on every call, so calling check twice yields "_ERROR_ERROR".
		this.name = this.name + "_ERROR";
		int columnOffset = getColumn_index_base_0();
		StringBuffer wholeErrorBuffer = new StringBuffer();
		int sheetNum = doc.getNumberOfSheets();
		for (int i = 0; i < sheetNum; i++) {

			HSSFSheet sheet = doc.getSheetAt(i);
			String sheetName = doc.getSheetName(doc.getSheetIndex(sheet));

			// Comments can only be attached through the sheet's drawing patriarch, so an existing
			// one is reused or a new one is created.
			HSSFPatriarch patr = sheet.getDrawingPatriarch();
			if (patr == null)
				patr = sheet.createDrawingPatriarch();
			Iterator rowIt = sheet.rowIterator();

			/**
			 * 处理表头
			 */
			StringBuffer sheetErrorBuffer = new StringBuffer();
			HSSFRow headRow = sheet.getRow(getHead_row_index_base_0());
			if (headRow == null) {
				sheetErrorBuffer.append("表头缺失");
			} else {
				for (int j = 0; j < columnList.size(); j++) {
					Sys_io_table_column column = (Sys_io_table_column) columnList.get(j);
					// 1.如果没有在表头定义本列为自生成则处理
					if (!column.data_from.equals("ID")) {
						boolean headValid = false;
						// The scan starts at the configured column offset. The first cell whose
						// trimmed text equals outer_name fixes that column's position for the row
						// checks below.
						for (int colIndex = 0; colIndex + columnOffset < headRow.getLastCellNum(); colIndex++) {
							HSSFCell cell = headRow.getCell(colIndex + columnOffset);
							if (null == cell)
								continue;
							String headValue = IOTableUtil.cellToObject(doc, cell).toString();
							if (column.outer_name.equals(headValue.trim())) {
								headValid = true;
								column.columnIndexInExcel = colIndex + columnOffset;
								break;
							}
						}
						if (!headValid) {
							sheetErrorBuffer.append("表头[" + column.outer_name + "]缺失,");
						}
					}
				}
			}
			// 表头有误时在标题单元格上标注错误并中止校验
			if (sheetErrorBuffer.length() != 0) {
				// A header problem stops the whole check at the first sheet that has one. The
				// message is put in a comment on the title cell, which is then thrown.
				String errorMsg = "模板不正确,请用正确模板导入,错误信息如下:" + sheetErrorBuffer.toString();
				// The comment box spans from column 0 to columnList.size()/2 + 1 and down to row
				// 4; for example, 6 columns reach column 4.
				HSSFComment comment = patr.createComment(new HSSFClientAnchor(0, 0, 0, 0, (short) 0, 0, (short) (columnList.size() / 2 + 1), 4));
				HSSFRow titleRow = sheet.getRow(this.getTitle_row_index_base_0());
				if (null == titleRow) {
					// The title row and cell are created when absent, so the error style and
					// comment always have a cell to attach to.
					titleRow = sheet.createRow(this.getTitle_row_index_base_0());
				}
				HSSFCell cell = titleRow.getCell(columnOffset);
				if (null == cell) {
					cell = titleRow.createCell(columnOffset);
				}
				cell.setCellStyle(getInvalidModelStyle());
				comment.setString(new HSSFRichTextString(errorMsg));
				cell.setCellComment(comment);
				throw new InvalidColumnValueExpection(errorMsg);
			}

			// rowNum counts rows taken from the iterator. POI's rowIterator skips rows that were
			// never created, so this count can differ from the sheet row number.
			int rowNum = 0;

			// Moves past the title and header rows by taking data_row_index - 1 rows from the
			// iterator; for example, "3" skips two rows.
			for (int rowIndex = 0; rowIndex < getData_row_index_base_0(); rowIndex++) {
				// 判断是否有下一行
				if (rowIt.hasNext()) {
					rowIt.next();
					rowNum++;
				}
			}

			/**
			 * 真正的行处理开始
			 */
			while (rowIt.hasNext()) {
				// 遍历行
				HSSFRow rowData = (HSSFRow) rowIt.next();
				rowNum++;
				StringBuffer errorBuffer = new StringBuffer();
				for (int j = 0; j < columnList.size(); j++) {
					// 遍历列
					Sys_io_table_column column = (Sys_io_table_column) columnList.get(j);
					// 1.如果没有在表头定义本列为自生成则处理
					if (!column.data_from.equals("ID")) {
						// A missing cell comes back as null and is still passed to column.check.
						HSSFCell cell = rowData.getCell(column.columnIndexInExcel);
						try {
							column.check(cell);
						} catch (InvalidColumnValueExpection ice) {
							// A missing cell is created so the red style and the comment can be
							// attached to it.
							if (cell == null)
								cell = rowData.createCell(column.columnIndexInExcel);
							String msg = ice.getMessage();
							// The comment height grows with the message: 10 characters per row
							// plus 2, so a 25-character message gets 4 rows, across columns 0 to
							// 2.
							int rowsNum = msg.length() / 10 + 2;
							HSSFComment comment = patr.createComment(new HSSFClientAnchor(0, 0, 0, 0, (short) 0, 0, (short) 2, rowsNum));
							comment.setString(new HSSFRichTextString(msg));
							cell.setCellStyle(column.getInvalidCellStyle());
							cell.setCellComment(comment);
							errorBuffer.append(column.outer_name).append(":").append(ice.getMessage());
							errorBuffer.append("\r\n");
						} // end of try
					}
				}
				// Unlike header errors, cell errors do not stop the scan: every data row on every
				// sheet is checked and its messages are collected.
				if (errorBuffer.length() > 0) {
					sheetErrorBuffer.append("在行[" + (rowNum + 1) + "]发现如下错误:\r\n");
					sheetErrorBuffer.append(errorBuffer);
				}
			}

			if (sheetErrorBuffer.length() > 0) {
				wholeErrorBuffer.append("在表单[" + sheetName + "]发现如下错误:\r\n");
				wholeErrorBuffer.append(sheetErrorBuffer);
			}

		}
		// Only one exception is thrown, after all sheets. By then the workbook passed in carries
		// the red cells and comments.
		if (wholeErrorBuffer.length() > 0) {
			throw new InvalidColumnValueExpection(wholeErrorBuffer.toString());
		}
	}

	/**
	 * 导入数据(执行真正的导入)
	 * 
	 * @return 导入的条数
	 */
	public int importData(HSSFWorkbook doc, Connection conn) throws SQLException {
		int result = 0;

		this.workbook = doc;

		// Prepared before anything else and closed in the finally block, even if reading the type
		// map or a later step throws.
		PreparedStatement pst = conn.prepareStatement(getSqlInsert());
		try {
		Map typeMap = getSqlTypeMap(conn);

		int columnOffset = getColumn_index_base_0();

		// 遍历表单
		int sheetNum = doc.getNumberOfSheets();
		for (int i = 0; i < sheetNum; i++) {

			HSSFSheet sheet = doc.getSheetAt(i);
			// 遍历行
			Iterator rowIt = sheet.rowIterator();
			// The header row must exist, and its cells must be text: getRichStringCellValue is
			// read with no null or type check. Only columnList.size() cells from the offset are
			// scanned.
			HSSFRow headRow = sheet.getRow(getHead_row_index_base_0());
			for (int j = 0; j < columnList.size(); j++) {
				HSSFCell cell = headRow.getCell(j + columnOffset);
				if (cell == null)
					continue;
				for (Iterator it = columnList.iterator(); it.hasNext();) {
					// 遍历列
					Sys_io_table_column column = (Sys_io_table_column) it.next();
					String value = cell.getRichStringCellValue().getString();
					if (column.outer_name.equals(value.trim())) {
						// A column whose header is not found keeps whatever columnIndexInExcel it
						// already had, for example from an earlier check.
						column.columnIndexInExcel = j + columnOffset;
					}
				} // end of for(根据列号重建列对象)
			} // end for(根据列号重建列对象)

			for (int rowIndex = 0; rowIndex < getData_row_index_base_0(); rowIndex++) {
				// 判断是否有下一行
				if (rowIt.hasNext()) {
					rowIt.next();
				}
			}

			StringBuffer buffer = new StringBuffer();

			while (rowIt.hasNext()) {
				// 遍历行
				HSSFRow rowData = (HSSFRow) rowIt.next();
				// Logs the actual 1-based sheet row number from getRowNum, not an iterator count.
				buffer.append("====================第" + (rowData.getRowNum() + 1) + "行数据========================\r\n");
				// pstIndex advances only for columns that are bound. getSqlInsert walks columnList
				// in the same order and skips the same other-table columns, so each value lands on
				// its matching placeholder.
				int pstIndex = 0;
				for (int j = 0; j < columnList.size(); j++) {

					// 遍历列
					Sys_io_table_column column = (Sys_io_table_column) columnList.get(j);

					// The type is read before the other-table skip, so every column needs an entry
					// under its upper-cased field name; a missing entry fails when the null is
					// unboxed.
					int dataType = ((Integer) typeMap.get(column.getDbFieldName().toUpperCase())).intValue();
					Object value = null;
					HSSFCell cell = rowData.getCell(column.columnIndexInExcel);
					if (column.data_from.equals("EXCEL")) {
						value = IOTableUtil.cellToObject(doc, cell);
					} else if (column.data_from.equals("ID")) {
						value = UUIDHexGenerator.generaterId() + "";
					} else if (column.data_from.equals("REFERENCE")) {
						// REFERENCE copies, from the same row, the cell of the column whose no
						// equals the trimmed data_value. If no column matches, value stays null.
						for (int k = 0; k < columnList.size(); k++) {
							if (((Sys_io_table_column) columnList.get(k)).no.equals(column.data_value.trim())) {
								value = IOTableUtil.cellToObject(doc, rowData.getCell(((Sys_io_table_column) columnList.get(k)).columnIndexInExcel));
								break;
							}
						}
					} else if (column.data_from.equals("FIXEDVALUE")) {
						value = column.data_value;
					} else if (column.data_from.equals("SYSDATE")) {
						value = new Date();
					} else if (column.data_from.equals("USERID")) {
						value = ToftContext.getToftContext().getUserInfo().getUserId();
					} else if (column.data_from.equals("JAVA")) {
						// The DataValue is given the cell, row, sheet, table and workbook before
						// getValue computes the value.
						DataValue dv = column.getDataValue();
						dv.setCell(cell);
						dv.setColumn(column);
						dv.setRow(rowData);
						dv.setSheet(sheet);
						dv.setTable(column.table);
						dv.setWorkbook(doc);
						value = dv.getValue();
					}

					String inner_name = column.inner_name;
					String firstTableName = getFirstTableName();
					if (inner_name.indexOf(".") != -1) {
						if (!inner_name.startsWith(firstTableName + ".")) {
							continue;
						}
					}

					// Null values, including those from an unrecognised data_from, are bound as
					// SQL NULL of the column's JDBC type.
					if (value == null) {
						pst.setNull(pstIndex + 1, dataType);
					} else {
						// The cell value is converted to the column's JDBC type before binding.
						value = IOTableUtil.converSQLType(value, dataType, column);
						pst.setObject(pstIndex + 1, value);
					}
					buffer.append(column.inner_name + " : " + value + ", ");
					pstIndex++;
				}
				// Each row is inserted as soon as it is bound, and result counts the executed
				// inserts across all sheets.
				pst.execute();
				result++;
				buffer.append("\r\n");
			}
			ToftLogger.debug(buffer.toString());
			// Commits once per sheet, so sheets committed earlier stay in place if a later sheet
			// fails. Under JDBC, commit requires auto-commit to be off.
			conn.commit();
		}
		} finally {
			pst.close();
		}

		return result;
	}

	/**
	 * 将sql语句的执行结果，封装成键值对SENCE 列的display message作为key
	 * 
	 * @param doc
	 *            要读取的工作薄
	 * @return
	 */
	public List convertToListWithMap(HSSFWorkbook doc) {
		List result = new ArrayList();

		this.workbook = doc;

		// Cells are read by position, not by header: column j comes from sheet column offset + j.
		int columnOffset = getColumn_index_base_0();

		// 遍历表单
		int sheetNum = doc.getNumberOfSheets();
		for (int i = 0; i < sheetNum; i++) {
			HSSFSheet sheet = doc.getSheetAt(i);
			// 遍历行
			Iterator rowIt = sheet.rowIterator();
			for (int rowIndex = 0; rowIndex < getData_row_index_base_0(); rowIndex++) {
				// 判断是否有下一行
				if (rowIt.hasNext()) {
					rowIt.next();
				}
			}

			Map columnDateFormat = new HashMap();

			while (rowIt.hasNext()) {
				// 遍历行
				HSSFRow rowData = (HSSFRow) rowIt.next();
				Map rowMap = new HashMap();
				for (int j = 0; j < columnList.size(); j++) {
					// 遍历列
					HSSFCell cell = rowData.getCell(j + columnOffset);
					Object value = IOTableUtil.cellToObject(doc, cell);
					Sys_io_table_column column = (Sys_io_table_column) columnList.get(j);
					// 此列没有信息
					if (value == null) {
						// An absent or empty cell becomes an empty string, so every row map holds
						// a key for every column.
						rowMap.put(column.inner_name, "");
					} else if (Date.class.isInstance(value)) {
						DateFormat format = (DateFormat) columnDateFormat.get(column.inner_name);
						if (null == format) {
							if (column.format_param == null || column.format_param.trim().equals("")) {
								// A blank format_param is replaced by "yyyy-MM-dd" and written
								// back into the column, so the default stays for later calls.
								column.format_param = "yyyy-MM-dd";
							}
							format = new SimpleDateFormat(column.format_param);
						}
						// Dates are stored as formatted text; other values are stored as
						// cellToObject returned them.
						rowMap.put(column.inner_name, format.format((Date) value));
					} else {
						rowMap.put(column.inner_name, value);
					}
				}
				// One map per data row, appended in order across all sheets.
				result.add(rowMap);
			}
		}

		return result;
	}
}
