/*
 * Tests Excel table definitions and the import and export they drive, building and reading
 * workbooks with Apache POI HSSF. filledTemplate downloads the template of the seeded mddb
 * definition and writes data rows under its header, placing each value by the header's text rather
 * than a fixed column. define registers a new definition over SYS_MDDB with columns and optional
 * checks, scraping each id from the list pages, and returns its template. A successful import
 * answers with text, while a refused file comes back as a workbook whose failing cells carry
 * comments.
 */
package com.altedex.widgets.sys.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Excel table definitions and the import/export they drive, through the running program. The seeded
 * definition "mddb" imports into the database table registry (SYS_MDDB).
 */
public class IOScreenTest extends IOTestSupport {

	private static final String COLUMNS = "/sys/database/dbcol/Mddb.do?pageSize=1000";

	private static HSSFWorkbook workbook(byte[] bytes) throws Exception {
		return new HSSFWorkbook(new ByteArrayInputStream(bytes));
	}

	/** the template with rows of (表名, 表说明, 列名, 列说明, 数据类型) under the header row */
	private byte[] filledTemplate(String[]... rows) throws Exception {
		HSSFWorkbook book = workbook(download("/sys/IO.do?operant=exportModel&code=mddb"));
		HSSFSheet sheet = book.getSheetAt(0);
		// Row 0 holds the title, row 1 the headers, and data starts at row 2.
		HSSFRow head = sheet.getRow(1);
		String[] names = { "表名", "表说明", "列名", "列说明", "数据类型" };
		for (int r = 0; r < rows.length; r++) {
			HSSFRow row = sheet.createRow(2 + r);
			// Each of the five names is looked up across every header cell, so values land
			// wherever the template puts that column. A name missing from the header leaves its
			// value out.
			for (int c = 0; c < names.length; c++)
				for (int i = 0; i < head.getLastCellNum(); i++)
					if (names[c].equals(head.getCell(i).getStringCellValue()))
						row.createCell(i).setCellValue(rows[r][c]);
		}
		return bytes(book);
	}

	private static byte[] bytes(HSSFWorkbook book) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		book.write(out);
		return out.toByteArray();
	}

	/** defines code over SYS_MDDB, first column at columnIndex; columns of (data_from, inner_name, outer_name, data_value[, check_id]); returns its template */
	private HSSFWorkbook define(String code, String columnIndex, String[]... columns) throws Exception {
		// The tests that use these definitions put the header in sheet row 1 and data from row 2,
		// zero-based as POI counts.
		post("/sys/io/IOTable.do", "operant", "insert", "code", code, "name", code, "db_table_name", "SYS_MDDB", "column_index", columnIndex,
				"title_row_index", "1", "head_row_index", "2", "data_row_index", "3", "sql_where", "", "sql_order", "");
		// The id is the table_id of the column-definition link followed by the link whose href
		// carries code=<code>, which picks this definition out of the list.
		Matcher id = Pattern.compile("table_id=(\\w+)\">列定义</a>\\s*<a href=\"[^\"]*code=" + code + "\"").matcher(get("/sys/io/IOTable.do?pageSize=1000"));
		assertTrue(id.find());
		// Columns are numbered from 1 in the order given. Each array supplies data_from,
		// inner_name, outer_name and data_value.
		for (int i = 0; i < columns.length; i++)
			post("/sys/io/IOTableColumn.do", "operant", "insert", "table_id", id.group(1), "column_purpose", "1", "data_type", "1", "no", "" + (i + 1),
					"data_from", columns[i][0], "inner_name", columns[i][1], "outer_name", columns[i][2], "data_value", columns[i][3]);
		String list = get("/sys/io/IOTableColumn.do?table_id=" + id.group(1));
		// Only arrays with a fifth element get a check. The lazy match finds the first check link
		// after that column's outer name cell.
		for (String[] c : columns)
			if (c.length > 4) {
				Matcher column = Pattern.compile("\"outer_name\">" + c[2] + "</td>[\\s\\S]*?column_id=(\\w+)\">校验</a>").matcher(list);
				assertTrue(column.find());
				post("/sys/io/IOTableColumnCheck.do", "operant", "insert", "table_id", id.group(1), "column_id", column.group(1), "no", "1", "check_id", c[4]);
			}
		return workbook(download("/sys/io/IOTable_downloadModel.do?code=" + code));
	}

	public void testDefineTableWithColumnsAndCheck() throws Exception {
		post("/sys/io/IOTable.do", "operant", "insert", "code", "T10DEF", "name", "T10定义", "db_table_name", "SYS_MDDB", "column_index", "1",
				"title_row_index", "1", "head_row_index", "2", "data_row_index", "3", "sql_where", "", "sql_order", "TABLE_NAME");
		Matcher id = Pattern.compile("table_id=(\\w+)\">列定义</a>\\s*<a href=\"[^\"]*code=T10DEF\"")
				.matcher(get("/sys/io/IOTable.do?pageSize=1000"));
		assertTrue(id.find());
		String tableId = id.group(1);
		String[] column = { "operant", "insert", "table_id", tableId, "column_purpose", "1", "data_type", "1", "data_from", "EXCEL", "no", "1",
				"inner_name", "TABLE_NAME", "outer_name", "表名" };
		// In column, indexes 11, 13 and 15 hold the values of no, inner_name and outer_name, which
		// the posts below change in place.
		post("/sys/io/IOTableColumn.do", column);
		column[11] = "2";
		column[13] = "TABLE_DESC";
		column[15] = "表说明";
		post("/sys/io/IOTableColumn.do", column);
		column[11] = "3";
		column[15] = "说明";
		// The third post keeps inner_name TABLE_DESC under a new outer name, and it is refused as
		// a repeated inner name.
		assertTrue(post("/sys/io/IOTableColumn.do", column).contains("内部名称重复"));

		String columns = get("/sys/io/IOTableColumn.do?table_id=" + tableId);
		assertEquals(2, columns.split("<tr class=\"iocolumn\">", -1).length - 1);
		// The first column_id link on the page belongs to the first listed column.
		Matcher columnId = Pattern.compile("column_id=(\\w+)\">[^<]*</a>").matcher(columns);
		assertTrue(columnId.find());
		post("/sys/io/IOTableColumnCheck.do", "operant", "insert", "table_id", tableId, "column_id", columnId.group(1), "no", "1", "check_id", "IOCD_SPACE");
		// The listed check name confirms that IOCD_SPACE was attached.
		assertTrue(get("/sys/io/IOTableColumnCheck.do?column_id=" + columnId.group(1)).contains("<td class=\"check_name\">非空</td>"));

		HSSFRow head = workbook(download("/sys/io/IOTable_downloadModel.do?code=T10DEF")).getSheetAt(0).getRow(1);
		assertEquals("表名", head.getCell(0).getStringCellValue());
		assertEquals("表说明", head.getCell(1).getStringCellValue());
	}

	public void testImportWritesBothRows() throws Exception {
		// The first row registers a table with a description and the second a column of it; both
		// must be written.
		byte[] file = filledTemplate(new String[] { "T10IMP", "导入的表", "", "", "" }, new String[] { "T10IMP", "", "CODE", "代码", "varchar2(50)" });
		String answer = new String(upload("/sys/IO_importData.do", file, "code", "mddb"), "UTF-8");
		assertTrue(answer, answer.contains("导入成功"));
		assertTrue(get("/sys/database/dbtb/Mddb.do?pageSize=1000").contains("<td class=\"table_desc\">导入的表</td>"));
		String columns = get(COLUMNS);
		// Values are entered as name, description, type, but the list shows name, type,
		// description.
		assertTrue(columns.contains("<td class=\"column_name\">CODE</td>\n    <td class=\"data_type\">varchar2(50)</td>\n    <td class=\"column_desc\">代码</td>"));
	}

	public void testRowBreakingACheckIsRefusedWithItsMessage() throws Exception {
		// "T10 BAD" contains a space, which breaks the check. The whole file is refused, T10GOOD
		// included.
		byte[] file = filledTemplate(new String[] { "T10GOOD", "", "A", "", "" }, new String[] { "T10 BAD", "", "B", "", "" });
		HSSFWorkbook answer = workbook(upload("/sys/IO_importData.do", file, "code", "mddb"));
		// A refused import answers with an Excel file rather than a text page.
		assertTrue(contentType, contentType.startsWith("application/vnd.ms-excel"));
		// Row 3 is the second data row; cell 1 keeps the bad table name and carries the check's
		// message as a comment.
		HSSFCell bad = answer.getSheetAt(0).getRow(3).getCell(1);
		assertEquals("T10 BAD", bad.getStringCellValue());
		assertEquals("只能由普通英文字符：字母，数字、下划线、减号组成", bad.getCellComment().getString().getString());
		String columns = get(COLUMNS);
		assertFalse(columns.contains("T10GOOD"));
		assertFalse(columns.contains("T10 BAD"));
	}

	public void testLongNumberInATextColumnIsStoredInFull() throws Exception {
		HSSFWorkbook book = workbook(filledTemplate(new String[] { "T10NUM", "", "N", "", "" }));
		// Cell 4 of the first data row is replaced with the number 12345678. It must be stored in
		// column_desc as those eight digits.
		book.getSheetAt(0).getRow(2).createCell(4).setCellValue(12345678);
		String answer = new String(upload("/sys/IO_importData.do", bytes(book), "code", "mddb"), "UTF-8");
		assertTrue(answer, answer.contains("导入成功"));
		assertTrue(get(COLUMNS).contains("<td class=\"column_desc\">12345678</td>"));
	}

	public void testHeadersAreFoundAfterTheFirstColumnAndInAnyOrder() throws Exception {
		// Only the EXCEL columns are looked up in the sheet. For the REFERENCE column, data_value
		// 3 is set, and the check below expects column_desc to repeat the column name.
		HSSFSheet sheet = define("T10OFF", "2", new String[] { "ID", "ID", "ID", "" }, new String[] { "EXCEL", "TABLE_NAME", "表名", "" },
				new String[] { "EXCEL", "COLUMN_NAME", "列名", "" }, new String[] { "REFERENCE", "COLUMN_DESC", "列说明", "3" }).getSheetAt(0);
		// The header cells are rewritten with the table name after the column name, the reverse of
		// the definition, so the import has to find them by text.
		sheet.getRow(1).getCell(2).setCellValue("列名");
		sheet.getRow(1).getCell(3).setCellValue("表名");
		HSSFRow row = sheet.createRow(2);
		row.createCell(2).setCellValue("T10OFFC");
		row.createCell(3).setCellValue("T10OFF");
		String answer = new String(upload("/sys/IO_importData.do", bytes(sheet.getWorkbook()), "code", "T10OFF"), "UTF-8");
		assertTrue(answer, answer.contains("导入成功"));
		// data_type is empty because no column of the definition fills it.
		assertTrue(get(COLUMNS).contains("<td class=\"table_name\">T10OFF</td>\n    <td class=\"column_name\">T10OFFC</td>\n    <td class=\"data_type\"></td>\n    <td class=\"column_desc\">T10OFFC</td>"));
	}

	public void testRepeatInTheLastRowOfASecondCheckedColumnIsRefused() throws Exception {
		// Both columns carry IOCD_EXCELREPEAT. The table names differ (T10REP2, T10REP3), but both
		// rows give column name C, so the repeat falls in the last row of the second checked
		// column.
		HSSFSheet sheet = define("T10REP", "1", new String[] { "ID", "ID", "ID", "" }, new String[] { "EXCEL", "TABLE_NAME", "表名", "", "IOCD_EXCELREPEAT" },
				new String[] { "EXCEL", "COLUMN_NAME", "列名", "", "IOCD_EXCELREPEAT" }).getSheetAt(0);
		for (int r = 2; r < 4; r++) {
			sheet.createRow(r).createCell(1).setCellValue("T10REP" + r);
			sheet.getRow(r).createCell(2).setCellValue("C");
		}
		HSSFWorkbook answer = workbook(upload("/sys/IO_importData.do", bytes(sheet.getWorkbook()), "code", "T10REP"));
		assertEquals("与表格中该列第3行的数据存在重复！", answer.getSheetAt(0).getRow(3).getCell(2).getCellComment().getString().getString());
		assertFalse(get(COLUMNS).contains("T10REP"));
	}

	public void testExportReturnsTheRows() throws Exception {
		post("/sys/database/dbcol/Mddb.do", "operant", "insert", "table_name", "T10EXP", "column_name", "B", "column_desc", "第二列", "data_type", "number");
		post("/sys/database/dbcol/Mddb.do", "operant", "insert", "table_name", "T10EXP", "column_name", "A", "column_desc", "第一列", "data_type", "date");
		// extSQL is the URL-encoded condition TABLE_NAME='T10EXP', so only the two new columns are
		// exported.
		HSSFSheet sheet = workbook(download("/sys/IO.do?operant=exportData&code=mddb&extSQL=TABLE_NAME%3D%27T10EXP%27")).getSheetAt(0);
		assertEquals("数据库表登记", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("列名", sheet.getRow(1).getCell(2).getStringCellValue());
		// The last row index 3 means four rows: title, header and the two data rows.
		assertEquals(3, sheet.getLastRowNum());
		// A comes out before B although B was inserted first.
		assertEquals("A", sheet.getRow(2).getCell(2).getStringCellValue());
		assertEquals("第一列", sheet.getRow(2).getCell(3).getStringCellValue());
		assertEquals("B", sheet.getRow(3).getCell(2).getStringCellValue());
	}
}
