/*
 * Loads a subclass's public String fields from one database row by reflection. The two-argument
 * and three-argument fillBean methods build a SELECT over those field names against a table named
 * after the concrete class. They then hand the first returned row to fillBean(Map), which copies
 * values into the fields.
 */
package com.altedex.widgets.sys.io.bean;

import com.altedex.core2.DBException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.utils.bean.BeanWithToString;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 用于读取数据库中存放的参数的信息，该信息一般在初始化时填充完成，然后缓存备用
 * </p>
 */
public class DataBaseBean extends BeanWithToString {

	/**
	 * 构造函数
	 */
	public DataBaseBean() {

	}

	/**
	 * 填充各个属性值，根据id的值在数据库中进行查找，将查询到的信息赋予属性
	 * 
	 * @param id
	 *            数据库中的主键字段
	 * @param conn
	 *            数据库的连接，这样可以用同一个连接查询所有信息
	 * @throws DBException
	 */
	public void fillBean(String id, Connection conn) throws DBException {
		// Shortcut that matches on the column literally named id.
		fillBean("id", id, conn);
	}

	/**
	 * 填充各个属性值，根据columName的值在数据库中进行查找，将查询到的信息赋予属性
	 * 
	 * @param columnName
	 *            数据库中对应的属性字段
	 * @param columnValue
	 *            数据库中的id值
	 * @param conn
	 *            数据库的连接，这样可以用同一个连接查询所有信息
	 * @throws DBException
	 */
	public void fillBean(String columnName, String columnValue, Connection conn) throws DBException {
		// 1.填充本类中的信息
		Class clazz = this.getClass();
		Field[] fields = clazz.getFields();
		StringBuffer sql_columns = new StringBuffer();
		for (int i = 0; i < fields.length; i++) {
			// Static fields are skipped. At least one public non-static String field is needed, or
			// the trim at the SELECT step gets a negative end index and throws.
			if (fields[i].getType().equals(String.class) && !Modifier.isStatic(fields[i].getModifiers())) {
				sql_columns.append(fields[i].getName()).append(", ");
			}
		}
		String fullClassName = clazz.getName();
		// The table name is the simple class name, e.g. com.x.Foo gives Foo.
		String className = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
		// 值以参数方式传入
		String sql_where = columnName + " = ?";
		String sql = "select " + sql_columns.substring(0, sql_columns.length() - 2) + " from " + className + " where " + sql_where;
		List list = SqlUtils.select(sql, new Object[] { columnValue }, conn);
		// With no matching row the method returns and every field keeps its current value.
		if (null == list || list.size() == 0) {
			return;
		}

		Map map = (Map) list.get(0);
		fillBean(map);
		return;
	}

	/**
	 * 根据传入的列信息填充本类的属性
	 * 
	 * @param map
	 */
	public void fillBean(Map map) {
		Field[] fields = this.getClass().getFields();
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getType().equals(String.class)) {
				// The lookup uses the upper-cased field name, so a field name is read from key
				// NAME; a missing key or null value sets "".
				Object o = map.get(fields[i].getName().toUpperCase());
				try {
					if (fields[i].getType().equals(String.class)
							&& !Modifier.isFinal(fields[i].getModifiers())
							&& !Modifier.isStatic(fields[i].getModifiers()))
						fields[i].set(this, o == null ? "" : o.toString());
				} catch (IllegalArgumentException e) {
					// Failures are printed and skipped, so the other fields are still filled.
					System.out.println("IOError:反射赋值错误");
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					System.out.println("IOError:反射赋值错误");
					e.printStackTrace();
				}
			}
		}
	}

}
