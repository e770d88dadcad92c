/*
 * Prints one option element per item of the list attribute, writing straight to the page output. A
 * Map item uses its first entry as both value and text. Any other item is read by reflection,
 * calling the getters whose names are built from key and value. If reading an object item throws,
 * the error is printed and the loop moves on. An IOException from a Map item stops the remaining
 * items.
 */
package com.altedex.ui.tags.form;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 生成<option>列表 参数传入List<br>
 * 元素为Map时取第一个条目<br>
 * <option value='key'>value</option><br>
 * 元素为Vo类型时按key、value指定的属性调用getter取值
 */
public class OptionGroupTag extends TagSupport {

	private static final long serialVersionUID = 4609241631254650777L;

	/** 传入值列表 */
	private List list;

	/** vo 生成的key */
	private String key;

	/** vo 生成的值 */
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public int doStartTag() throws JspException {
		try {
			for (int i = 0; i < list.size(); i++) {
				printOption(list.get(i));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// TagSupport's default start result skips the tag body, so only the printed options
		// appear.
		return super.doStartTag();
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	private void printOption(Object object) throws IOException {

		if (object instanceof Map) {
			printFromMap((Map) object);
		} else {
			printFromVO(object);
		}
	}

	/**
	 * 通过vo类
	 * 
	 * @param object
	 */
	private void printFromVO(Object object) {
		try {
			String keyStr = this.key;

			// Builds the getter name by upper-casing the key's first character, so key "unitId"
			// gives getUnitId. An empty key makes charAt throw, and the catch below handles it.
			String keyStrMethod = "get"
					+ keyStr.replaceFirst(keyStr.charAt(0) + "", (keyStr
							.charAt(0) + "").toUpperCase());

			String valueStr = this.value;

			String valueStrMethod = "get"
					+ valueStr.replaceFirst(valueStr.charAt(0) + "",
							(valueStr.charAt(0) + "").toUpperCase());

			pageContext
					.getOut()
					.print(
							"<option value =\""
									+ object.getClass().getMethod(
											keyStrMethod).invoke(object)
									+ "\">");

			pageContext.getOut().print(
					object.getClass().getMethod(valueStrMethod).invoke(object));
			pageContext.getOut().print("</option>");

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * 通过Map
	 * 
	 * @param map
	 * @throws IOException
	 */
	private void printFromMap(Map map) throws IOException {

		// Only the first entry in the map's iteration order is used. An empty map makes next()
		// throw NoSuchElementException, which is not caught here.
		Map.Entry entry = (Map.Entry) map.entrySet().iterator().next();

		pageContext.getOut().print(
				"<option value =\"" + entry.getKey() + "\">");
			pageContext.getOut().print(entry.getValue());
		pageContext.getOut().print("</option>");

	}
}
