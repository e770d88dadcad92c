/*
 * Static helpers that read task names out of an XML process description and run raw SQL on a JDBC
 * connection the caller supplies. The query methods create a Statement and pass its ResultSet to
 * resultSetToCollection. That method turns each row into a HashMap keyed by column name, and
 * getValueFromRs picks each value's Java type from the column's type name. Every SQL method closes
 * its Statement in a finally block but leaves the Connection open, so the caller owns the
 * connection.
 */
package com.altedex.widgets.workflow.utils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class AssistanceUtil {
    /**
     * Private constructor so the class is never instantiated; every member is static.
     */
    private AssistanceUtil(){
    }

    /**
     * Maps each task's name attribute to its activityName attribute, or to an empty string when
     * activityName is absent. Only direct children of the root that are named task are read, and
     * only if their name contains the substring task. For example, a root holding one task element
     * with name task1 and activityName Review, and another with name approve, yields
     * {task1=Review}. Null or empty input gives an empty map, and a repeated name keeps the last
     * value.
     */
    public static Map getTaskActivityNames(String desc) {
        Map activityName = new HashMap();
        Document document = null;
        String taskName = "";
        String description = "";
        Element transition = null;
        try {
            if (null != desc && !"".equals(desc)) {
                document = DocumentHelper.parseText(desc);
                Element root = document.getRootElement();
                Iterator iter = root.elementIterator("task");
                while (iter.hasNext()) {
                    transition = (Element) iter.next();
                    if (transition.attribute("name") != null
                            && transition.attribute("name").getValue().indexOf("task") != -1) {
                        taskName = transition.attribute("name") == null ? ""
                            : transition.attribute("name").getValue();
                        description = transition.attribute("activityName") == null ? ""
                            : transition.attribute("activityName").getValue();
                        activityName.put(taskName, description);
                    }
                }
            }
        } catch (DocumentException e) {
            // A parse failure is only printed; parseText throws before the loop runs, so the
            // caller gets the empty map.
            e.printStackTrace();
        }
        return activityName;
    }
    
    /**
     * Runs one update or DDL statement and returns the JDBC update count. The statement is closed
     * even when executeUpdate throws, and the SQLException still reaches the caller.
     */
    public static int execute(String sql, Connection conn) throws SQLException {
        Statement statement = null;
        try {
            statement = conn.createStatement();
            return statement.executeUpdate(sql);
        } finally {
            close(statement);
        }
    }
    
    /**
     * Returns the first row as a column-name map, or a new empty map when there are no rows, so
     * the result is never null. Only one row is converted.
     */
    public static Map selectOne(String sql, Connection conn) throws SQLException {
        Statement statement = null;
        Map map = null;
        try {
            statement = conn.createStatement();
            ResultSet resultSet = statement.executeQuery(sql);
            List datas = resultSetToCollection(resultSet, true);
            if (datas != null && datas.size() > 0) {
                map = (Map) datas.get(0);
            } else {
                map = new HashMap();
            }
        } finally {
            // Closing the statement also closes the ResultSet it produced, so the ResultSet needs
            // no close call of its own.
            close(statement);
        }
        return map;
    }
    
    /**
     * Returns every row, in result order, as a list of column-name maps; a query with no rows
     * gives an empty list.
     */
    public static List select(String sql, Connection conn) throws SQLException {
        Statement statement = null;
        List datas = null;
        try {
            statement = conn.createStatement();
            ResultSet resultSet = statement.executeQuery(sql);
            datas = resultSetToCollection(resultSet, false);
        } finally {
            close(statement);
        }
        return datas;
    }
    
    /**
     * Reads column names and type names once from the metadata, then builds one HashMap per row;
     * with selectOne true the loop stops after the first row is added.
     */
    private static List resultSetToCollection(ResultSet resultSet, boolean selectOne) 
            throws SQLException {
        List rows = new ArrayList();
        Map data = null;
        ResultSetMetaData rsmd = resultSet.getMetaData();
        int columnCount = rsmd.getColumnCount();
        String columnNames[] = new String[columnCount];
        String columnTypes[] = new String[columnCount];
        for (int i = 0; i < columnCount; i++) {
            // JDBC columns are numbered from 1 and the arrays from 0, hence i + 1.
            columnNames[i] = rsmd.getColumnName(i + 1);
            columnTypes[i] = rsmd.getColumnTypeName(i + 1);
        }
        Object value = null;
        String columnName = null;
        String columnType = null;
        while (resultSet.next()) {
            data = new HashMap();
            for (int i = 0; i < columnNames.length; i++) {
                columnName = columnNames[i];
                columnType = columnTypes[i];
                value = getValueFromRs(resultSet, columnName, columnType);
                // Keys are the names from getColumnName, so two columns with the same name share
                // one key and the later column's value wins.
                data.put(columnName, value);
            }
            rows.add(data);
            if (selectOne) break;
        }
        return rows;
    }
    
    /**
     * Chooses the getter by the start of the type name: CLOB gives a Clob; VARCHAR or CHAR
     * (including VARCHAR2) gives a String; DATE gives a java.sql.Date; NUMBER, INTEGER or DOUBLE
     * gives a BigDecimal; anything else gives whatever getObject returns. The prefix match is
     * case-sensitive, so lower-case type names fall through to getObject.
     */
    private static Object getValueFromRs(ResultSet resultSet, String columnName, String columnType)
            throws SQLException {
        if (columnType.startsWith("CLOB")) {
            return resultSet.getClob(columnName);
        } else if (columnType.startsWith("VARCHAR")
                || columnType.startsWith("CHAR")
                || columnType.startsWith("CLOB")) {
            return resultSet.getString(columnName);
        } else if(columnType.startsWith("DATE")) {
            return resultSet.getDate(columnName);
        }else if(columnType.startsWith("NUMBER")
                || columnType.startsWith("INTEGER")
                || columnType.startsWith("DOUBLE")) {
            return resultSet.getBigDecimal(columnName);
        }else {
            return resultSet.getObject(columnName);
        }
    }
    
    /**
     * Prints and swallows a close failure so it cannot replace an exception already thrown in the
     * caller's try block. A null statement, left when createStatement failed, is skipped.
     */
    private static void close(Statement statement) {
        try {
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
