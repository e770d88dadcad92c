/*
 * Rejects a trimmed, non-blank value that contains any character from the pattern's bracket class.
 */
package com.altedex.widgets.sys.io.check;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName: NameCheck
 * @Description: 检查非法名称
 */
public class NameCheck extends ColumnCheck {

	@Override
	public void check() throws InvalidColumnValueExpection {
		Object v = this.getColumnValue();
		if (v == null || v.toString().trim().equals("")) {
			return;
		}
		// The commas inside the brackets are members of the class too, so a comma also makes the
		// name invalid.
		String str = ".*[\\/,\\|,\\$,\\+,\\#,\\%,\\&,\\',\\*]+.*";
		Pattern p = Pattern.compile(str);
		String s = v.toString().trim();
		Matcher m = p.matcher(s);
		if (m.matches())
			throw new InvalidColumnValueExpection("不能有半角非法字符");

	}
}
