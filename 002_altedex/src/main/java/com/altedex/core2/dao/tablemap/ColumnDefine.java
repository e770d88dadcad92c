/*
 * Describes one query column and derives, from its text, the result column name and the property
 * name that BaseTable uses as map keys.
 */
package com.altedex.core2.dao.tablemap;

/**
 * 表映射中的一列。name为查询中的列（如ID、BS_BANK.BANKCODE、b.NAME as agencyname），
 * 结果列名（shortName）由name推出，contrastName为属性名：参数和结果行都以它为键，缺省为小写的结果列名。
 */
public class ColumnDefine {

	private String name;

	private String contrastName;

	private int dataScale;

	private String description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Trimming keeps leading or trailing spaces from being taken as the alias separator in
		// getShortName.
		this.name = name == null ? null : name.trim();
	}

	/** 查询结果中的列名：“ as ”或空格后的别名，否则点后的列名 */
	public String getShortName() {
		// The search runs on the lower-cased text so that AS in any case is found, while the
		// substring is cut from the original. For example, b.NAME as agencyname gives agencyname,
		// b.NAME agencyname gives agencyname, BS_BANK.BANKCODE gives BANKCODE, and ID, having no
		// dot, gives ID. A null name throws NullPointerException.
		String lower = name.toLowerCase();
		if (lower.indexOf(" as ") != -1)
			return name.substring(lower.indexOf(" as ") + 4).trim();
		if (name.indexOf(" ") != -1)
			return name.substring(name.lastIndexOf(" ") + 1);
		return name.substring(name.indexOf(".") + 1);
	}

	public String getContrastName() {
		// With no explicit property name, BS_BANK.BANKCODE maps to bankcode.
		return contrastName == null ? getShortName().toLowerCase() : contrastName;
	}

	public void setContrastName(String contrastName) {
		this.contrastName = contrastName;
	}

	/** 显示宽度 */
	public int getDataScale() {
		return dataScale;
	}

	public void setDataScale(int dataScale) {
		this.dataScale = dataScale;
	}

	/** 显示名称 */
	public Object getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
