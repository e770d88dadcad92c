/*
 * Builds an HTML select from rows holding ID and NAME keys, using each ID as an option value and
 * NAME as its text, and remembers the first row's ID for getId.
 */
package com.altedex.widgets.sys.message;

import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class DepSelUtil {
	private String Id = "";

	public String getDepSelect(List list, String changeFun, String name) {
		if (list != null && list.size() > 0) {
			StringBuffer buf = new StringBuffer();
			buf.append("<select onchange=" + changeFun + "(this) name=" + name + "SelName id=" + name + "SelName>");
			for (int i = 0; i < list.size(); i++) {
				buf.append("<option name=" + name + "OptName id=" + name + "OptName value=" + ((Map) list.get(i)).get("ID") + "> ");
				buf.append(((Map) list.get(i)).get("NAME"));
				buf.append("</option>");
			}
			buf.append("</select>");
			Id = ((Map) list.get(0)).get("ID").toString();
			return buf.toString();
		} else {
			// Id keeps its earlier value here, which is empty on a fresh instance.
			return null;
		}
	}

	public String getId() {
		return Id;
	}

}
