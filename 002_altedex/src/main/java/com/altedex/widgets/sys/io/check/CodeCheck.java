/*
 * Rejects a non-blank trimmed value that holds anything other than ASCII letters, digits,
 * underscore or hyphen; for example "a-b_1" passes, while "a.b" and "a b" fail.
 */
package com.altedex.widgets.sys.io.check;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CodeCheck extends ColumnCheck {

	@Override
	public void check() throws InvalidColumnValueExpection {
        Object value = getColumnValue();
        if (null != value && !value.toString().trim().equals("")) {
            String regex = "^[A-Za-z0-9_\\-]*$";
            String str = value.toString().trim();
           Pattern p = Pattern.compile(regex);
           Matcher m = p.matcher(str);
           if (!m.matches()) {
               	throw new InvalidColumnValueExpection("只能由普通英文字符：字母，数字、下划线、减号组成");
           } 
       }
	}

}
