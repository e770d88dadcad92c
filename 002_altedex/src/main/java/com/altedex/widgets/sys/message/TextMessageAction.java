/*
 * Action for the message list page. Each method calls a TextMessageOperate service method through
 * the service proxy. Calls that produce a list pass it through pagination, which cuts out one page
 * and records the paging state in a session PagerParam. doSave, doDel and sendMessageText change
 * data and then rerun execute, so the page shows the reloaded list. Every public method returns
 * the view name "select".
 */
package com.altedex.widgets.sys.message;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.pageMaker.bean.Page;
import com.altedex.pageMaker.bean.PagerParam;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

/**
 * Description: 消息模块，首次进入列表页面
 */
public class TextMessageAction extends CoreAction {
    /**
     * 初始化执行
     * @return
     * @throws ToftException
     */
    public String execute() throws ToftException {
        callServiceProxy("TextMessageOperate", "doSelect");
        if (this.getContext().dataResult.hasResult()) {
            // Only the current page's rows go to the request; totals and page count are kept in
            // the session PagerParam.
            getRequest().setAttribute("result", pagination(getContext().
                    dataResult.getResult()));
        }
        return "select";
    }

    /**
     * 新增
     * @return
     * @throws ToftException
     */
    public String doSave() throws ToftException {
        callServiceProxy("TextMessageOperate", "doSave");
        return execute();
    }

    /**
     * 删除
     * @return
     * @throws ToftException
     */
    public String doDel() throws ToftException {
        callServiceProxy("TextMessageOperate", "doDel");
        return execute();
    }

    /**
     * 发送时初始化左侧下拉列表（科室、人员），另一处初始化
     * @return
     * @throws ToftException
     */
    public String doSend() throws ToftException {
        callServiceProxy("TextMessageOperate", "initLeftSelect");
        if (this.getContext().dataResult.hasResult()) {
            // The selection rows are stored as resultLeft1, and the main message list is not
            // reloaded here.
            getRequest().setAttribute("resultLeft1",
                    getContext().dataResult.getResult());
           
        }
        return "select";
    }

    /**
     * 发送消息
     * @return
     * @throws ToftException
     */
    public String sendMessageText() throws ToftException {
        callServiceProxy("TextMessageOperate", "sendMessageText");
        return execute();
    }

    /**
     * 组合查询
     * @return
     * @throws ToftException
     */
    public String query() throws ToftException {
        callServiceProxy("TextMessageOperate", "doQuery");
        if (this.getContext().dataResult.hasResult()) {
            getRequest().setAttribute("result", pagination(getContext().
                    dataResult.getResult()));
        }
        return "select";
    }

    /**
     * 分页方法
     * @param mlist  需要显示的结果集
     * @return
     */
    private List pagination(List mlist) throws ToftException {

        // Missing or empty parameters fall back to page 1 with 20 rows per page. A non-numeric
        // value makes parseInt throw NumberFormatException.
        String pageSize = getContext().getRequest().getParameter("pageSize");
        String pageNo = getContext().getRequest().getParameter("pageNo");

        if (pageSize == null || pageSize.equals("")) {
            pageSize = "20";
        }
        if (pageNo == null || pageNo.equals("")) {
            pageNo = "1";
        }
        int pno = Integer.parseInt(pageNo);
        int ps = Integer.parseInt(pageSize);
        // 分页信息
        Page page = new Page();
        page.setTotal(mlist.size()); //总数据量
        page.setCurrentPage(pno); //当前第几页

        try {
            // Any exception here, such as from a page size of 0, is printed, and setPageAmount is
            // skipped.
            page.setPageAmount(doGetPageAmount(ps, mlist.size())); //总页面
        } catch (Exception e) {
            e.printStackTrace();
        }
        page.setLineSize(ps); //每页显示的条数
        page.setContent(doGetContent(ps, pno, mlist));

        HttpSession ses = getRequest().getSession();
        // One PagerParam is kept per session, created on first use. On every call it is
        // overwritten with this page's size, number, total and page count.
        if (ses.getAttribute("session_Param_Privjbas") == null) {
            ses.setAttribute("session_Param_Privjbas", new PagerParam());
        }
        ((PagerParam) ses.getAttribute("session_Param_Privjbas")).
                setPageSize(page.getLineSize());
        ((PagerParam) ses.getAttribute("session_Param_Privjbas")).setPageNo(
                page.getCurrentPage());
        ((PagerParam) ses.getAttribute("session_Param_Privjbas")).setTotal(
                page.getTotal());
        ((PagerParam) ses.getAttribute("session_Param_Privjbas")).setPages(
                page.getPageAmount());
        //返回选择集
        return page.getContent();
    }

    // 取出第 pageNo 页的数据
    private List doGetContent(int pageSize, int pageNo, List mList) {
        List list = new ArrayList();
        if (mList.size() != 0) {
            // a is the first index of the page and b is one past its last. With pageNo=2,
            // pageSize=20 and 45 rows, indexes 20 to 39 are copied, and page 3 copies 40 to 44. A
            // page past the end gives an empty list.
            int a = pageNo * pageSize - pageSize;
            int b = pageNo * pageSize;
            for (int i = a; i < b && i < mList.size(); i++) {
                list.add(mList.get(i));
                if (i == (mList.size() - 1)) {
                    return list;
                }
            }
            return list;
        }
        return list;
    }

    private int doGetPageAmount(int ps, int total) throws Exception {
        if (total == 0) {
            return 1;
        }
        // Rounds up: 45 rows at 20 per page give (45+19)/20 = 3 pages, and no rows still count as
        // one page.
        return (total + ps - 1) / ps;
    }
}
