/*
 * Routes account requests to CProviderAccountOperate by the operant parameter, publishing query
 * rows or the service message as the request attribute result and returning an outcome name.
 * doQuery runs the service's filtered query in place of the default one. A pagination helper
 * slices a result list by the pageSize and pageNo request parameters, using doGetPageAmount and
 * doGetContent, and mirrors the paging state into a PagerParam held in the HTTP session.
 */
package com.altedex.widgets.sys.base.custProvider;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.pageMaker.bean.Page;
import com.altedex.pageMaker.bean.PagerParam;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

/**
 *
 * Action层逻辑
 */
public class CProviderAccountAction extends CoreAction{

    /**
     * 默认的转发
     * @return String
     */
    public String execute() throws ToftException{
        
        String operant = (String) getContext().getParam("operant");

        // 操作码：1 插入，2 修改，3 删除，6 逻辑删除
        if ("insert".equals(operant))
            operant = String.valueOf(1);
        else if ("update".equals(operant))
            operant = String.valueOf(2);
        else if ("delete".equals(operant))
            operant = String.valueOf(3);

        // insert, update and delete have been turned into 1, 2 and 3; null, empty or 0 selects the
        // default list.
        if (operant == null || "".equals(operant) || Integer.parseInt(operant) == 0) {

            callServiceProxy("CProviderAccountOperate");

            if (getContext().dataResult.hasResult()) {

                 getRequest().setAttribute("result", getContext().dataResult.getResult());
            }

            return "select";
        }

		String tfwd_outcome = "success";

        switch (Integer.parseInt(operant)) {
            case 1:
                callServiceProxy("CProviderAccountOperate","doInsert");
                tfwd_outcome = "insert";
            	break;
			case 2:
                callServiceProxy("CProviderAccountOperate","doUpdate");
                tfwd_outcome = "update";
				break;
			case 3:
                callServiceProxy("CProviderAccountOperate","doDelete");
                tfwd_outcome = "delete";
				break;
            // Code 6 calls the logical delete but forwards as update.
            case 6:
                callServiceProxy("CProviderAccountOperate","doLogicDelete");
                tfwd_outcome = "update";
                break;
			default:
				break;
        }
        
        if (getContext().dataResult.hasMessage()) {
            getContext().getRequest().setAttribute("result",getContext().dataResult.getMessage());
        }

        return tfwd_outcome;
    }

     /**
      * The service filters by the id and orgcode request parameters, and the result forwards to
      * the same select view as the default list.
      */
     public Object doQuery() throws ToftException {

        callServiceProxy("CProviderAccountOperate","doQuery");

        if (getContext().dataResult.hasResult()) {
            getRequest().setAttribute("result", getContext().dataResult.getResult());
        }

        return "select";
    }

    /**
     * 把查询出来的结果集分页
     * @param rs 查询出来的结果集
     * @return 分好页的结果
     */
     private List pagination(List rs)throws ToftException{
        String pageSize = getContext().getRequest().getParameter("pageSize");
        String currentPage = getContext().getRequest().getParameter("pageNo");
        // Blank parameters default to 20 rows and page 1; a non-numeric value makes
        // Integer.parseInt throw.
        if(pageSize==null || pageSize.equals(""))pageSize="20";
        if(currentPage==null || currentPage.equals(""))currentPage="1";
        int current_page = Integer.parseInt(currentPage);
        int page_size = Integer.parseInt(pageSize);

        Page items = new Page();
        items.setTotal(rs.size());
        items.setCurrentPage(current_page);
        try {
            items.setPageAmount(doGetPageAmount(page_size, rs.size()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        items.setLineSize(page_size);
        items.setContent(doGetContent(page_size, current_page, rs));

        HttpSession session = super.getRequest().getSession();
        // The PagerParam is created once per session and then updated in place, so later calls
        // overwrite the same object's size, page, total and page count.
        if (session.getAttribute("session_Param_Privjbas") == null) session.setAttribute("session_Param_Privjbas", new PagerParam());
        ((PagerParam) session.getAttribute("session_Param_Privjbas")).setPageSize(items.getLineSize());
        ((PagerParam) session.getAttribute("session_Param_Privjbas")).setPageNo(items.getCurrentPage());
        ((PagerParam) session.getAttribute("session_Param_Privjbas")).setTotal(items.getTotal());
        ((PagerParam) session.getAttribute("session_Param_Privjbas")).setPages(items.getPageAmount());
        return items.getContent();
    }

    private List doGetContent(int pageSize,int currentPage,List rs) {
        List r = new ArrayList();
        if (rs.size() != 0) {
            // Despite its name, this is the first index of the page, (currentPage - 1) * pageSize,
            // and the next variable is the exclusive end. With 45 rows, size 20 and page 3, the
            // loop copies indices 40 to 44 and stops at the end of the list.
            int thisPageEndAccNum = currentPage * pageSize - pageSize;
            int lastPageEndAccNum = currentPage * pageSize; //该页的绝对条数

            // A pageNo past the last page gives an empty list.
            for( int i = thisPageEndAccNum; i < lastPageEndAccNum && i < rs.size(); i++){
                r.add( rs.get( i ) );
                if(i == rs.size() - 1) break;
            }
        }
        return r;
    }

     private int doGetPageAmount(int pageSize, int resultSum) throws Exception {
        // Ceiling division, with an empty list still reported as one page: 45 rows at size 20
        // gives (45 + 19) / 20 = 3.
        if (resultSum == 0) return 1;
        return (resultSum + pageSize - 1) / pageSize;
    }
}
