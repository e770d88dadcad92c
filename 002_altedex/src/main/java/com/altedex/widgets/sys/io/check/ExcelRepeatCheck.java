/*
 * Detects repeated values within one column of the sheet being read, by remembering each seen
 * value with its column index and 1-based row number in a static list that every instance shares.
 */
package com.altedex.widgets.sys.io.check;

import com.altedex.widgets.sys.io.IOTableUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExcelRepeatCheck extends ColumnCheck {
	/**
	 * Entries are maps of String rowNo, colNo and rowValue. Because the list is static, it keeps
	 * values from one check call to the next.
	 */
	public static List valueList = new ArrayList();

	@Override
	public void check() throws InvalidColumnValueExpection {
		if (cell == null) {
			return;
		}
		String value = (IOTableUtil.cellToObject(workbook, cell)) == null ? ""
				: IOTableUtil.cellToObject(workbook, cell).toString();
		boolean th = false;
		String rn = "";
		// A match needs both the value and the column: A at row 3 and then A at row 7 of the same
		// column reports row 3.
		for (Object obj : valueList) {
			Map m = (Map) obj;
			if (m.get("rowValue").toString().equals(value)
					&& m.get("colNo").equals(String.valueOf(cell.getColumnIndex()))) {
				rn = m.get("rowNo").toString();
				th = true;
				break;
			}
		}
		if (!th) {
			Map m2 = new HashMap();
			String rowNo = String.valueOf((cell.getRowIndex() + 1));
			String colNo = String.valueOf((cell.getColumnIndex()));
			m2.put("rowNo", rowNo);
			m2.put("colNo", colNo);
			m2.put("rowValue", value);
			valueList.add(m2);
			// On the last row this column's entries are removed, and on the first duplicate the
			// list is emptied, so the next import starts fresh.
			if (cell.getRowIndex() == sheet.getLastRowNum()) {
				for (Iterator it = valueList.iterator(); it.hasNext();) {
					if (colNo.equals(((Map) it.next()).get("colNo"))) {
						it.remove();
					}
				}
			}
		} else {
			valueList.clear();
			throw new InvalidColumnValueExpection("与表格中该列第" + rn + "行的数据存在重复！");
		}
	}

}
