/*
 * Turns named table mappings, loaded once from the classpath tablemap directories, into SQL for
 * listing, paging and saving rows on the thread's ToftContext connection. getUtils picks a
 * mapping, preferring one qualified by the calling action's package, and gives each instance its
 * own TableOperator, so isTree and idColumn settings stay local. Saving reads the request
 * parameters: execute saves one row and mutliExecute saves the positional rows. Both go through
 * the private execute, which dispatches to insert, update, logical delete or physical delete, and
 * both then mark the table changed. Tree tables get hierarchy codes from nextLevel and delete
 * whole subtrees with a like pattern.
 */
package com.altedex.core2.dao;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftConfig;
import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.tablemap.BaseTable;
import com.altedex.core2.dao.tablemap.ColumnDefine;
import com.altedex.core2.dao.tablemap.MutliOperatorResponse;
import com.altedex.utils.ToftLogger;
import com.altedex.utils.UUIDHexGenerator;

import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.digester.Digester;

/**
 * 按表映射增删改查。映射定义在类路径目录tablemap下的各xml文件中（每个领域一个文件），格式：
 * <pre>
 * &lt;tables&gt;
 *   &lt;table name="Bank" tableName="BS_BANK" idColumn="id" treeColumn="banklevelcode"
 *          statusColumn="STATUS" validateCondition="BS_BANK.STATUS='1'"&gt;
 *     &lt;columns&gt;
 *       &lt;column name="BS_BANK.ID" contrastName="id"/&gt;
 *       &lt;column name="BS_BANK.BANKNAME" contrastName="bankname"/&gt;
 *     &lt;/columns&gt;
 *   &lt;/table&gt;
 * &lt;/tables&gt;
 * </pre>
 * table的属性：name 映射名（getUtils的参数）；tableName 表；alias 查询中表的别名；
 * joins 查询中表名后的连接（如 left join SYS_AGENCY b on b.ID = t.AGENCYID）；
 * validateCondition 有效数据的条件，加在查询的where后；idColumn 主键的属性名（缺省id）；
 * treeColumn 树的层次码的属性名；parentColumn 存放上级层次码的属性名（缺省parent）；
 * statusColumn 逻辑删除时置为'0'的列（没有时逻辑删除即删除）。
 * column的属性：name 查询中的列，可带表名或别名及“ as 别名”；contrastName 属性名，参数和结果行都以它为键，
 * 缺省为小写的结果列名；dataScale、description 显示宽度和名称。
 * 只有不带限定或以本表名、别名限定的单列才保存；值取自同名的请求参数，空串存为null，日期列也取缺省区域格式的日期串。
 * 树的层次码为上级层次码加四位序号，如0001、00010001。
 * 不同领域同名的映射：table的name可以包名限定（如com.altedex.widgets.sys.menu.Menu），该包的动作先用它。
 */
public class TableUtils {

	/** 树的层次码每级的位数 */
	public static final int LEVEL_LENGTH = 4;

	/**
	 * Matches an optionally qualified single column such as BS_BANK.ID or ID, with group 1 as the
	 * qualifier and group 2 as the column; expressions, functions and names with an as alias do
	 * not match and are never saved.
	 */
	private static final Pattern STORED = Pattern.compile("(?:(\\w+)\\.)?(\\w+)");

	/**
	 * Maps mapping name to definition; filled on first use and never reloaded. Files are read in
	 * file-name order, so a later file replaces an earlier mapping of the same name.
	 */
	private static Map<String, BaseTable> maps;

	private final TableOperator operator;

	private TableUtils(BaseTable table) {
		operator = new TableOperator(table);
	}

	public static TableUtils getUtils(String name) throws ToftException {
		ToftContext context = ToftContext.getToftContext();
		// Looks first for <action package>.<name>, such as com.altedex.widgets.sys.menu.Menu for
		// name Menu from an action in that package, then for the bare name.
		BaseTable table = context == null || context.ActionClass == null ? null
				: maps().get(context.ActionClass.getPackage().getName() + "." + name);
		if (table == null)
			table = maps().get(name);
		if (table == null)
			throw ToftException.ThrowToftException("TOFT_TABLE_00001", new Object[] { name });
		return new TableUtils(table.copy());
	}

	private static synchronized Map<String, BaseTable> maps() throws ToftException {
		if (maps == null) {
			Map<String, BaseTable> loaded = new HashMap<String, BaseTable>();
			for (URL url : ToftConfig.listResources("tablemap", ".xml")) {
				Digester digester = new Digester();
				digester.setValidating(false);
				// Each table element becomes a BaseTable with its attributes set as properties,
				// each column becomes a ColumnDefine added through addColumn, and each finished
				// table is added to the list pushed as the root.
				digester.addObjectCreate("tables/table", BaseTable.class);
				digester.addSetProperties("tables/table");
				digester.addObjectCreate("tables/table/columns/column", ColumnDefine.class);
				digester.addSetProperties("tables/table/columns/column");
				digester.addSetNext("tables/table/columns/column", "addColumn");
				// Naming Object as the parameter type lets Digester find List.add(Object) on the
				// root list.
				digester.addSetNext("tables/table", "add", Object.class.getName());
				List<BaseTable> tables = new ArrayList<BaseTable>();
				digester.push(tables);
				try {
					digester.parse(url.openStream());
				} catch (Exception e) {
					// A parse failure stops loading and leaves maps null, so the next call retries
					// every file.
					throw ToftException.ThrowToftException("TOFT_TABLE_00002", new Object[] { url, e.getMessage() });
				}
				for (BaseTable table : tables)
					loaded.put(table.getName(), table);
			}
			maps = loaded;
		}
		return maps;
	}

	public TableOperator getOperator() {
		return operator;
	}

	private BaseTable table() {
		return operator.getTable();
	}

	private static Connection conn() {
		// Throws NullPointerException when no context is installed on the thread.
		return ToftContext.getToftContext().getConn();
	}

	public List doSelect() throws ToftException {
		return doSelect(null, null);
	}

	/** where以and开头 */
	public List doSelect(String where) throws ToftException {
		return doSelect(where, null);
	}

	public List doSelect(String where, String order) throws ToftException {
		return table().convertResultColumnName(SqlUtils.select(selectSql(where, order), conn()));
	}

	/** 当前页（请求参数pageNo、pageSize）的行，总行数存入上下文属性Total */
	public List doPageSelect(String where, String order) throws ToftException {
		return table().convertResultColumnName(SqlUtils.doPageSelect(selectSql(where, order), conn()));
	}

	private String selectSql(String where, String order) {
		BaseTable table = table();
		// The statement is built as select columns from table [alias] [joins] where 1=1 [and
		// validateCondition] [where] [order by order], and the constant 1=1 lets every later
		// condition start with and. For example, on BS_BANK with condition BS_BANK.STATUS='1',
		// where and CODE='1' and order CODE give ... where 1=1 and BS_BANK.STATUS='1' and CODE='1'
		// order by CODE.
		StringBuffer sql = new StringBuffer("select " + table.getColumn() + " from " + table.getTableName());
		if (table.getAlias() != null)
			sql.append(" ").append(table.getAlias());
		if (table.getJoins() != null)
			sql.append(" ").append(table.getJoins());
		sql.append(" where 1=1");
		if (table.getValidateCondition() != null && table.getValidateCondition().length() > 0)
			sql.append(" and ").append(table.getValidateCondition());
		// The where text is appended verbatim, so it must begin with and or a similar connective.
		if (where != null)
			sql.append(" ").append(where);
		if (order != null && order.length() > 0)
			sql.append(" order by ").append(order);
		return sql.toString();
	}

	/**
	 * 按请求参数operant（1/insert新增，2/update修改，3/delete删除，6逻辑删除）保存请求参数中的一行，
	 * 返回主键，树时返回层次码；树的删除连同层次码在该节点之下的各行。以该表为数据的字典随后重新读取。
	 */
	public String execute() throws ToftException {
		Map params = ToftContext.getToftContext().getAllParams();
		String result = execute(params, (String) params.get("operant"));
		// Runs only after a successful save; when the save throws, the dictionaries are not read
		// again.
		BaseTable.tableChanged(table().getTableName());
		return result;
	}

	/**
	 * 保存同名参数组成的各行（ToftContext.getParamList），每行缺的参数取单值参数。
	 * 行的operant缺省时主键为空则新增，否则修改。遇到错误即停止。
	 */
	public MutliOperatorResponse mutliExecute() throws ToftException {
		ToftContext context = ToftContext.getToftContext();
		MutliOperatorResponse response = new MutliOperatorResponse();
		for (Iterator it = context.getParamList().iterator(); it.hasNext();) {
			// Each row starts from the single-valued parameters, and its own positional values
			// override them.
			Map values = new HashMap(context.getAllParams());
			values.putAll((Map) it.next());
			Object id = values.get(table().getIdColumn());
			String operant = (String) values.get("operant");
			if (operant == null || operant.length() == 0)
				operant = id == null || "".equals(id) ? "1" : "2";
			try {
				response.getIdList().add(execute(values, operant));
			} catch (ToftException e) {
				// The error text is kept and later rows are skipped; rows already saved stay in
				// idList and are not undone here.
				response.setError(e.getMessage());
				break;
			}
		}
		// Runs even when a row failed, since the error is caught above.
		BaseTable.tableChanged(table().getTableName());
		return response;
	}

	private String execute(Map values, String operant) throws ToftException {
		if ("insert".equals(operant))
			operant = "1";
		else if ("update".equals(operant))
			operant = "2";
		else if ("delete".equals(operant))
			operant = "3";
		BaseTable table = table();
		// key is the stored column of the id attribute; column throws when the mapping lacks that
		// attribute.
		String key = column(table.getIdColumn());
		Object id = value(values.get(table.getIdColumn()));
		if ("1".equals(operant))
			return insert(values, key, id);
		// Anything other than 1, 2, 3 or 6, after mapping the word forms, is rejected before any
		// SQL is built.
		if (!"2".equals(operant) && !"3".equals(operant) && !"6".equals(operant))
			throw ToftException.ThrowToftException("TOFT_TABLE_00003", new Object[] { operant });
		List args = new ArrayList();
		StringBuffer sql = new StringBuffer();
		if ("2".equals(operant)) {
			sql.append("update " + table.getTableName() + " set ");
			for (Iterator it = table.getColumnList().iterator(); it.hasNext();) {
				ColumnDefine column = (ColumnDefine) it.next();
				String name = storedName(column);
				// Update sets only columns stored in this table, present in the parameters and
				// other than the key; an absent parameter leaves its column unchanged, while an
				// empty string sets it to null.
				if (name == null || name.equalsIgnoreCase(key) || !values.containsKey(column.getContrastName()))
					continue;
				if (!args.isEmpty())
					sql.append(",");
				sql.append(name).append("=?");
				args.add(value(values.get(column.getContrastName())));
			}
			// With no updatable column present no statement runs, but the key or level is still
			// returned.
			if (args.isEmpty())
				return returned(id, key);
		} else if ("6".equals(operant) && table.getStatusColumn() != null) {
			sql.append("update " + table.getTableName() + " set " + table.getStatusColumn() + "='0'");
		} else {
			sql.append("delete from " + table.getTableName());
		}
		String result = returned(id, key);
		// Updates, non-tree tables and rows whose level is unknown target the single key. A tree
		// delete targets every row whose level starts with the node's: level 0001 removes 0001,
		// 00010001 and everything deeper.
		if ("2".equals(operant) || !operator.isTree || operator.idColumn == null || result == null) {
			sql.append(" where ").append(key).append("=?");
			args.add(id);
		} else {
			sql.append(" where ").append(column(operator.idColumn)).append(" like ?");
			args.add(result + "%");
		}
		update(sql.toString(), args, conn());
		return result;
	}

	private String insert(Map values, String key, Object id) throws ToftException {
		BaseTable table = table();
		String level = null;
		// For tree inserts the level is derived from the parent attribute and written into a copy
		// of the values, so the caller's map is left unchanged.
		if (operator.isTree && operator.idColumn != null) {
			level = nextLevel(column(operator.idColumn), (String) value(values.get(table.getParentColumn())));
			values = new HashMap(values);
			values.put(operator.idColumn, level);
			// When the level column is itself the key, the level also serves as the id.
			if (column(operator.idColumn).equalsIgnoreCase(key))
				id = level;
		}
		// A missing or empty id is replaced by a generated id.
		if (id == null) {
			id = String.valueOf(UUIDHexGenerator.generaterId());
			values = new HashMap(values);
			values.put(table.getIdColumn(), id);
		}
		StringBuffer names = new StringBuffer();
		StringBuffer marks = new StringBuffer();
		List args = new ArrayList();
		for (Iterator it = table.getColumnList().iterator(); it.hasNext();) {
			ColumnDefine column = (ColumnDefine) it.next();
			String name = storedName(column);
			// Only mapped stored columns with a parameter present are inserted; omitted columns
			// take whatever the database gives them by default.
			if (name == null || !values.containsKey(column.getContrastName()))
				continue;
			if (!args.isEmpty()) {
				names.append(",");
				marks.append(",");
			}
			names.append(name);
			marks.append("?");
			args.add(value(values.get(column.getContrastName())));
		}
		update("insert into " + table.getTableName() + " (" + names + ") values (" + marks + ")", args, conn());
		// Tree inserts return the level, others the key.
		return level != null ? level : String.valueOf(id);
	}

	/** 树时为该行的层次码，否则为主键 */
	private String returned(Object id, String key) throws ToftException {
		// When the table is not a tree, or the level is the key itself, the id is returned
		// directly; otherwise the level is read from the row, and is null if no row matches.
		if (!operator.isTree || operator.idColumn == null || column(operator.idColumn).equalsIgnoreCase(key))
			return id == null ? null : String.valueOf(id);
		List args = new ArrayList();
		args.add(id);
		Object level = selectValue("select " + column(operator.idColumn) + " from " + table().getTableName() + " where " + key + "=?", args, conn());
		return level == null ? null : String.valueOf(level);
	}

	/** 上级层次码下的下一个层次码 */
	private String nextLevel(String levelColumn, String parent) throws ToftException {
		if (parent == null)
			parent = "";
		List args = new ArrayList();
		// Children of parent are the rows whose level starts with it and is exactly four
		// characters longer.
		args.add(parent + "%");
		args.add(new Integer(parent.length() + LEVEL_LENGTH));
		Object max = selectValue("select max(" + levelColumn + ") from " + table().getTableName() + " where " + levelColumn
				+ " like ? and length(" + levelColumn + ")=?", args, conn());
		// For example, parent 0001 with maximum child 00010003 gives 3 + 1 = 4, padded to 0004,
		// returning 00010004; with no child the result is 00010001, and a missing parent gives the
		// root 0001 or the next root after the largest one.
		long next = max == null ? 1 : Long.parseLong(String.valueOf(max).substring(parent.length())) + 1;
		String segment = String.valueOf(next);
		while (segment.length() < LEVEL_LENGTH)
			segment = "0" + segment;
		return parent + segment;
	}

	/** 属性对应的表列 */
	private String column(String attribute) throws ToftException {
		ColumnDefine column = table().getColumn(attribute);
		String name = column == null ? null : storedName(column);
		if (name == null)
			throw ToftException.ThrowToftException("TOFT_TABLE_00004", new Object[] { attribute, table().getName() });
		return name;
	}

	/** 保存时的列名；不是本表的单列时为null */
	private String storedName(ColumnDefine column) {
		Matcher m = STORED.matcher(column.getName());
		if (!m.matches())
			return null;
		String qualifier = m.group(1);
		// An unqualified column, or one qualified by this table's name or alias in any letter
		// case, is stored under its bare name; columns of joined tables give null.
		if (qualifier == null || qualifier.equalsIgnoreCase(table().getTableName()) || qualifier.equalsIgnoreCase(table().getAlias()))
			return m.group(2);
		return null;
	}

	/** 空串为null，如同Oracle */
	private static Object value(Object value) {
		// Only the empty string changes; other values, including strings of spaces, pass through.
		return "".equals(value) ? null : value;
	}

	static String checkName(String name) throws ToftException {
		// Allows only word characters, dots, $ and #, because the name is concatenated into the
		// SQL text.
		if (name == null || !name.matches("[\\w.$#]+"))
			throw ToftException.ThrowToftException("TOFT_TABLE_00005", new Object[] { name });
		return name;
	}

	static int update(String sql, List args, Connection conn) throws DBException {
		ToftLogger.debug(sql + " " + args);
		PreparedStatement st = null;
		try {
			st = prepare(sql, args, conn);
			return st.executeUpdate();
		} catch (SQLException e) {
			// The SQL text is appended to the message so the failing statement shows in the error.
			throw ToftException.ThrowDBException(e.getMessage() + ": " + sql, e);
		} finally {
			// Closes the statement whether or not execution failed.
			SqlUtils.close(st);
		}
	}

	private static Object selectValue(String sql, List args, Connection conn) throws DBException {
		ToftLogger.debug(sql + " " + args);
		PreparedStatement st = null;
		try {
			st = prepare(sql, args, conn);
			ResultSet rs = st.executeQuery();
			// Returns the first column of the first row, or null when there are no rows.
			Object value = rs.next() ? rs.getObject(1) : null;
			rs.close();
			return value;
		} catch (SQLException e) {
			throw ToftException.ThrowDBException(e.getMessage() + ": " + sql, e);
		} finally {
			SqlUtils.close(st);
		}
	}

	private static PreparedStatement prepare(String sql, List args, Connection conn) throws SQLException {
		PreparedStatement st = conn.prepareStatement(sql);
		for (int i = 0; i < args.size(); i++)
			st.setObject(i + 1, date(st, i + 1, args.get(i)));
		return st;
	}

	/** 日期列的值可为缺省区域的日期串（DateFormat.getDateInstance()的格式），其它串由数据库转换 */
	private static Object date(PreparedStatement st, int index, Object value) throws SQLException {
		if (!(value instanceof String))
			return value;
		// Relies on the driver's parameter metadata to learn the column type; string parameters
		// for other column types are passed unchanged.
		int type = st.getParameterMetaData().getParameterType(index);
		if (type != Types.TIMESTAMP && type != Types.DATE)
			return value;
		ParsePosition at = new ParsePosition(0);
		Date date = DateFormat.getDateInstance().parse((String) value, at);
		// The whole string must parse; a partial or failed parse leaves the string for the
		// database to convert.
		if (date == null || at.getIndex() < ((String) value).length())
			return value;
		// DATE columns get java.sql.Date and TIMESTAMP columns get Timestamp, both at the start of
		// the parsed day in the default time zone.
		return type == Types.DATE ? (Object) new java.sql.Date(date.getTime()) : new Timestamp(date.getTime());
	}
}
