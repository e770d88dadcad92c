/*
 * Turns the request parameters of a dictionary lookup into parallel column, operator and value
 * arrays, then asks the dictionary for matching records. The dictionary is the one the subclass
 * names, looked up for the context's account type. Subclasses supply that name through
 * getDictionaryName and can register parameters to skip with addExcludeColumn. A parameter value
 * may start with an operator token, which getPrefix splits off. The _EXTEND_SQL_ parameter is
 * passed on unchanged. execute stores the record list under the "result" request attribute.
 */
package com.altedex.ext2.dictionary;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.utils.ToftLogger;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Dictionary相关Action需要继承本类实现
 */
public abstract class DictionaryAction extends CoreAction {

    /**
     * Names of request parameters that are not used as query conditions; it lives on the instance,
     * and each lookup removes from it any name the current request does not carry.
     */
    ArrayList excludeColumns = new ArrayList();

    /**
     * Parameter whose value is handed to the dictionary unchanged as an extra SQL condition, with
     * no operator split off.
     */
    public static final String _EXTEND_SQL_ = "_EXTEND_SQL_";

    /**
     * 添加不作为查询条件的请求参数
     */
    protected void addExcludeColumn(String exclude) {
        // The contains check keeps each name at most once, which matters because
        // getResultFromDictionary subtracts this list's size from the parameter count.
        if (!excludeColumns.contains(exclude))
            excludeColumns.add(exclude);
    }

    protected abstract String getDictionaryName();

    /**
     * Returns "success" once the record list is stored as the "result" request attribute.
     */
    public String execute() throws ToftException {
        ToftLogger.info("DictionaryAction begin:");

        this.getRequest().setAttribute("result", getResultFromDictionary(getRequest()));

        return "success";

    }

    protected List getResultFromDictionary(HttpServletRequest request) throws ToftException {
        try {
            Enumeration enu = request.getParameterNames();
            // Walks backwards so that remove(i) by index does not shift entries still to be
            // visited; afterwards the list holds only names present in the request.
            for (int i = excludeColumns.size() - 1; i >= 0; i--) {
                if (!request.getParameterMap().containsKey(excludeColumns.get(i))) {
                    excludeColumns.remove(i);
                }
            }

            // One slot per parameter that is not excluded, e.g. 5 request parameters with 2
            // excluded ones present give arrays of length 3.
            String[] columns = new String[request.getParameterMap().size() - excludeColumns.size()];
            Object[] values = new Object[columns.length];
            String[] operators = new String[columns.length];

            int i = 0;
            while (enu.hasMoreElements()) {
                String name = (String) enu.nextElement();
                String[] prefix = null;
                // The extension condition gets no operator, so its slot in operators stays null.
                if (name.equals(_EXTEND_SQL_)) {// 给sql语句扩展条件
                    String tmp = request.getParameter(name);
                    columns[i] = name;
                    values[i] = tmp;
                    ToftLogger.debug("字段名：" + columns[i] + ";值：" + values[i]);
                    i++;
                } else {
                    if (excludeColumns.contains(name)) {// 跳过不执行WHERE条件的字段
                        continue;
                    }
                    columns[i] = name;
                    prefix = getPrefix(request.getParameter(columns[i]));
                    operators[i] = prefix[0];
                    values[i] = prefix[1];
                    ToftLogger.debug("字段名：" + columns[i] + ";值：" + values[i]);
                    i++;
                }
            }

            // Any exception, from parsing or from the dictionary lookup and query, is rethrown
            // below as a system exception.
            Dictionary dic = DictionaryManager.getDic(this.getContext().getAccountType(), getDictionaryName());
            List result = dic.getAllRecord(columns, values, operators);
            ToftLogger.debug("取记录结果集:" + result);
            return result;
        } catch (Exception e) {
            throw ToftException.ThrowSYSException(e);
        }
    }

    /**
     * 将参数值拆分为操作符和值
     * 
     * @param keyValue
     * @return [操作符, 值]
     */
    private String[] getPrefix(String keyValue) {
        // A null value leaves both the operator and the value null.
        String[] ret = new String[2];
        if (keyValue != null) {

            // Word tokens are turned into symbols anywhere in the text, but only a symbol at the
            // very start is treated as the operator below.
            String key2 = keyValue.replaceAll("_MoreThanOrEqual_", ">=");
            key2 = key2.replaceAll("_LessThanOrEqual_", "<=");
            key2 = key2.replaceAll("_NotEqual_", "<>");
            key2 = key2.replaceAll("_MoreThan_", ">");
            key2 = key2.replaceAll("_LessThan_", "<");

            // Two-character operators are tested before ">" and "<", so "_MoreThanOrEqual_10"
            // becomes ">=10" and yields [">=", "10"]. "likeab_per" yields ["like", "ab%"], and a
            // plain "5" yields ["=", "5"].
            if (key2.indexOf("like") == 0) {
                ret[0] = "like";
                ret[1] = key2.substring(4).replaceAll("_per", "%");
            } else if (key2.indexOf(">=") == 0) {
                ret[0] = ">=";
                ret[1] = key2.substring(2);
            } else if (key2.indexOf("<=") == 0) {
                ret[0] = "<=";
                ret[1] = key2.substring(2);
            } else if (key2.indexOf("<>") == 0) {
                ret[0] = "<>";
                ret[1] = key2.substring(2);
            } else if (key2.indexOf(">") == 0) {
                ret[0] = ">";
                ret[1] = key2.substring(1);
            } else if (key2.indexOf("<") == 0) {
                ret[0] = "<";
                ret[1] = key2.substring(1);
            } else {
                ret[0] = "=";
                ret[1] = key2;
            }
        }

        return ret;
    }
}
