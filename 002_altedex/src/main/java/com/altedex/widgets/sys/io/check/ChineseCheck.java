/*
 * Rejects a non-blank value unless every character of the trimmed text lies between U+4E00 and
 * U+9FA5; a value with spaces, digits, Latin letters or punctuation inside it fails.
 */
package com.altedex.widgets.sys.io.check;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChineseCheck extends ColumnCheck {

	@Override
	public void check() throws InvalidColumnValueExpection {
        Object value = getColumnValue();
        if (null != value && !value.toString().trim().equals("")) {
            String regex = "^[\u4e00-\u9fa5]+$";
            String str = value.toString().trim();
           Pattern p = Pattern.compile(regex);
           Matcher m = p.matcher(str);
           if (!m.matches()) {
               	throw new InvalidColumnValueExpection("必须为中文");
           } 
       }
	}

}
