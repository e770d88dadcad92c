/*
 * Filters a dictionary's records by querying its table with the dictionary's own validity
 * condition plus one clause per requested column, then passes the rows to the dictionary to rename
 * their columns. When no columns are requested, the dictionary's data list is returned unchanged;
 * a failed query yields an empty list instead of an exception.
 */
package com.altedex.ext2.dictionary;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.utils.ToftLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据字典数据接口的实现
 */
public class DictionaryDataImpl implements IDictionaryData {

    public List getSpecifyRecord(Dictionary dic) throws ToftException {

        List result = dic.data;// 如果查询没有选择字段，则返回缓存全部记录

        // Columns, values and operators are parallel arrays indexed together below, so any length
        // mismatch is logged and raised as an unchecked exception.
        if ((dic.getColumnsName().length != dic.getValues().length)//
                || (dic.getColumnsName().length != dic.getOperators().length)) {// 各参数匹配错误
            ToftLogger.error("获取字典数据出错{}：传入的字段的个数{}、值的个数{}与操作符的个数{}不相同", new Object[] { dic.getSingleDictionFlag(),//
                    new Integer(dic.getColumnsName().length),//
                    new Integer(dic.getValues().length),//
                    new Integer(dic.getOperators().length) });
            throw new RuntimeException("获取字典数据出错：传入的字段的个数、值的个数与操作符的个数不相同");
        }

        if (dic.getColumnsName().length == 0) {// 直接返回
            return result;
        }

        // 本字典的表及其条件，过滤条件与字典自身的查询相同
        String sql = "select * from " + dic.getTableName() + " where 1=1";
        if (dic.getValidateCondition() != null && dic.getValidateCondition().length() > 0) {
            sql += " and " + dic.getValidateCondition();
        }

        List list = new ArrayList();
        for (int i = 0; i < dic.getColumnsName().length; i++) {
            String column = dic.getColumnsName()[i];
            // Null values and names that are neither a column name nor a contrast name are skipped
            // rather than rejected.
            if (dic.getValues()[i] == null || (!dic.isColumnName(column) && !dic.isContrastName(column))) {
                continue;
            }
            // A null fragment adds no condition for this column.
            String where = dic.compareValue(dic.getOperators()[i], dic.getValues()[i]);
            if (where != null) {
                // The condition uses the column's real name, so a contrast name filters the column
                // it maps to.
                sql += " and " + dic.getColumn(column).getName() + where;
            }
        }

        Connection conn = null;
        try {
            conn = DbUtils.getConnection("1");
            return dic.convertResultColumnName(DbUtils.select(sql, conn));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    conn = null;
                }
            }
        }

        // Reached only when connecting or selecting failed, leaving this list empty.
        return list;
    }

    public void refresh(Dictionary dic) throws ToftException {
        // 暂时不需要刷新
    }

}
