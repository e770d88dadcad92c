package com.altedex.widgets.sys.io.check;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailCheck extends ColumnCheck {

	@Override
	public void check() throws InvalidColumnValueExpection {
        Object value = getColumnValue();
		if (null != value && !value.toString().trim().equals("")) {
			// Email地址的正则表达式
			String regex = "[\\w+-]+(\\.[\\w+-]+)*@[\\w-]+(\\.[\\w-]+)+";
            String str = value.toString().trim();
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(str);
            if (!m.matches()) {
         	   throw new InvalidColumnValueExpection("email格式不正确");
            }
		}
	}

}
