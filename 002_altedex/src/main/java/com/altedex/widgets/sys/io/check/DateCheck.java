/*
 * Accepts Date values as they are and parses any other non-null value with the column's format. An
 * empty text fails the parse and is rejected.
 */
package com.altedex.widgets.sys.io.check;

import java.text.ParseException;
import java.util.Date;

public class DateCheck extends ColumnCheck {

	@Override
	public void check() throws InvalidColumnValueExpection {

		Object value = getColumnValue();
		if (value != null && !(value instanceof Date)) {
			try {
				column.getDateFormate().parse(value.toString());
			} catch (ParseException e) {
				String errorMsg = " ["+value.toString()+"]" + "日期格式不正确, 正确的格式" + column.format_param + "";
				throw new InvalidColumnValueExpection(errorMsg);
			}

		}
	}

}
