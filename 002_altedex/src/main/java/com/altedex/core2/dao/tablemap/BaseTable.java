/*
 * Holds one table mapping that query code reads to build SQL: the table name with its alias and
 * joins, the key, tree, parent and status properties, and an ordered list of ColumnDefine entries.
 * Every instance registers itself in a weakly keyed set when it is constructed, so tableChanged
 * can reach each live definition of a table and call setNeedRefresh on it. Column lookups accept a
 * property name, a result column name or the query column text. convertResultColumnName turns
 * database rows keyed by upper-case result names into rows keyed by property names.
 */
package com.altedex.core2.dao.tablemap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * 一个表的定义：表名（可带别名和连接）、列、主键属性、树的层次码属性、状态列和有效数据的条件。
 * 属性由设置文件的table元素按名设置（见TableUtils），列由addColumn加入。数据字典也是一个表定义。
 */
public class BaseTable {

	/** 已建立的表定义，用于通知读入内存的数据（如字典）重新读取 */
	private static final Map<BaseTable, Boolean> TABLES = new WeakHashMap<BaseTable, Boolean>();

	/** 有效数据的条件，查询时加在where后 */
	protected String validateCondition;

	private String name;

	private String tableName;

	private String alias;

	private String joins;

	private String localeColumn;

	/**
	 * Defaults to the property name "id" until a setting file or setIdColumn changes it.
	 */
	private String idColumn = "id";

	private String treeColumn;

	/**
	 * Defaults to "parent".
	 */
	private String parentColumn = "parent";

	private String statusColumn;

	/**
	 * Holds columns in the order of the addColumn calls, and getColumn() joins them in that order.
	 */
	private Vector columnList = new Vector();

	public BaseTable() {
		// Registration is synchronized because definitions may be built on several threads; the
		// weak keys let a definition that is no longer referenced elsewhere drop out of the set.
		synchronized (TABLES) {
			TABLES.put(this, Boolean.TRUE);
		}
	}

	/** 表名为tableName的各表定义（如字典）的数据需要重新读取 */
	public static void tableChanged(String tableName) {
		List<BaseTable> tables;
		// The key set is copied under the lock and walked outside it, so setNeedRefresh runs
		// without holding TABLES and new definitions can register meanwhile.
		synchronized (TABLES) {
			tables = new ArrayList<BaseTable>(TABLES.keySet());
		}
		for (BaseTable table : tables) {
			// Matching ignores case, and definitions with no table name are skipped.
			if (table.getTableName() != null && table.getTableName().equalsIgnoreCase(tableName))
				table.setNeedRefresh(true);
		}
	}

	/** 读入内存的数据需要重新读取；表定义本身不保存数据 */
	public void setNeedRefresh(boolean needRefresh) {
	}

	/** 同样定义的新实例，可单独修改表名 */
	public BaseTable copy() {
		// The new instance goes through the constructor, so it is also registered for
		// tableChanged.
		BaseTable table = new BaseTable();
		table.validateCondition = validateCondition;
		table.name = name;
		table.tableName = tableName;
		table.alias = alias;
		table.joins = joins;
		table.localeColumn = localeColumn;
		table.idColumn = idColumn;
		table.treeColumn = treeColumn;
		table.parentColumn = parentColumn;
		table.statusColumn = statusColumn;
		// The copy shares the same column Vector, so addColumn on either definition shows in both;
		// only the scalar properties are independent.
		table.columnList = columnList;
		return table;
	}

	public void addColumn(ColumnDefine column) {
		columnList.add(column);
	}

	public Vector getColumnList() {
		return columnList;
	}

	/** 查询的列，以逗号分隔 */
	public String getColumn() {
		// For the columns ID and b.NAME as agencyname the result is "ID,b.NAME as agencyname";
		// with no columns it is the empty string.
		StringBuffer sb = new StringBuffer();
		for (Iterator it = columnList.iterator(); it.hasNext();) {
			if (sb.length() > 0)
				sb.append(",");
			sb.append(((ColumnDefine) it.next()).getName());
		}
		return sb.toString();
	}

	/** 按属性名、结果列名或列名找列，没有时为null */
	public ColumnDefine getColumn(String name) {
		for (Iterator it = columnList.iterator(); it.hasNext();) {
			ColumnDefine column = (ColumnDefine) it.next();
			// Each column is tried in list order with all three names compared ignoring case, and
			// the first hit wins, so two columns sharing a name resolve to the earlier one.
			if (column.getContrastName().equalsIgnoreCase(name) || column.getShortName().equalsIgnoreCase(name)
					|| column.getName().equalsIgnoreCase(name))
				return column;
		}
		return null;
	}

	/** 列的结果列名；不是本表的列时原样返回 */
	public String getColumnName(String name) {
		ColumnDefine column = getColumn(name);
		// For the column b.NAME as agencyname, passing agencyname returns agencyname, while an
		// unknown name such as xyz comes back as xyz.
		return column == null ? name : column.getShortName();
	}

	public boolean isColumnName(String name) {
		for (Iterator it = columnList.iterator(); it.hasNext();) {
			ColumnDefine column = (ColumnDefine) it.next();
			// Unlike getColumn(String), this check does not look at the property name.
			if (column.getShortName().equalsIgnoreCase(name) || column.getName().equalsIgnoreCase(name))
				return true;
		}
		return false;
	}

	public boolean isContrastName(String name) {
		for (Iterator it = columnList.iterator(); it.hasNext();) {
			// Property names are compared case-sensitively here, unlike the case-insensitive match
			// in getColumn(String).
			if (((ColumnDefine) it.next()).getContrastName().equals(name))
				return true;
		}
		return false;
	}

	/** 以大写列名为键的行转为以属性名为键的行 */
	public List convertResultColumnName(List rows) {
		List result = new ArrayList();
		for (Iterator it = rows.iterator(); it.hasNext();) {
			Map row = (Map) it.next();
			HashMap converted = new HashMap();
			for (Iterator columns = columnList.iterator(); columns.hasNext();) {
				ColumnDefine column = (ColumnDefine) columns.next();
				// For b.NAME as agencyname the value is read under AGENCYNAME and written under
				// agencyname; a column absent from the row is still put, with a null value.
				converted.put(column.getContrastName(), row.get(column.getShortName().toUpperCase()));
			}
			result.add(converted);
		}
		return result;
	}

	/** 映射名 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/** 查询中表的别名 */
	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	/** 查询中表名后的连接，如 left join SYS_AGENCY b on b.ID = t.AGENCYID */
	public String getJoins() {
		return joins;
	}

	public void setJoins(String joins) {
		this.joins = joins;
	}

	public String getLocaleColumn() {
		return localeColumn;
	}

	public void setLocaleColumn(String localeColumn) {
		this.localeColumn = localeColumn;
	}

	public String getValidateCondition() {
		return validateCondition;
	}

	public void setValidateCondition(String validateCondition) {
		this.validateCondition = validateCondition;
	}

	/** 主键的属性名 */
	public String getIdColumn() {
		return idColumn;
	}

	public void setIdColumn(String idColumn) {
		this.idColumn = idColumn;
	}

	/** 树的层次码的属性名 */
	public String getTreeColumn() {
		return treeColumn;
	}

	public void setTreeColumn(String treeColumn) {
		this.treeColumn = treeColumn;
	}

	/** 树中存放上级层次码的属性名 */
	public String getParentColumn() {
		return parentColumn;
	}

	public void setParentColumn(String parentColumn) {
		this.parentColumn = parentColumn;
	}

	/** 逻辑删除时置为'0'的列 */
	public String getStatusColumn() {
		return statusColumn;
	}

	public void setStatusColumn(String statusColumn) {
		this.statusColumn = statusColumn;
	}
}
