/*
 * Per-instance save settings for one TableUtils, holding the table mapping it works on.
 */
package com.altedex.core2.dao;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.tablemap.BaseTable;

/**
 * TableUtils的操作设置：isTree为真时新增按上级层次码生成idColumn的值，删除连同其下的节点，execute返回idColumn的值
 * （idColumn缺省为映射的层次码属性）；否则返回主键。
 */
public class TableOperator {

	public boolean isTree;

	public String idColumn;

	private final BaseTable table;

	TableOperator(BaseTable table) {
		this.table = table;
		// Defaults to the mapping's tree column; isTree stays false until a caller sets it.
		this.idColumn = table.getTreeColumn();
	}

	public BaseTable getTable() {
		return table;
	}

	/** 以本表为数据的字典重新读取 */
	public void setDictionary() throws ToftException {
		// Marks the table as changed so that dictionaries built from it are read again.
		BaseTable.tableChanged(table.getTableName());
	}
}
