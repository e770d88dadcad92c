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
		HSSFRow head = sheet.getRow(1);
		String[] names = { "表名", "表说明", "列名", "列说明", "数据类型" };
		for (int r = 0; r < rows.length; r++) {
			HSSFRow row = sheet.createRow(2 + r);
			for (int c = 0; c < names.length; c++)
				for (int i = 0; i < head.getLastCellNum(); i++)
					if (names[c].equals(head.getCell(i).getStringCellValue()))
						row.createCell(i).setCellValue(rows[r][c]);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		book.write(out);
		return out.toByteArray();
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
		post("/sys/io/IOTableColumn.do", column);
		column[11] = "2";
		column[13] = "TABLE_DESC";
		column[15] = "表说明";
		post("/sys/io/IOTableColumn.do", column);
		column[11] = "3";
		column[15] = "说明";
		assertTrue(post("/sys/io/IOTableColumn.do", column).contains("内部名称重复"));

		String columns = get("/sys/io/IOTableColumn.do?table_id=" + tableId);
		assertEquals(2, columns.split("<tr class=\"iocolumn\">", -1).length - 1);
		Matcher columnId = Pattern.compile("column_id=(\\w+)\">[^<]*</a>").matcher(columns);
		assertTrue(columnId.find());
		post("/sys/io/IOTableColumnCheck.do", "operant", "insert", "table_id", tableId, "column_id", columnId.group(1), "no", "1", "check_id", "IOCD_SPACE");
		assertTrue(get("/sys/io/IOTableColumnCheck.do?column_id=" + columnId.group(1)).contains("<td class=\"check_name\">非空</td>"));

		HSSFRow head = workbook(download("/sys/io/IOTable_downloadModel.do?code=T10DEF")).getSheetAt(0).getRow(1);
		assertEquals("表名", head.getCell(0).getStringCellValue());
		assertEquals("表说明", head.getCell(1).getStringCellValue());
	}

	public void testImportWritesBothRows() throws Exception {
		byte[] file = filledTemplate(new String[] { "T10IMP", "导入的表", "", "", "" }, new String[] { "T10IMP", "", "CODE", "代码", "varchar2(50)" });
		String answer = new String(upload("/sys/IO_importData.do", file, "code", "mddb"), "UTF-8");
		assertTrue(answer, answer.contains("导入成功"));
		assertTrue(get("/sys/database/dbtb/Mddb.do?pageSize=1000").contains("<td class=\"table_desc\">导入的表</td>"));
		String columns = get(COLUMNS);
		assertTrue(columns.contains("<td class=\"column_name\">CODE</td>\n    <td class=\"data_type\">varchar2(50)</td>\n    <td class=\"column_desc\">代码</td>"));
	}

	public void testRowBreakingACheckIsRefusedWithItsMessage() throws Exception {
		byte[] file = filledTemplate(new String[] { "T10GOOD", "", "A", "", "" }, new String[] { "T10 BAD", "", "B", "", "" });
		HSSFWorkbook answer = workbook(upload("/sys/IO_importData.do", file, "code", "mddb"));
		assertTrue(contentType, contentType.startsWith("application/vnd.ms-excel"));
		HSSFCell bad = answer.getSheetAt(0).getRow(3).getCell(1);
		assertEquals("T10 BAD", bad.getStringCellValue());
		assertEquals("只能由普通英文字符：字母，数字、下划线、减号组成", bad.getCellComment().getString().getString());
		String columns = get(COLUMNS);
		assertFalse(columns.contains("T10GOOD"));
		assertFalse(columns.contains("T10 BAD"));
	}

	public void testExportReturnsTheRows() throws Exception {
		post("/sys/database/dbcol/Mddb.do", "operant", "insert", "table_name", "T10EXP", "column_name", "B", "column_desc", "第二列", "data_type", "number");
		post("/sys/database/dbcol/Mddb.do", "operant", "insert", "table_name", "T10EXP", "column_name", "A", "column_desc", "第一列", "data_type", "date");
		HSSFSheet sheet = workbook(download("/sys/IO.do?operant=exportData&code=mddb&extSQL=TABLE_NAME%3D%27T10EXP%27")).getSheetAt(0);
		assertEquals("数据库表登记", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("列名", sheet.getRow(1).getCell(2).getStringCellValue());
		assertEquals(3, sheet.getLastRowNum());
		assertEquals("A", sheet.getRow(2).getCell(2).getStringCellValue());
		assertEquals("第一列", sheet.getRow(2).getCell(3).getStringCellValue());
		assertEquals("B", sheet.getRow(3).getCell(2).getStringCellValue());
	}
}
