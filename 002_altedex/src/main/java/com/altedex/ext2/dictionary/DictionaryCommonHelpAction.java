/*
 * Builds the data for a dictionary help page: JSON lists of the visible columns and of all
 * columns, plus one page of matching records as JSON. execute reads dicName from the context and
 * loads the dictionary through DictionaryManager. It then sorts the dictionary's columns by width
 * and passes the records from getResultFromDictionary through resultFilter. resultFilter either
 * jumps to the page holding a record that matches a "sel_" search parameter, or pages by pageNo
 * and pageSize. Both paths write the page state into a PagerParam kept in the session, which
 * search reads back on a later request to continue after the previously selected row.
 */
package com.altedex.ext2.dictionary;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.tablemap.ColumnDefine;
import com.altedex.pageMaker.bean.Page;
import com.altedex.pageMaker.bean.PagerParam;
import com.altedex.utils.JSONUtils;
import com.altedex.utils.ToftLogger;
import com.altedex.utils.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class DictionaryCommonHelpAction extends DictionaryAction {

    /**
     * Set at the start of each execute and read through getDictionaryName during the same call;
     * execute being synchronized keeps calls on one instance from interleaving between the two.
     */
    private String dicName = null;

    protected String getDictionaryName() {
        return dicName;
    }

    public synchronized String execute() throws ToftException {
        ToftLogger.info("DictionaryCommHelpAction begin:");

        dicName = (String) this.getContext().getParam("dicName");

        // A missing or empty name ends the request with code Toft_21002 before any dictionary is
        // loaded.
        if (null == dicName || dicName.length() == 0) {
            throw ToftException.ThrowToftException("Toft_21002", new Object[0]);
        }
        List contentColumnsWithoutHide = new ArrayList();
        List contentColumns = new ArrayList();

        Dictionary dic = DictionaryManager.getDic(this.getContext().getAccountType(), dicName);
        // Only a dictionary whose param property is the string "true" receives the action context.
        if ((dic.getParam() != null) && (dic.getParam().equals("true"))) {
            dic.setContext(getContext());
        }

        Vector columns = dic.getColumnList();
        for (int i = 0; i < columns.size(); i++) {
            ColumnDefine node = (ColumnDefine) columns.get(i);
            // 宽度不大于0的列只放入全部列
            if (node.getDataScale() <= 0) {
                // Each column map carries id, width and display, plus an image flag when the
                // column is named "path"; a visible column's map is the same object in both lists.
                Map map = new HashMap();
                map.put("id", node.getContrastName());
                map.put("width", new Integer(node.getDataScale()));
                map.put("display", node.getDescription());
                if ("path".equals(node.getContrastName())) {
                    map.put("image", new Boolean("true"));
                }
                contentColumns.add(map);
            } else {
                Map map = new HashMap();
                map.put("id", node.getContrastName());
                map.put("width", new Integer(node.getDataScale()));
                map.put("display", node.getDescription());
                if ("path".equals(node.getContrastName())) {
                    map.put("image", new Boolean("true"));
                }
                contentColumnsWithoutHide.add(map);
                contentColumns.add(map);
            }
        }

        // With no column of positive width there is nothing to show, so Toft_21003 is raised.
        if (contentColumnsWithoutHide.size() == 0) {
            throw ToftException.ThrowToftException("Toft_21003", new Object[0]);
        }

        try {
            this.getRequest().setAttribute("columns", JSONUtils.toJSON(contentColumnsWithoutHide));
            this.getRequest().setAttribute("columnsAll", JSONUtils.toJSON(contentColumns));
            // The filter receives every column, so a hidden column can also be searched through
            // its sel_ parameter.
            this.getRequest().setAttribute("result", JSONUtils.toJSON(resultFilter(columns, this.getResultFromDictionary(getRequest()))));
            return "success";
        } catch (JSONException e) {
            throw ToftException.ThrowSYSException(e);
        }

    }

    /**
     * Every non-empty "sel_" + column parameter becomes a search term, and the last one found also
     * goes into the sel_key and sel_value attributes. When there are no terms, or none matches
     * (founded is then "false"), ordinary paging is used.
     */
    private List resultFilter(List cols, List data) throws ToftException {

        Map result = new HashMap();
        int lenth = cols.size();
        for (int i = 0; i < lenth; i++) {

            ColumnDefine node = (ColumnDefine) cols.get(i);
            String column = node.getContrastName();

            String searchkey = this.getRequest().getParameter(new StringBuffer("sel_").append(column).toString());
            if (searchkey == null || "".equals(searchkey)) {
                continue;
            }
            getRequest().setAttribute("sel_key", column);
            getRequest().setAttribute("sel_value", searchkey);
            result.put(column, searchkey);
        }
        if (result.size() != 0) {
            int fromLocation = search(result, data);
            if (fromLocation >= 0) {
                String pageSize = this.getRequest().getParameter("pageSize");
                String reqPar = this.getRequest().getParameter("pageNo");
                if (pageSize == null || pageSize.equals("")) {
                    pageSize = "20";
                }
                if (reqPar == null || reqPar.equals("")) {
                    reqPar = "1";
                }
                // 跳转到找到的记录所在页
                getRequest().setAttribute("selRow", String.valueOf(fromLocation % Integer.parseInt(pageSize)));
                // Example: a match at index 45 with page size 20 gives selRow 45 % 20 = 5 and page
                // 45 / 20 + 1 = 3, so page 3 shows indices 40 to 59 with the match as its sixth
                // row; the integer division has already truncated before Math.floor.
                int cuPage = (int) Math.floor(fromLocation / Integer.parseInt(pageSize)) + 1;
                int pSize = Integer.parseInt(pageSize);
                Page selPage = new Page();
                selPage.setTotal(data.size());
                selPage.setCurrentPage(cuPage);
                // An exception from the page count is printed and building the page carries on.
                try {
                    selPage.setPageAmount(doGetPageAmount(pSize, data.size()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                selPage.setLineSize(pSize);
                selPage.setContent(doGetContent(pSize, cuPage, data));
                HttpSession session = getRequest().getSession();
                // The session PagerParam is created on first use and then given this page's size,
                // number, total and page count; search reads size and number back later.
                if (session.getAttribute("session_Param_Privjbas") == null) {
                    PagerParam pager = new PagerParam();
                    session.setAttribute("session_Param_Privjbas", pager);
                }
                ((PagerParam) session.getAttribute("session_Param_Privjbas")).setPageSize(selPage.getLineSize());
                ((PagerParam) session.getAttribute("session_Param_Privjbas")).setPageNo(selPage.getCurrentPage());
                ((PagerParam) session.getAttribute("session_Param_Privjbas")).setTotal(selPage.getTotal());
                ((PagerParam) session.getAttribute("session_Param_Privjbas")).setPages(selPage.getPageAmount());
                // Tells the page that the search found a record and that the returned page is the
                // one holding it.
                getRequest().setAttribute("founded", "true");
                return selPage.getContent();
            } else {
                getRequest().setAttribute("founded", "false");
            }
        }
        return pagination(data);
    }

    /**
     * Returns the index of a record whose column value contains the search text, or -1 when none
     * does.
     */
    private int search(Map result, List data) {

        String realIndex = this.getRequest().getParameter("realIndex");
        PagerParam pagerParam = (PagerParam) getRequest().getSession().getAttribute("session_Param_Privjbas");
        int loaction = -1;
        int index = 0;
        // Without realIndex the scan starts at the first record.
        if (realIndex == null || "".equals(realIndex)) {
        } else {
            // realIndex is a row within the previously shown page, so the scan starts one record
            // past it: page size 20, page 2, row 3 gives 1 + 20 + 3 = 24. This branch needs the
            // session PagerParam to exist already.
            index = 1 + (pagerParam.getPageSize() * (pagerParam.getPageNo() - 1)) + Integer.parseInt(realIndex);
        }

        Set entry = result.entrySet();
        // Each term scans from the same start, and a later term's hit overwrites an earlier one,
        // so the last matching term in map order decides the location.
        for (Iterator it = entry.iterator(); it.hasNext();) {
            Map.Entry set = (Map.Entry) it.next();
            for (int i = index; i < data.size(); i++) {
                Map record = (Map) data.get(i);
                // Record values are cast to String, so a searched column must hold strings or be
                // absent.
                String cType = (String) record.get(set.getKey());
                String sel = (String) set.getValue();
                if (cType != null && cType.indexOf(sel) >= 0) {
                    loaction = i;
                    break;
                }
            }
        }
        return loaction;
    }

    /**
     * Pages by the pageNo and pageSize parameters, which default to 1 and 20, and stores the same
     * page state in the session as the search path.
     */
    private List pagination(List data) throws ToftException {

        String pageSize = this.getRequest().getParameter("pageSize");
        String reqPar = this.getRequest().getParameter("pageNo");
        if (pageSize == null || pageSize.equals("")) {
            pageSize = "20";
        }
        if (reqPar == null || reqPar.equals("")) {
            reqPar = "1";
        }

        int cuPage = Integer.parseInt(reqPar);
        int pSize = Integer.parseInt(pageSize);

        Page page = new Page();
        page.setTotal(data.size());
        page.setCurrentPage(cuPage);
        try {
            page.setPageAmount(doGetPageAmount(pSize, data.size()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        page.setLineSize(pSize);
        page.setContent(doGetContent(pSize, cuPage, data));

        HttpSession session = getRequest().getSession();
        if (session.getAttribute("session_Param_Privjbas") == null) {
            PagerParam pager = new PagerParam();
            session.setAttribute("session_Param_Privjbas", pager);
        }
        ((PagerParam) session.getAttribute("session_Param_Privjbas")).setPageSize(page.getLineSize());
        ((PagerParam) session.getAttribute("session_Param_Privjbas")).setPageNo(page.getCurrentPage());
        ((PagerParam) session.getAttribute("session_Param_Privjbas")).setTotal(page.getTotal());
        ((PagerParam) session.getAttribute("session_Param_Privjbas")).setPages(page.getPageAmount());

        return page.getContent();

    }

    private List doGetContent(int lineSize, int currentPage, List data) {
        List result = new ArrayList();
        if (data.size() == 0) {
            return result;
        }
        // Pages are numbered from 1: page 3 of size 20 covers indices 40 to 59, and a page beyond
        // the data yields an empty list.
        int index = (currentPage * lineSize) - lineSize;
        int max = currentPage * lineSize;
        for (int i = index; i < max && i < data.size(); i++) {
            result.add(data.get(i));
            if (i == data.size() - 1) { // 已到最后一条记录
                break;
            }
        }

        return result;
    }

    /**
     * Rounds up and never reports fewer than one page: 45 records at 20 per page give 2 full pages
     * plus a rest of 5, so 3; no records still give 1.
     */
    private int doGetPageAmount(int lineSize, int total) throws Exception {
        if (total == 0) {
            return 1;
        }
        int rest = total % lineSize;
        int pageAmount = total / lineSize;
        if (rest != 0) {
            pageAmount++;
        }
        return pageAmount;
    }
}
