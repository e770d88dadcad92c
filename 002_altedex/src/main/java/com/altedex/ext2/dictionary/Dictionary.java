/*
 * Keeps a dictionary (lookup table) for one account and locale, reloading it only when a refresh
 * flag says so and answering filtered queries over the loaded rows. Every read method calls
 * refresh() first. When dataClass is set, refresh() and getSpecifyRecord hand this object to an
 * IDictionaryData instance instead. The flag lives either in a per-locale map or, when
 * flagSaveInDB is on, as a version string in SYS_CACHE_DATA_FLAG that other instances sharing the
 * same singleDictionFlag can change. refresh() sends its select and the dicName table name to
 * ToftDbUtils.move. getSpecifyRecord then queries the dicName table, filtered on the accountType
 * and locale_ columns that the select adds.
 */
package com.altedex.ext2.dictionary;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftConfig;
import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.core2.dao.tablemap.BaseTable;
import com.altedex.core2.dao.tablemap.ColumnDefine;
import com.altedex.ext2.database.hsqldb.ToftDbUtils;
import com.altedex.utils.ToftLogger;
import com.altedex.utils.cache.ToftCache;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class Dictionary extends BaseTable {
	private String dicName;
	/**
	 * Maps a locale string to a Boolean. A missing key counts as needing a refresh, so each locale
	 * loads on its first read.
	 */
	private Map needRefreshMap = new HashMap();					// 需要保存每个语言的刷新标识
	/**
	 * When false, refresh() never clears the flag, so every read reloads, and the read methods
	 * drop data after using it.
	 */
	private boolean hasCache = true;
	private ToftContext context ;

	public ToftContext getContext() {
		return context;
	}
	public void setContext(ToftContext context) {
		this.context = context;
	}

	/**
	 * Account key passed to DbUtils for connections and flag-table queries. It is also written as
	 * a constant column into every loaded row and used as a filter in getSpecifyRecord.
	 */
	private String accountType = "1";						// 数据库标识
	private String locale = "zh_CN";							// 语言
	private String nameColumn = "name";
	private String mdColumnId;								// 主数据 系统字典 比对列
	private String mdColumnList;								// 主数据 系统字典 比对列
	/**
	 * When non-empty, the class is loaded by name and a new instance is built through its
	 * no-argument constructor on every refresh() or getSpecifyRecord call.
	 */
	private String dataClass = "";								// 数据接口类
	private String param;
	public String getParam() {
		return param;
	}
	public void setParam(String param) {
		this.param = param;
	}
	public String getDataClass() {
		return dataClass;
	}
	public void setDataClass(String dataClass) {
		this.dataClass = dataClass;
	}
	public String getMdColumnId() {
		return mdColumnId;
	}
	public void setMdColumnId(String mdColumnId) {
		this.mdColumnId = mdColumnId;
	}
	public String getMdColumnList() {
		return mdColumnList;
	}
	public void setMdColumnList(String mdColumnList) {
		this.mdColumnList = mdColumnList;
	}
	/**
	 * Rows from the last successful reload. This is null before the first load and is reset to
	 * null by read methods when hasCache is false.
	 */
	List data = null;
	ToftCache dataCache = new ToftCache();					// 缓存实例，用于刷新字典数据
	HashMap filter = new HashMap();							// 数据过滤器，key=字段物理名称，value=字段值
	/**
	 * These four fields are overwritten at the start of each getSpecifyRecord call, so an
	 * IDictionaryData delegate can read the current query back through the getters.
	 */
	private String[] columnsName; 
	private Object[] values;
	private String[] operators;
	private boolean multFlag;
	
	public void setHasCache(boolean hasCache) {
		this.hasCache = hasCache;
	}
	public void addFilter(String columnName, Object value)
	{
		filter.put(columnName, value);
	}
	public void refresh(String type) throws ToftException {
		// The new account type stays in effect for all later loads and queries, not just this
		// refresh.
		accountType = type;
		refresh();
	}
	void setAccountType(String accountType)
	{
		this.accountType = accountType;
	}
	
	/**
	 * @return Returns the locale.
	 */
	public String getLocale() {
		return locale;
	}
	/**
	 * @param locale The locale to set.
	 */
	public void setLocale(String locale) {
		this.locale = locale;
	}
	/**
	 * 刷新本字典数据
	 */
	public synchronized void refresh() throws ToftException
	{
		// The delegate runs before the built-in reload, and the reload below still runs if the
		// flag asks for it. Any Throwable, including a class that cannot be found or cast, is
		// printed and rethrown as ToftException.
		if( !(this.dataClass == null || this.dataClass.equals("")) ){
			try {
				@SuppressWarnings("rawtypes")
				Class dictClass = Class.forName(this.dataClass);   
				IDictionaryData dictionaryData = (IDictionaryData)dictClass.newInstance();
				dictionaryData.refresh(this);
			} catch (Throwable e) {
				e.printStackTrace();
				throw ToftException.ThrowToftException( e.getMessage());
			}
		}
		if (isNeedRefresh())											// 需要刷新时重新装载字典
		{
			Connection conn = null;
			Connection accountConn = null;
			try									// 进行数据表读取，并回写字典
			{
				String columns = getColumn();
				String condition = "";
	
				// With locale column "lang", locale "zh_CN" and validateCondition "status=1", this
				// yields " where lang='zh_CN' and status=1". Without validateCondition it yields "
				// where lang='zh_CN' ", and with neither it stays empty.
				if (validateCondition == null || validateCondition.length() == 0)
				{
					if (getLocaleColumn() != null && !"".equals(getLocaleColumn()))
					{
						condition += " where " + this.getLocaleColumn() + "='" + this.locale + "' " ;
					}
				}
				else
				{
					condition += " where ";
					if (getLocaleColumn() != null && !"".equals(getLocaleColumn()))
					{
						condition += this.getLocaleColumn() + "='" + this.locale + "' and " ;
					}
					condition += validateCondition;
				}
	
				// Adds account type and locale as constant columns, for example "select
				// code,name,'1' as accountType,'zh_CN' as locale_ from T where ...". This lets
				// later queries on the dicName table pick rows by account and language.
				String sql = "select " + columns + ",'" + accountType + "' as accountType,'" + locale + "' as locale_"
					+ " from " + getTableName() + condition;
	
				conn = ToftDbUtils.getConnection();
		
				accountConn = DbUtils.getConnection(accountType);
				 
				// The moved rows pass through convertResultColumnName before replacing data.
				// dataCache is flushed only after that succeeds.
				data = convertResultColumnName(ToftDbUtils.move(this.dicName, sql, conn, accountConn, accountType , locale));
				dataCache.flushAll();									// 清理上次刷新结果集
				
				// The flag is cleared only after a successful load. A failure is logged rather
				// than thrown, so the flag stays set, the next read retries, and data keeps its
				// previous value.
				if (hasCache) setNeedRefresh(false);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				ToftLogger.error("\u5237\u65b0\u5b57\u5178\u6570\u636e\u65f6\u51fa\u73b0\u9519\u8bef\uff1a" + e.getMessage());
			}finally {
				// Both connections are released even when the load fails part way.
				DbUtils.freeConnection(conn);
				DbUtils.freeConnection(accountConn);
			}
		}
	}
	
	public int getRecordCount() throws ToftException {
		refresh();
		int count = data.size();
		// Without caching the list is not kept, and the next read reloads anyway because the flag
		// was never cleared.
		if (!hasCache) data = null;
		return count;
	}
	
	/**
	 * 取所有数据
	 * @return  Map 列名为大写
	 */
	public List getAllRecord() throws ToftException
	{
		refresh();
		List temp = data;
		if (!hasCache) data = null;
		return temp;
	}
	public Map getRecord(int recordPos) throws ToftException
	{
		refresh();
		List temp = data;
		if (!hasCache) data = null;
		// Positions outside 0..size-1, for example -1 or size, return null instead of throwing.
		if (recordPos < 0 || recordPos >= temp.size()) return null;
		return (Map)temp.get(recordPos);
	}
	/**
	 * 单条件取一行数据
	 * @param columnName
	 * @param value
	 * @return Map 列名为大写
	 */
	public Map getRecord(String columnName, Object value) throws ToftException 
	{
		return getRecord(new String[] { columnName }, new Object[] { value });
	}
	public Map getRecord(String columnName, Object value, String operator) throws ToftException 
	{
		return getRecord(new String[] { columnName }, new Object[] { value }, 
				new String[] {operator});
	}
	/**
	 * 多条件取一行数据
	 * 数组中各元素，最终联合为AND条件
	 * 
	 * @param columnsName
	 * @param values
	 * @return Map 列名为大写
	 */
	public Map getRecord(String[] columnsName, Object[] values) throws ToftException 
	{
		// All matching rows are fetched even for a single record, and only the first row in
		// database order is returned.
		List result = getSpecifyRecord(columnsName,values,false );
		if (result != null && result.size() > 0)
		{
			return (Map)result.get(0);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * 多条件取一行数据，作比较的两个东西之间额外多一个操作符，如果是别的情况，就使用 =
	 * 数组中各元素，最终联合为AND条件
	 * 
	 * @param columnsName
	 * @param values
	 * @param operators String[]
	 * @return Map
	 * @throws ToftException
	 */
	public Map getRecord(String[] columnsName, Object[] values, 
			String[] operators) throws ToftException 
	{
		List result = getSpecifyRecord(columnsName,values,operators,false);
		if (result != null && result.size() > 0)
		{
			return (Map)result.get(0);
		}
		else
		{
			return null;
		}
	}
	/**
	 * 返回一组符合条件的行
	 * 
	 * @param columnName
	 * @param value
	 * @return List(Map)
	 */
	public List getAllRecord(String columnName, Object value) throws ToftException 
	{
		return getSpecifyRecord(new String[] { columnName }, new Object[] { value },true);
	}
	
	public List getAllRecord(String columnName, Object value,
			String operator) throws ToftException {

		return getSpecifyRecord(new String[] { columnName }, new Object[] { value },new String[]{operator},true);
	}
	
	public List getAllRecord(String[] columnsName, Object[] values) throws ToftException 
	{
		return getSpecifyRecord(columnsName,values, true);
	}
	
	public List getAllRecord(String[] columnsName, Object[] values,
			String[] operators) throws ToftException {
		
		return getSpecifyRecord(columnsName,values, operators, true);
	}
	private List getSpecifyRecord(String[] columnsName, Object[] values,
			boolean multFlag) throws ToftException 
	{
		// A new array holds only nulls, and compareValue treats a null operator as equality,
		// producing an IN list.
		String [] operator = new String[columnsName.length];
		return getSpecifyRecord(columnsName,values,operator, multFlag);
	}
	
	private String getStringFromList(Object[] values)
	{
		// Joins the values with a trailing separator after each one, so {"a","b"} becomes "a|b|".
		StringBuffer bf = new StringBuffer();
		for(int i=0;i<values.length;i++)
		{
			bf.append(values[i]+"|");
		}
		return bf.toString();
	}
	
	public String[] getColumnsName() {
		return columnsName;
	}
	public void setColumnsName(String[] columnsName) {
		this.columnsName = columnsName;
	}
	public Object[] getValues() {
		return values;
	}
	public void setValues(Object[] values) {
		this.values = values;
	}
	public String[] getOperators() {
		return operators;
	}
	public void setOperators(String[] operators) {
		this.operators = operators;
	}
	public boolean isMultFlag() {
		return multFlag;
	}
	public void setMultFlag(boolean multFlag) {
		this.multFlag = multFlag;
	}

	/**
	 * 检索内容
	 * 返回记录完全由检索条件匹配才返回
	 * 如果检索条件为空，传入空数组
	 * 
	 * @param columnsName	过滤字段名数组
	 * @param values	过滤字段值数组
	 * @param operators	操作符数组
	 * @param multFlag	多条记录标识
	 * @return List(Map)
	 * @throws ToftException
	 */
	private synchronized List getSpecifyRecord(String[] columnsName, Object[] values,
			String[] operators, boolean multFlag) throws ToftException 
	{
		this.columnsName = columnsName;
		this.values = values;
		this.operators = operators;
		this.multFlag = multFlag;
		// With a delegate class, its result is returned as is, and no local refresh or SQL query
		// happens.
		if( !(this.dataClass == null || this.dataClass.equals("")) ){
			try {
				@SuppressWarnings("rawtypes")
				Class dictClass = Class.forName(this.dataClass);   
				IDictionaryData dictionaryData = (IDictionaryData)dictClass.newInstance();
				return dictionaryData.getSpecifyRecord(this);
			} catch (Throwable e) {
				e.printStackTrace();
				throw ToftException.ThrowToftException( e.getMessage());
			}
		}
		else{
			refresh();
	
			List temp = data;
			// Mismatched lengths are logged and raised as an unchecked RuntimeException, not
			// ToftException.
			if ( columnsName.length != values.length
					|| columnsName.length != operators.length)
			{
				ToftLogger
						.error(
								"\u83b7\u53d6\u5b57\u5178\u6570\u636e\u51fa\u9519{}\uff1a\u4f20\u5165\u7684\u5b57\u6bb5\u7684\u4e2a\u6570{}\u3001\u503c\u7684\u4e2a\u6570{}\u4e0e\u64cd\u4f5c\u7b26\u7684\u4e2a\u6570{}\u4e0d\u76f8\u540c",
								new Object[] { this.singleDictionFlag,
										new Integer(columnsName.length),
										new Integer(values.length),
										new Integer(operators.length) });
				throw new RuntimeException("\u83b7\u53d6\u5b57\u5178\u6570\u636e\u51fa\u9519\uff1a\u4f20\u5165\u7684\u5b57\u6bb5\u7684\u4e2a\u6570\u3001\u503c\u7684\u4e2a\u6570\u4e0e\u64cd\u4f5c\u7b26\u7684\u4e2a\u6570\u4e0d\u76f8\u540c");
			}
			// With no conditions, the loaded list itself is returned, not a copy.
			if ( columnsName.length == 0)
			{
				return temp;
			}
	
			List result = new ArrayList();
			
			String extend_sql = null;
			StringBuffer sb = new StringBuffer(" 1=1");
			
			for (int col = 0; col < columnsName.length; col++)
			{
				// A null value adds no condition for that column. An empty string instead becomes
				// " is null" in compareValue.
				if(this.values[col] == null) continue;
				// "_EXTEND_SQL_" is a pseudo-column whose value is a raw SQL fragment, later
				// appended in parentheses.
				if(columnsName[col].equals("_EXTEND_SQL_")){
					 extend_sql = (String)values[col];
					 continue;
				}
				// Names that match neither a column name nor a contrast name of this table are
				// silently skipped.
				if(!this.isColumnName(columnsName[col]) && !this.isContrastName(columnsName[col])
				){
					continue;
				}
				// compareValue returns null for "*" or an unknown operator, in which case the
				// column adds no condition.
				String where = compareValue(operators[col], values[col]);
				ColumnDefine define = this.getColumn(columnsName[col]);
				if(where != null){
					// For example, a column defined as "t.code" with values "A|B" appends " and
					// CODE in ('','A','B')".
					sb.append(" and ").append(Dictionary.getColumnNameInDictionary(define).toUpperCase()).append(where);
				}
				
			}
			Connection conn = null;
			try {
				conn = ToftDbUtils.getConnection();
				// The leading " 1=1" gives each appended " and" a left operand, so with no usable
				// condition the query still reads "... locale_ = 'zh_CN' and  1=1".
				String sql = "select * from "+this.dicName+" where accountType='"+escapeLiteral(accountType)+"' and locale_ = '"+
				escapeLiteral(this.locale)+"' and "+sb.toString();
				if(extend_sql != null && !extend_sql.trim().equals("")){
					// 还原外部传入SQL中的转义标记
					extend_sql = extend_sql.replaceAll("_EQUAL_", "=");
					extend_sql = extend_sql.replaceAll("_PER_", "%");
					extend_sql = extend_sql.replaceAll("_AND_", "&");
					extend_sql = extend_sql.replaceAll("_ADD_", "+");
					sql += " and ( "+extend_sql+")";
				}
				// 获取返回列集合信息
				List coll = DbUtils.select(sql, conn);
				result = convertResultColumnName(coll);
			}catch(Exception e) {
				e.printStackTrace();
				// On any failure the exception is printed and the empty list created above is
				// returned.
				return result;
			}finally {
				if (conn != null) {
					try {
						conn.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					conn = null;
				}
			}
			return result;
		}
	}

	/**
	 * 字典名
	 */
	private String singleDictionFlag = "null";

	/**
	 * @return Returns the singleDictionFlag.
	 */
	public String getSingleDictionFlag() {
		return singleDictionFlag;
	}

	/**
	 * @param singleDictionFlag
	 *            The singleDictionFlag to set.
	 */
	public void setSingleDictionFlag(String singleDictionFlag) {
		this.singleDictionFlag = singleDictionFlag;
	}

	/**
	 * 把输入列转换为字典列，用于保存在字典表中的列名
	 * @param define
	 * @return
	 */
	public static String getColumnNameInDictionary(ColumnDefine define) {
		// Checks " as ", then " AS ", then a space, then a dot, taking the text after the first
		// match. So "t.code as id" and "t.code id" give "id", "t.code" gives "code", and "code"
		// stays "code".
		String name = define.getName();
		String newName = null;
		if(name.indexOf(" as ") != -1){
			newName = name.substring(name.indexOf(" as ")+4);
		}
		else if(name.indexOf(" AS ") != -1){
			newName = name.substring(name.indexOf(" AS ")+4);
		}
		else if(name.indexOf(" ") != -1){
			newName = name.substring(name.indexOf(" ")+1);
		}
		else if(name.indexOf(".") != -1){
			newName = name.substring(name.indexOf(".")+1);
		}
		else 
		{
			newName = name;
		}
		return newName;
	}

	/**
	 * @param hm
	 * @param columnName
	 * @return
	 */
	private Object getValue(Map hm, String columnName) {
		// Tries the key as given first, then the column's physical name in upper case.
		return (hm.containsKey(columnName))? hm.get(columnName) : hm.get(getColumnName(columnName).toUpperCase());
	}

	/**
	 * @param recordValue 记录值
	 * @param operator 比较类型
	 * @param filterValue 过滤值
	 * @return 是否通过过滤
	 */
	private boolean compareValue(Object recordValue, String operator,
			Object filterValue) 
	{
		// In-memory counterpart of the SQL builder below. "*" matches everything, and an empty or
		// null filter matches only empty or null records.
		if( "*".equals(filterValue))
		{
			return true;
		}
		
		if(filterValue == null || filterValue.toString().length() == 0)
		{
			if(recordValue == null || recordValue.toString().length() == 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		
		if (recordValue == null)
		{
			return false;
		}
		// Ordered operators compare the toString forms lexicographically, so "10" < "9" holds.
		if (operator != null && !"=".equals(operator) && !"".equals(operator)) 
		{
			if (">=".equals(operator))
			{
				if (recordValue.toString().compareTo(filterValue.toString()) >= 0) {
					return true;
				} else {
					return false;
				}
			}
			else if("<=".equals(operator))
			{
				if (recordValue.toString().compareTo(filterValue.toString()) <= 0) {
					return true;
				} else {
					return false;
				}
			}
			else if(">".equals(operator))
			{
				if (recordValue.toString().compareTo(filterValue.toString()) > 0) {
					return true;
				} else {
					return false;
				}
			}
			else if("<".equals(operator))
			{
				if (recordValue.toString().compareTo(filterValue.toString()) < 0) {
					return true;
				} else {
					return false;
				}
			}
			else if("!=".equals(operator) || "<>".equals(operator))
			{
				if (recordValue.toString().compareTo(filterValue.toString()) != 0) {
					return true;
				} else {
					return false;
				}
			}
			else if("like".equals(operator))
			{
				if( "%".equals(filterValue.toString()))
				{
					return true;
				}
				else if(filterValue.toString().indexOf("%") == 0 && filterValue.toString().lastIndexOf("%") == 0)
				{
					String v = filterValue.toString().substring(1);
					if (recordValue.toString().lastIndexOf(v) == recordValue.toString().length()-v.length()) {
						return true;
					} else {
						return false;
					}
				}
				else if( filterValue.toString().indexOf("%")  == filterValue.toString().length()-1 )
				{
					String v = filterValue.toString().substring(0,filterValue.toString().length()-1);
					if (recordValue.toString().indexOf(v)  == 0 ) {
						return true;
					} else {
						return false;
					}
				}
				else if( filterValue.toString().indexOf("%")  == 0 && filterValue.toString().lastIndexOf("%") == filterValue.toString().length()-1 )
				{
					String v = filterValue.toString().substring(1);
					v = v.substring(0, v.length()-1);
					if (recordValue.toString().indexOf(v) == 0 ) {
						return true;
					} else {
						return false;
					}
				}
				else if( filterValue.toString().indexOf("%") < 0 )
				{
					return recordValue.equals(filterValue);
				}
				else
				{
					System.err.println("\u53d6\u5b57\u5178\u7ed3\u679c\u96c6\u65f6\uff0clike\u64cd\u4f5c\u7b26\u4e0d\u652f\u6b64\u683c\u5f0f\u901a\u914d\uff1a"+filterValue);
					return false;
				}
			}
			else
			{
				System.err.println("\u53d6\u5b57\u5178\u7ed3\u679c\u96c6\u65f6\uff0c\u64cd\u4f5c\u7b26\u51fa\u9519\uff1a"+operator);
				return false;
			}
		}
		// With no or "=" operator, the filter is split on "|" and matches if any part equals the
		// record, so "A|B" matches "B". A filter of "|" splits into no parts and matches nothing.
		String [] value = filterValue.toString().split("\\|");
		if(value.length<=0)
		{
			return false;
		}
		for(int i=0;i<value.length;i++)
		{
			if( recordValue.equals(value[i]))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @param operator
	 * @param filterValue
	 * @return
	 */
	String compareValue(String operator, Object filterValue) 
	{
		// Returns a SQL fragment or null. "*" gives null and adds no condition. Null or empty
		// gives " is null". The comparison operators quote and escape the value, and like passes
		// its pattern through unchanged.
		if( "*".equals(filterValue) )
		{
			return null;
		}
		
		if(filterValue == null || filterValue.toString().length() == 0)
		{
			return " is null";
		}
		
		if (operator != null && !"=".equals(operator) && !"".equals(operator)) 
		{
			if (">=".equals(operator))
			{
			    return " >= '" + escapeLiteral(filterValue.toString()) + "'";
			}
			else if("<=".equals(operator))
			{
			    return " <= '" + escapeLiteral(filterValue.toString()) + "'";
			}
			else if(">".equals(operator))
			{
			    return " > '" + escapeLiteral(filterValue.toString()) + "'";
			}
			else if("<".equals(operator))
			{
			    return " < '" + escapeLiteral(filterValue.toString()) + "'";
			}
			else if("!=".equals(operator) || "<>".equals(operator))
			{
			    return " <> '" + escapeLiteral(filterValue.toString()) + "'";
			}
			else if("like".equals(operator))
			{
			    return " like '" + escapeLiteral(filterValue.toString()) + "'";
			}
			else
			{
				System.err.println("\u53d6\u5b57\u5178\u7ed3\u679c\u96c6\u65f6\uff0c\u64cd\u4f5c\u7b26\u51fa\u9519\uff1a"+operator);
				return null;
			}
		}
		String [] value = filterValue.toString().split("\\|");
		if(value.length<=0)
		{
			return null;
		}
		// The leading '' keeps the list non-empty, so "A|B" gives " in ('','A','B')", which also
		// matches empty strings. "|" splits into nothing and yields null.
		StringBuffer sb = new StringBuffer(" in (''");
		for(int i=0;i<value.length;i++)
		{
		    sb.append(",'").append(escapeLiteral(value[i])).append("'");
		}
        return sb.append(")").toString();
	}

	/**
	 * 将字符串值转换为SQL字符串常量内容（单引号加倍）
	 */
	private static String escapeLiteral(String value)
	{
		// Doubles each single quote, so "O'Brien" becomes "O''Brien".
		return StringUtils.replace(value, "'", "''");
	}

	/**
	 * @return Returns the nameColumn.
	 */
	protected String getNameColumn() {
		return nameColumn;
	}

	/**
	 * @param nameColumn The nameColumn to set.
	 */
	public void setNameColumn(String nameColumn) {
		this.nameColumn = nameColumn;
	}
	
	public boolean isNeedRefresh() {
		if(flagSaveInDB)
		{
			// In database mode each call queries the version table, and the per-locale map is
			// ignored here.
			return (!currentDataVersion.equals(this.getDataVersion()));
		}
		else
		{
			//默认返回true,按语言分别保存刷新标识
			Object cached = needRefreshMap.get(locale);
			// No entry for the current locale means it has never been loaded, so a reload is
			// requested.
			if (cached == null) return true;
			return ( ((Boolean)cached).booleanValue() );
		}

	}

	public void setNeedRefresh(boolean needRefresh) {
		if(flagSaveInDB){
			if(needRefresh)
			{
				// Writing a new version makes every instance with the same singleDictionFlag see a
				// mismatch and reload on its next read.
				String tempDataVersion = String.valueOf(System.currentTimeMillis());
				setDataVersion(tempDataVersion);
			}
			else
			{
				// Adopts the version currently stored rather than one it wrote itself, so a
				// version changed by another instance during the load is also accepted.
				Object dataVersion = getDataVersion();
				if(dataVersion != null)
				{
					currentDataVersion = dataVersion;
				}
			}
		}
		//按语言分别保存刷新标识
		needRefreshMap.put(locale, new Boolean(needRefresh));
	}
	
	private Object getDataVersion()
	{
		String sql = "select CACHE_DATA_VERSION from SYS_CACHE_DATA_FLAG where CACHE_DATA_NAME = '" 
			+ singleDictionFlag + "'";
		try {
			Object newDataVersion = DbUtils.selectValue(sql, accountType);
			if(newDataVersion != null)
			{
				return newDataVersion;
			}
			else
			{
				// A missing row reads as "0", which differs from the initial currentDataVersion of
				// "", so such a dictionary still loads once.
				return "0";
			}
		} catch (DBException e) {
			ToftLogger.error("\u5b57\u5178\u8bfb\u53d6\u6570\u636e\u5237\u65b0\u6807\u5fd7\u51fa\u9519\uff1a"+e.getMessage());
			// A read error is logged and returned as "".
			return "";
		}
	}
	
	private void setDataVersion(Object dataVersion)
	{
		try {
			String sql = "select count(CACHE_DATA_VERSION) from SYS_CACHE_DATA_FLAG where CACHE_DATA_NAME = '" + singleDictionFlag + "'";
			// Updates the row if one exists, otherwise inserts it. Failures are only logged, so
			// the shared version may stay unchanged.
			if(DbUtils.selectInteger(sql, accountType) > 0)
			{
				sql = "update SYS_CACHE_DATA_FLAG set CACHE_DATA_VERSION='"
						+ dataVersion	+ "' where CACHE_DATA_NAME = '"
						+ singleDictionFlag	+ "'";
			}
			else
			{
				sql = "insert into SYS_CACHE_DATA_FLAG (CACHE_DATA_NAME, CACHE_DATA_VERSION)" +
						" values ('"+ singleDictionFlag	+ "', '" + dataVersion + "')";
			}
			DbUtils.execute(sql, accountType);
		} catch (DBException e) {
			ToftLogger.error("\u8bbe\u7f6e\u5b57\u5178\u5237\u65b0\u6807\u5fd7\u51fa\u9519\uff1a"+e.getMessage());
		}
	}

	/**
	 * 刷新标志置于数据库内实现共享
	 */
	private boolean flagSaveInDB = (Boolean.valueOf(ToftConfig.getConfig().getInitParam("DataRefreshFlagInDB"))).booleanValue();

	/**
	 * 设置视图刷新标志是否保存在数据库
	 */
	public void setCacheFlagSaveInDB(boolean flag)
	{
		this.flagSaveInDB = flag;
	}

	/**
	 * 当前对象在内存数据中的数据版本号
	 */
	private Object currentDataVersion = "";

	/**
	 * Sets singleDictionFlag, the flag-table key, not dicName, which names the table used by move
	 * and getSpecifyRecord.
	 */
	public void setDictionaryName(String dictionaryName) {
		this.singleDictionFlag = dictionaryName;
	}

	public String getDicName() {
		return dicName;
	}
	public void setDicName(String dicName) {
		this.dicName = dicName;
	}
	
	/**
	 * 自定义获取主数据字典(系统字典)方法
	 * 
	 * @param values
	 * @param idStr
	 * @param disname
	 * @return
	 */
	public HashMap getMDRecord(List values, String idStr, String disname) throws ToftException 
	{
		// Both key names must be non-blank, otherwise a ToftException is thrown before any
		// database access.
		if(idStr == null || StringUtils.isBlank(idStr) 
				|| disname == null || StringUtils.isBlank(disname)) {
			throw ToftException.ThrowToftException("\u5b57\u5178\u5173\u952e\u5b57\u6bb5\u4e0d\u80fd\u4e3a\u7a7a");
		}
		refresh();
		
		String columnList = this.getColumn();
		String[] cols = columnList.split(",");
		ColumnDefine codec = null;
		ColumnDefine disc = null;
		// Columns are matched by contrast name, trimmed and case-insensitive. If several columns
		// match, the later one wins.
		for( int i=0;i<cols.length;i++){
			columnList = cols[i];
			ColumnDefine col = getColumn(columnList);
			String mdp = col.getContrastName();
			if( mdp==null || mdp.trim().equals("")){
				continue;
			}
			mdp = mdp.toLowerCase().trim();
			if( mdp.equals(idStr.toLowerCase().trim()) ){
				codec = col;
			}
			else if( mdp.equals(disname.toLowerCase().trim()) ){
				disc = col;
			}
		}
		
		List temp = new ArrayList();
		StringBuffer sb = new StringBuffer(" 1=1");
		String where = null;
		// For values {"A","B"} the loop builds "code in ('A','B','", the substring drops the final
		// ",'", and ")" closes it as "code in ('A','B')". Null or empty values add no filter.
		if (values != null && values.size()>0) {
			where = codec.getName() + " in ('";
			for (int i = 0; i < values.size(); i++) {
				where += escapeLiteral((String)values.get(i))+"','";
			}
			where = where.substring(0, where.length()-2);
			where += ")";
		}
		if (where != null)
			sb.append(" and ").append(where);
		Connection conn = null;
		try {
			conn = DbUtils.getConnection(accountType);
			// Reads the source table directly through the account connection, so locale and
			// validateCondition are not applied here.
			String sql = "select "+codec.getName()+","+disc.getName()+" from "+this.getTableName()+" where "+sb.toString();
			temp = DbUtils.select(sql, conn);
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			if (conn != null) {
				try {
					conn.close();
				}catch(SQLException se) {
					se.printStackTrace();
				}
				conn = null;
			}
		}
		// After a failed select temp is still the empty list, so the result is an empty map. null
		// is returned only if select itself returned null.
		if( temp==null) return null;
		
		// Rows are read by each column's short name in upper case. Duplicate codes keep the
		// display value of the last row.
		String codecKey = codec.getShortName().toUpperCase();
		String discKey = disc.getShortName().toUpperCase();
		HashMap result = new HashMap();
		Iterator it = temp.iterator();
		while( it.hasNext() ){
			Map v = (Map)it.next();
			result.put( v.get(codecKey), v.get(discKey));
		}
		return result;
	}
}
