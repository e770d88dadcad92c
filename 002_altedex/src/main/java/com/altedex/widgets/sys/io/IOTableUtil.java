/*
 * Moves data between database tables and Excel 97-2003 workbooks by following an import/export
 * template stored in the database. fillIOTable builds a Sys_io_table bean from the template: its
 * columns, each column's checks and each check's definition. createModel and exportData use that
 * bean to write a title row, a head row and, for exports, the query results spread across as many
 * sheets as the row limit requires. importData runs the table's check on the workbook and then its
 * import. The static helpers turn a cell into a Java value and then into the type a column's
 * data_type asks for; the Class fields they use are loaded the first time they are needed.
 */
package com.altedex.widgets.sys.io;

import com.altedex.core2.DBException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.widgets.sys.io.bean.Sys_io_table;
import com.altedex.widgets.sys.io.bean.Sys_io_table_column;
import com.altedex.widgets.sys.io.bean.Sys_io_table_column_check;
import com.altedex.widgets.sys.io.bean.Sys_io_table_column_check_def;
import com.altedex.widgets.sys.io.check.InvalidColumnValueExpection;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.CellRangeAddress;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.RichTextString;

public class IOTableUtil {
    /**
     * Appended to the column query: '1' appears in both clauses, so such columns are used for
     * import and export, while '2' is import-only and '3' export-only.
     */
    public static final String IMPORT_COLUMN_WHERE = "(column_purpose = '1' or column_purpose = '2')";

    public static final String EXPORT_COLUMN_WHERE = "(column_purpose = '1' or column_purpose = '3')";

    /**
     * Only this fill type attaches column_description comments to the head cells.
     */
    public static final int FILL_HEAD_ROW_TYPE_OF_MODEL = 1;

    public static final int FILL_HEAD_ROW_TYPE_OF_DATA = 2;

    /**
     * Null until converSQLType first needs it, then loaded once with Class.forName and reused.
     */
    static Class numberClass;

    static Class stringClass;

    static Class dateClass;

    //fill the whole table from database
    public static Sys_io_table fillIOTable(String code, String columnPurpose, Connection conn) throws DBException {
        Sys_io_table table = new Sys_io_table();
        // Loads the template row by its code; the id that fillBean sets is the key for every query
        // that follows.
        table.fillBean("code", code, conn);

        //find out table's columns
        String table_id = table.id;
        StringBuffer sb = new StringBuffer();
        sb.append("select * from sys_io_table_column t where t.table_id = '");
        sb.append(table_id);
        sb.append("' and ");
        sb.append(columnPurpose);
        // columnPurpose is added to the SQL verbatim, so it must be a complete condition such as
        // the two WHERE constants; columns come back sorted by no.
        sb.append(" order by no");

        String columnSql = sb.toString();

        List list = SqlUtils.select(columnSql, conn);
        int columnIndexInDB = 0;
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            Map map = (Map) iter.next();
            //create column
            Sys_io_table_column column = new Sys_io_table_column(table);
            // Counts 0, 1, 2… in the order the query returns the columns, not by their no values.
            column.columnIndexInDB = columnIndexInDB++;
            column.fillBean(map);

            //find out current column's checks
            String column_id = column.id;
            StringBuffer sb2 = new StringBuffer();
            sb2.append("select * from sys_io_table_column_check t where t.column_id = '");
            sb2.append(column_id);
            sb2.append("' order by no");

            String checkSql = sb2.toString();

            // Each column's checks are loaded sorted by no and kept in that order in checkList.
            List checkList = SqlUtils.select(checkSql, conn);
            for (Iterator it = checkList.iterator(); it.hasNext();) {
                Map checkMap = (Map) it.next();
                //create check
                Sys_io_table_column_check check = new Sys_io_table_column_check(column);
                check.fillBean(checkMap);

                column.checkList.add(check);

                //find out current check's check defination
                String check_def_id = check.check_id;
                StringBuffer sb_def = new StringBuffer();
                sb_def.append("select * from sys_io_table_column_check_def t where t.id = '");
                sb_def.append(check_def_id);
                sb_def.append("'");
                String checkDefSql = sb_def.toString();
                List checkDefList = SqlUtils.select(checkDefSql, conn);
                //check def helps us to check the value, so it's definely exist!
                Map checkDefMap = (Map) checkDefList.get(0);
                //create check def
                Sys_io_table_column_check_def check_def = new Sys_io_table_column_check_def(check);
                check_def.fillBean(checkDefMap);

                check.checkDef = check_def;
            }

            table.columnList.add(column);
        }

        return table;
    }

    //export model HSSFWorkbook
    public static HSSFWorkbook createModel(String code, String columnPurpose, Connection conn) throws DBException {
        Sys_io_table table = fillIOTable(code, columnPurpose, conn);

        return createModel(table);
    }

    //export model HSSFWorkbook
    public static HSSFWorkbook createModel(Sys_io_table table) throws DBException {
        HSSFWorkbook workbook = new HSSFWorkbook();
        // The workbook is attached to the table before any row is filled, because the fill steps
        // read their cell styles through the table.
        table.setWorkbook(workbook);
        HSSFSheet sheet = workbook.createSheet(table.name);

        //1. fill title
        HSSFRow title_row = sheet.createRow(table.getTitle_row_index_base_0());

        fillTitleRow(table, sheet, title_row);

        //2. fill head
        HSSFRow head_row = sheet.createRow(table.getHead_row_index_base_0());

        fillHeadRow(table, head_row, FILL_HEAD_ROW_TYPE_OF_MODEL);

        return workbook;
    }

    public static void fillTitleRow(Sys_io_table table, HSSFSheet sheet, HSSFRow title_row) throws DBException {
        int title_row_index = table.getTitle_row_index_base_0();
        int column_index_base_0 = table.getColumn_index_base_0();
        //设置表头标题
        HSSFCell cell = title_row.createCell(table.getColumn_index_base_0() + 0);
        cell.setCellStyle(table.getTitleCellStyle());
        HSSFRichTextString text = new HSSFRichTextString(table.name);
        cell.setCellValue(text);

        //有可能导致异常
        if(table.columnList.size() > 0){
            //合并标题行
            sheet.addMergedRegion(new CellRangeAddress(title_row_index, title_row_index, column_index_base_0, column_index_base_0 + table.columnList.size() - 1));
        }
    }

    public static void fillHeadRow(Sys_io_table table, HSSFRow head_row, int fillType) throws DBException {
        // With no columns, a notice goes into the first head cell and the loop below does nothing.
        if (table.columnList.size() == 0) {
            HSSFCell cell = head_row.createCell(table.getColumn_index_base_0());

            cell.setCellValue(new HSSFRichTextString("模板定义不完整: 需要列定义!"));
        }

        HSSFPatriarch patriarch = null;

        for (int i = 0; i < table.columnList.size(); i++) {
            Sys_io_table_column column = (Sys_io_table_column) table.columnList.get(i);

            HSSFCell cell = head_row.createCell(table.getColumn_index_base_0() + i);

            //set cell value
            HSSFRichTextString text = new HSSFRichTextString(column.outer_name);
            cell.setCellValue(text);

            //set cell style
            cell.setCellStyle(table.getHeadCellStyle());

            //隐藏非EXCEL数据源字段
            if (!column.data_from.equals("EXCEL")) {
                // Columns whose data does not come from the Excel sheet still get a head cell but
                // are hidden.
                cell.getSheet().setColumnHidden(table.getColumn_index_base_0() + i, true);
            }

            //fill the description
            if (fillType == FILL_HEAD_ROW_TYPE_OF_MODEL) {
                if (!StringUtils.isEmpty(column.column_description)) {
                    // One drawing patriarch is created per call and shared by every comment on the
                    // sheet.
                    if (patriarch == null) {
                        patriarch = cell.getSheet().createDrawingPatriarch();
                    }
                    // Gives about one comment row per 15 characters plus two: a 40-character
                    // description gives 40/15+2 = 4, so the anchor spans columns 0 to 3 and rows 0
                    // to 4.
                    int rowNum = (column.column_description.length() / 15) + 2; //计算出一个内容的comment应该占用的行数
                    HSSFComment comment = patriarch.createComment(new HSSFClientAnchor(0, 0, 0, 0, (short) 0, 0, (short) 3, rowNum));
                    comment.setString(new HSSFRichTextString(column.column_description));
                    cell.setCellComment(comment);
                }
            }
        }
    }

    //export data HSSFWorkbook
    public static HSSFWorkbook exportData(String code, Connection conn) throws DBException {
        Sys_io_table table = fillIOTable(code, EXPORT_COLUMN_WHERE, conn);

        return exportData(table, conn);
    }

    //export data HSSFWorkbook
    public static HSSFWorkbook exportData(Sys_io_table table, Connection conn) throws DBException {
        HSSFWorkbook workbook = new HSSFWorkbook();
        // With no columns the workbook is returned with no sheets at all.
        if (table.columnList == null || table.columnList.size() == 0) {
            return workbook;
        }

        table.setWorkbook(workbook);
        String sql = table.getSqlSelectFromWhereOrder();
        List list = SqlUtils.select(sql, conn);

        //Calculate data sheet number
        int EXCEL_SHEET_MAX_ROW = 65535 - table.getData_row_index(); //excel 2003 sheet最大rowIndex：65535
        // Ceiling division: 100000 rows at 65533 per sheet gives (100000+65532)/65533 = 2 sheets,
        // and 0 rows gives 0.
        int SHEET_COUNT = (list.size() + (EXCEL_SHEET_MAX_ROW - 1)) / EXCEL_SHEET_MAX_ROW;

        // 数据为空，或者数据字段为空，则导出空模版
        if(SHEET_COUNT == 0 ||table.columnList.size()==0) {
            HSSFSheet sheet = null;
            sheet = workbook.createSheet(table.name);

            //1. fill title
            HSSFRow title_row = sheet.createRow(table.getTitle_row_index_base_0());

            fillTitleRow(table, sheet, title_row);

            //2. fill head
            HSSFRow head_row = sheet.createRow(table.getHead_row_index_base_0());

            fillHeadRow(table, head_row, FILL_HEAD_ROW_TYPE_OF_DATA);
        }

        for (int k = 0; k < SHEET_COUNT; k++) {
            HSSFSheet sheet = null;
            String sheetName = table.name;
            if (k > 0) {
                // The first sheet uses the template name and later ones add "_next_1", "_next_2"
                // and so on.
                sheetName += "_next_" + k;
            }

            sheet = workbook.createSheet(sheetName);

            //1. fill title
            HSSFRow title_row = sheet.createRow(table.getTitle_row_index_base_0());

            fillTitleRow(table, sheet, title_row);

            //2. fill head
            HSSFRow head_row = sheet.createRow(table.getHead_row_index_base_0());

            fillHeadRow(table, head_row, FILL_HEAD_ROW_TYPE_OF_DATA);

            //3. fill data
            int data_row_index = table.getData_row_index_base_0();
            int COLUMN_INDEX_BASE_0 = table.getColumn_index_base_0();
            // Sheet k holds result rows k*max up to (k+1)*max-1; the first condition stops at the
            // end of the list on the last sheet.
            for (int j = 0; j + (EXCEL_SHEET_MAX_ROW * k) < list.size() && j < EXCEL_SHEET_MAX_ROW; j++) {
                Map beanMap = (Map) list.get(j + (EXCEL_SHEET_MAX_ROW * k));
                HSSFRow data_row = sheet.createRow(data_row_index + j);
                for (int i = 0; i < table.columnList.size(); i++) {
                    Sys_io_table_column column = (Sys_io_table_column) table.columnList.get(i);
                    String name = column.getDbFieldName();
                    // Result maps are keyed by the upper-cased field name.
                    Object value = beanMap.get(name.toUpperCase());
                    // Null values leave the cell uncreated, so the row has a gap there.
                    if (value != null) {
                        HSSFCell cell = data_row.createCell(i + COLUMN_INDEX_BASE_0);
                        if (value instanceof Number) {
                            cell.setCellValue(((Number) value).doubleValue());
                            cell.setCellStyle(column.getCellStyle());
                        } else if (value instanceof Date) {
                            cell.setCellStyle(column.getCellStyle()); //cell set style must be earlery before cell set value, or the style may not work
                            cell.setCellValue((Date) value);
                        } else {
                            // Values that are neither numbers nor dates are written as trimmed
                            // text with no column style.
                            HSSFRichTextString text = new HSSFRichTextString(value.toString().trim());
                            cell.setCellValue(text);
                        }
                    }
                }
            }
        }

        //adjust show size of HSSFSheet
        adjustColumnSize(workbook, table);
        return workbook;
    }

    public static void adjustColumnSize(HSSFWorkbook workbook, Sys_io_table table) {
        int SHEET_NUM = workbook.getNumberOfSheets(); //sheet个数
        int COLUMN_INDEX_BASE_0 = table.getColumn_index_base_0();
        //按sheet遍历
        for (int i = 0; i < SHEET_NUM; i++) {
            HSSFSheet sheet = workbook.getSheetAt(i);
            //按数据列遍历
            for (short j = 0; j < table.columnList.size(); j++) {
                // Every data column on every sheet is auto-sized, including the template-only
                // sheet.
                sheet.autoSizeColumn((short) (j + COLUMN_INDEX_BASE_0));
            }
        }
    }

    //insert into data
    public static int importData(String code, HSSFWorkbook workbook, Connection conn) throws DBException, InvalidColumnValueExpection, SQLException {
        Sys_io_table table = fillIOTable(code, IMPORT_COLUMN_WHERE, conn);

        return importData(table, workbook, conn);
    }

    //insert into data
    public static int importData(Sys_io_table table, HSSFWorkbook workbook, Connection conn) throws DBException, InvalidColumnValueExpection, SQLException {
        //0. check excel
        table.check(workbook);

        //1. import data
        int count = table.importData(workbook, conn);
        return count;
    }

    /**
     * 读取单元格的值: 日期返回Date, 数值返回Double, 其它返回String
     * @param workbook
     * @param cell
     * @return
     */
    public static Object cellToObject(HSSFWorkbook workbook, HSSFCell cell) {
        if (cell == null)
            return null;

        Object value = null;
        // Boolean cells come back as "true" or "false" strings; blank, error and any other cell
        // types give null.
        switch (cell.getCellType()) {
        case HSSFCell.CELL_TYPE_BOOLEAN:
            value = new StringBuffer().append(cell.getBooleanCellValue()).toString();
            break;
        case HSSFCell.CELL_TYPE_NUMERIC:
            // A numeric cell with a date format becomes a Date and any other numeric cell a
            // Double.
            if (HSSFDateUtil.isCellDateFormatted(cell)) {
                value = cell.getDateCellValue();
            } else {
                value = new Double(cell.getNumericCellValue());
            }
            break;
        case HSSFCell.CELL_TYPE_STRING:
            value = cell.getRichStringCellValue().getString();
            break;
        case HSSFCell.CELL_TYPE_FORMULA:
            // A new evaluator is built for each formula cell. Numeric formula results always
            // become Double, because no date-format check is done for them.
            HSSFFormulaEvaluator eval = new HSSFFormulaEvaluator(workbook);
            CellValue cellValue = eval.evaluate(cell);
            switch (cellValue.getCellType()) {
            case HSSFCell.CELL_TYPE_BOOLEAN:
                value = new StringBuffer().append(cellValue.getBooleanValue()).toString();
                break;
            case HSSFCell.CELL_TYPE_NUMERIC:
                value = new Double(cellValue.getNumberValue());
                break;
            case HSSFCell.CELL_TYPE_STRING:
                value = cellValue.getStringValue();
                break;
            default:
            }
            break;
        default:
        }

        return value;
    }

    /** 数值写成不带指数的全文（12345678.0而不是1.2345678E7），其它值取toString */
    public static String toPlainText(Object value) {
        // Goes through the number's toString, so Double 5.0 gives "5.0" and 1.0E7 gives
        // "10000000"; NaN or Infinity throw NumberFormatException here.
        return value instanceof Number ? new BigDecimal(value.toString()).toPlainString() : value.toString();
    }

    /**
     * Chooses the conversion from column.data_type ("1", "2" or "3") and returns values of any
     * other data_type unchanged; a null value stays null.
     */
    public static Object converSQLType(Object value, int sqlType, Sys_io_table_column column) {
        if (value == null) {
            return null;
        }

        if (column.data_type.equals("1")) {
            //1. 数值(编码等，若是输入数值，则转换为string)
            if (numberClass == null) {
                try {
                    numberClass = Class.forName("java.lang.Number");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            if (numberClass.isInstance(value)) {
                String str = toPlainText(value);
                // Removes the ".0" that whole doubles carry, so a code read as 12345.0 is stored
                // as "12345".
                if (str.endsWith(".0")) {
                    str = str.substring(0, str.length() - ".0".length());
                }
                value = str;
            }
            value = value.toString();
        } else if (column.data_type.equals("2")) {
            //2. 数字(有格式化参数的字符串按格式解析，其它转换为BigDecimal)
            if (numberClass == null) {
                try {
                    numberClass = Class.forName("java.lang.Number");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            // Only a String that is not a number, in a column with a non-blank format_param, is
            // parsed with the column's DecimalFormat; a value that is neither a String nor a
            // Number is left as it is.
            if (!numberClass.isInstance(value) && column.format_param != null && !column.format_param.trim().equals("")) {
                if (stringClass == null) {
                    try {
                        stringClass = Class.forName("java.lang.String");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                //若值为String
                if (stringClass.isInstance(value)) {
                    DecimalFormat format = column.getDecimalFormat();
                    try {
                        // If parsing fails, the string is kept and only logged.
                        value = format.parse(value.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        System.out.println("*************\r\nthis is a bug, not check the number input!");
                    }
                }
            } else {
                //若值没有格式化，则new BigDecimal类型
                value = new BigDecimal(value.toString());
            }
        }

        // This is a separate if, so it runs only after neither branch above matched the data_type.
        if (column.data_type.equals("3")) {
            //3. 日期处理
            if (dateClass == null) {
                try {
                    dateClass = Class.forName("java.util.Date");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            //若日期为java.util.Date
            if (dateClass.isInstance(value)) {
                // Dates read from date-formatted cells are stored as Timestamps, which keep the
                // time of day.
                value = new Timestamp(((Date) value).getTime());
            } else {
                //若值为String
                if (stringClass == null) {
                    try {
                        stringClass = Class.forName("java.lang.String");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                if (stringClass.isInstance(value)) {
                    DateFormat format = column.getDateFormate();
                    try {
                        // Strings are parsed with the column's date format and wrapped as
                        // java.sql.Date.
                        java.util.Date date = format.parse(value.toString());
                        java.sql.Date sqlDate = new java.sql.Date(date.getTime());
                        value = sqlDate;
                    } catch (ParseException e) {
                        //日期转换出错时，仅输出日志，保持原值在value中
                        e.printStackTrace();
                        System.out.println("列检查没有检查到此bug, 请开发人员修正");
                        System.out.println(new StringBuffer().append("格式化参数:").append(column.format_param).toString());
                        System.out.println(new StringBuffer().append("名称:").append(column.outer_name).toString());
                        System.out.println(new StringBuffer().append("值:").append(value).toString());
                    }
                }

            }
        }
        // Values of any other type, such as a Double from a numeric cell without a date format in
        // a date column, are returned unconverted.
        return value;
    }
}
