/*
 * Renders one record's cell for a column. getValueFromRecord looks up the value by column name in
 * a Map record. Depending on the column's editType, it returns plain text or an HTML select, text
 * input, checkbox, radio or other input. readonlyFlag, dataType and dataLength shape the
 * attributes. The tag's own value is always the empty string.
 */
package com.altedex.ui.tags.pagecolumns;

import com.altedex.core2.ToftException;
import com.altedex.utils.StringUtils;

import java.util.Map;

/**
 * 主要是输出每条记录的数据，编辑类型是none的时候只显示不编辑
 */
public class PageDataDisplayTag extends PageBaseTag {
	private String name = null;

	private String scope = null;

	private String trProperty = "";

	/**
	 * CSS class placed on every generated input element.
	 */
	private String className = "ItemTxt";

	private String getValueFromRecord(Object obj, String name, Map colDef)
			throws ToftException {
		String str = null;
		Object value = null;
		// Records that are not Maps leave value null.
		if (obj instanceof Map) {
			value = ((Map) obj).get(name);
		}

		String editType = (String) colDef.get("editType");// 编辑类型

		// With no edit type, or with none, the value is shown as plain text without a form
		// element.
		if ("none".equalsIgnoreCase(editType) || editType == null
				|| "".equals(editType)) {
			str = value.toString();
		} else {
			String inputType = null;
			String attr = "";
			String fullWidth = "width:100%";
			// A readonlyFlag of "1" disables a select, checkbox or radio, and marks a text input
			// readonly.
			boolean readOnly = "1".equals(colDef.get("readonlyFlag"));

			if ("select".equalsIgnoreCase(editType)) {
				str = "<select name='"
						+ name
						+ "' "
						+ (readOnly ? " disabled "
								: " ")
						+ ">"
						+ convertOptions(name, (String) colDef
								.get("optionType")) + "</select>";
			} else {
				if ("input".equalsIgnoreCase(editType)) {
					inputType = "text";
					String focusEvent = "__onFocusForInput()";
					String blurEvent = "__onBlurForInput()";

					String dataType = (String) colDef.get("dataType");// 数据类型

					// dataType 2 right-aligns the field and chains the money handlers. For
					// example, onfocus becomes __onFocusForInput();onFocusForMoney(). dataType 4
					// centers the field and chains the date handlers instead.
					if ("2".equals(dataType)) {
						fullWidth += ";text-align:right";

						focusEvent += ";onFocusForMoney()";
						blurEvent += ";onBlurForMoney()";
					} else if ("4".equals(dataType)) {
						fullWidth += ";text-align:center";

						focusEvent += ";onFocusForDate()";
						blurEvent += ";onBlurForDate()";
					}

					String dataLength = StringUtils.ifNull(colDef
							.get("dataLength"), "0");// 输入长度
					if (dataLength.length() > 0 && !"0".equals(dataLength))
						attr += " maxlength='" + dataLength + "'";

					attr += (readOnly ? " readonly " : " ") + "onfocus='" + focusEvent
							+ "' onblur='" + blurEvent + "'";
				} else if ("checkbox".equalsIgnoreCase(editType)) {
					inputType = "checkBox";

					attr += readOnly ? " disabled " : " ";

					attr += valueIsTrue(value) ? "checked" : "";
				} else if ("radio".equalsIgnoreCase(editType)) {
					inputType = "radio";

					attr += readOnly ? " disabled " : " ";

					attr += valueIsTrue(value) ? "checked" : "";
				} else {
					// Any other edit type is used verbatim as the input type; for example, hidden
					// produces type='hidden'.
					inputType = editType;
				}

				str = "<input type='" + inputType + "' name='" + name
						+ "' value='" + value + "' style='" + fullWidth
						+ "' class='" + className + "'" + attr + ">";
			}
		}

		return str;
	}

	private boolean valueIsTrue(Object value) {
		// Counts as true when the value is the String "1" or its text is "true" in any case. So
		// Boolean.TRUE is checked, but an Integer 1 is not, because "1".equals only matches a
		// String.
		if ("1".equals(value) || "true".equalsIgnoreCase(value.toString())) {
			return true;
		} else {
			return false;
		}
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTrProperty(String trProperty) {
		this.trProperty = trProperty;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	@Override
	protected String initValue() {
		// Always outputs an empty string.
		return "";
	}

}
