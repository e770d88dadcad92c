/*
 * Rejects a non-blank value unless it is an optionally negative number with digits on both sides
 * of a point: "-1.25" and "3.0" pass, while "3" and ".5" fail.
 */
package com.altedex.widgets.sys.io.check;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DoubleCheck extends ColumnCheck {

	@Override
	public void check() throws InvalidColumnValueExpection {
        Object value = getColumnValue();
		if (null != value && !value.toString().trim().equals("")) {
			String regex = "^-?\\d+\\.\\d+$";
            String str = value.toString().trim();
           Pattern p = Pattern.compile(regex);
           Matcher m = p.matcher(str);
           if (!m.matches()) {
               	throw new InvalidColumnValueExpection("必须是一个浮点数（带小数点）");
           } 
		}
	}

}
