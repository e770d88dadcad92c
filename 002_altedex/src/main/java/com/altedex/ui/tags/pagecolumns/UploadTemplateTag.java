/*
 * Renders an attachment table for one business id and bill id, plus the inline JavaScript that
 * edits it, and returns the whole markup as a JSON-encoded string. initValue first stores the
 * session user, because queryCurrentAttachment refuses to query without one. It then writes a
 * header row and one row per AppendageItem, each with a download link and a delete button. The
 * script it emits adds rows from a modal dialog's result and removes rows after a call to
 * appendageServlet, keeping numbering and row colours in step with the server-built rows.
 */
package com.altedex.ui.tags.pagecolumns;

import com.altedex.core2.UserInfo;
import com.altedex.ext2.appendage.AppendageItem;
import com.altedex.ext2.appendage.AppendageManager;
import com.altedex.ui.tags.CoreTagStartSupport;
import com.altedex.ui.tags.i18n.I18nTag;
import com.altedex.utils.JSONUtils;
import com.altedex.utils.json.JSONException;
import com.altedex.utils.message.LocalizedMessageUtil;

import java.net.URLEncoder;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class UploadTemplateTag extends CoreTagStartSupport {
    /**
     * Used only by queryCurrentAttachment to fetch the file list.
     */
    private AppendageManager theAppendageManager = new AppendageManager();

    /**
     * Set at the start of initValue and checked by queryCurrentAttachment, so initValue must
     * assign it before the query runs.
     */
    private UserInfo userInfo = null;

    String moduleId = null;

    String funcId = null;

    String divStyle = null;

    String tableStyle = null;

    String trStyle = null;

    String tdStyle = null;

    /**
     * Default class for all three header cells unless the page sets another.
     */
    String tdHeadStyle = "GridHeader";

    /**
     * Compared case-sensitively with exactly "true", so any other value, including "TRUE", leaves
     * the add and delete buttons enabled.
     */
    String readonly = "false";

    String businessId = null;

    String billId = null;

    public String getReadonly() {
        return readonly;
    }

    public void setReadonly(String readonly) {
        this.readonly = readonly;
    }

    public String getTdHeadStyle() {
        return tdHeadStyle;
    }

    public void setTdHeadStyle(String tdHeadStyle) {
        this.tdHeadStyle = tdHeadStyle;
    }

    /**
     * Null becomes "" so the id is written into HTML and script as empty rather than "null". An
     * empty bill id makes the client-side addAttachment refuse to open the dialog.
     */
    public String getBusinessId() {
        return businessId == null ? "" : businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBillId() {
        return billId == null ? "" : billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    /**
     * Prefixes every appendageServlet URL, both in the server-built rows and in the generated
     * script.
     */
    public String getContext() {
        return ((HttpServletRequest) pageContext.getRequest()).getContextPath();
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.altedex.ui.tags.CoreTagStartSupport#initValue()
     */
    @Override
    protected String initValue() {
        // A missing session user gives a null account type, and queryCurrentAttachment then
        // throws. That exception is caught below, so the list stays null and only the header row
        // is rendered.
        userInfo = (UserInfo) ((HttpServletRequest) pageContext.getRequest()).getSession().getAttribute(
            "Toft_SessionKey_UserData");
        String accountType = userInfo == null ? null : userInfo.getAccountType();
        // Inserted as a bare attribute, so read-only mode adds "disabled" to the add button and
        // every delete button.
        String ifReadOnly = "";
        if (getReadonly().equals("true")) {
            ifReadOnly = "disabled";
        }
        StringBuffer htmlSb = new StringBuffer();
        Collection attachmentList = null;
        try {
            attachmentList = queryCurrentAttachment(getBusinessId(), getBillId(), "0", accountType);
        } catch (ServletException e1) {
            e1.printStackTrace();
        }
        // Uses the locale string kept in the session under I18nTag.LOCAL_KEY, falling back to the
        // request locale; the same lookup is repeated in queryCurrentAttachment.
        Locale local = LocalizedMessageUtil.localeFromString(((String) pageContext.getSession().getAttribute(
            I18nTag.LOCAL_KEY)), pageContext.getRequest().getLocale());

        ResourceBundle resource = LocalizedMessageUtil.findResourceBundle("i18n.sys.attachment", local);
        htmlSb.append("<div  class=\"" + getDivStyle() + "\">");
        htmlSb.append("<table id=\"uploadTable\" class=\"" + getTableStyle() + "\">");
        htmlSb.append("<tr>");
        htmlSb.append("<td width=\"30\" class=\"" + getTdHeadStyle() + "\">" + resource.getString("seq") + "</td>");
        htmlSb.append("<td class=\"" + getTdHeadStyle() + "\">" + resource.getString("title") + "</td>");
        htmlSb.append("<td align=\"right\" class=\"" + getTdHeadStyle() + "\" width=\"80\">"
                + "<input type=\"button\"  class=\"OperBtn\" " + ifReadOnly + " onclick=\"addAttachment()\""
                + " value=\"" + resource.getString("add") + "\"></td>");

        htmlSb.append("</tr>");
        try {
            if (attachmentList != null) {
                Iterator it = attachmentList.iterator();
                // Numbering starts at 1, so row 1 gets GridItem and row 2 gets
                // GridAlternatingItem. saveAttachmentCallBack reproduces this on the client.
                int nowRecord = 1;

                while (it.hasNext()) {
                    String styleStr = nowRecord % 2 == 0 ? "GridAlternatingItem" : "GridItem";
                    // Text and link parameters go through escapeHtml, path and file through URL
                    // encoding, and strings inside the onclick call through escapeJsInHtml.
                    // orderId is written unquoted, as a bare script argument.
                    AppendageItem item = (AppendageItem) it.next();

                    // the whole row is built first so a failing item leaves no partial row behind
                    htmlSb.append("<tr class=\"" + styleStr + "\">"
                            + "<td align=\"center\">" + nowRecord + "</td>"
                            + "<td>" + escapeHtml(item.getDescription()) + "(<a href=\"" + getContext()
                            + "/appendageServlet?orderId=" + escapeHtml(item.getOrderId()) + "&billId="
                            + escapeHtml(item.getBillId())
                            + "&busId=" + escapeHtml(item.getBusId()) + "&flag=download&path="
                            + URLEncoder.encode(item.getFilePath(), "UTF-8") + "&file="
                            + URLEncoder.encode(item.getFileName(), "UTF-8") + "\">" + "<font color=\"blue\">"
                            + escapeHtml(item.getOldName()) + "</font></a>)" + "</td>"
                            + "<td align=\"center\"><input type=\"button\"  class=\"OperBtn\"  onclick=\"if(confirm('"
                            + resource.getString("confirm")
                            + "'))deleteAttachment(this.parentElement.parentElement.sectionRowIndex,'"
                            + escapeJsInHtml(item.getBusId()) + "','" + escapeJsInHtml(item.getBillId()) + "',"
                            + escapeHtml(item.getOrderId()) + ",'"
                            + escapeJsInHtml(item.getFileName()) + "','" + escapeJsInHtml(item.getFilePath()) + "')\""
                            + "  value=\"" + resource.getString("delete") + "\" " + ifReadOnly + " ></td>"
                            + "</tr>");
                    nowRecord++;
                }

            }
        } catch (Exception e) {
            // The catch sits outside the loop, so one failing item stops the loop: rows already
            // appended stay, later items are dropped, and the table, div and script are still
            // closed and emitted.
            e.printStackTrace();
        }
        htmlSb.append("</table>");
        htmlSb.append("</div>");
        htmlSb.append("<script  type=\"text/javascript\">");
        // Shared by deleteAttachment and callBackDeleteAttachment; it holds the row index of the
        // delete that is waiting for its response.
        htmlSb.append("var selectedRowIndex;");
        htmlSb.append("function addAttachment(){");
        // The bill id is embedded as a script string literal; the trim check that follows blocks
        // adding attachments to a page with no bill.
        htmlSb.append("\t var billIdInPage = \"" + getBillId() + "\";");
        htmlSb.append("\tif(trim(billIdInPage)==''){");
        htmlSb.append("\t\talert('" + resource.getString("noBill") + "');");
        htmlSb.append("\t\treturn false;");
        htmlSb.append("\t\t}");
        htmlSb
            .append("\tvar url=contextPath + \"/frame/common/appendage/add.jsp?appageType=0&flag=add&busId="
                    + getBusinessId() + "&billId=\"+billIdInPage;");
        // The dialog's return value is handed to saveAttachmentCallBack, which reads description,
        // filePath, fileName, billId, busId, orderId and oldName from it.
        htmlSb
            .append("\tvar result= window.showModalDialog(url,\"\",\"dialogHeight:350px;dialogWidth:450px;status:no;help:no;scroll:no\");");
        htmlSb.append(" if(result){");
        htmlSb.append("    saveAttachmentCallBack(result);");
        htmlSb.append(" }");
        htmlSb.append("}");
        htmlSb.append("function saveAttachmentCallBack(o){");
        htmlSb.append("    var result = o;");
        htmlSb
            .append("    var attachNum = document.getElementById('uploadTable').tBodies[0].rows.length;");
        htmlSb.append("\t   var rowStyle = attachNum%2==0?\"GridAlternatingItem\":\"GridItem\";");
        htmlSb.append("    var otr = document.createElement(\"TR\");");
        htmlSb.append("    otr.className = rowStyle;");
        htmlSb.append("    var otdIndex = document.createElement(\"TD\");");
        htmlSb.append("    otdIndex.align = \"center\";");
        htmlSb.append("    otdIndex.innerHTML = ''+attachNum+'';");
        htmlSb.append("    var otd = document.createElement(\"TD\");");
        htmlSb
            .append("    otd.innerHTML = ''+result.description+'(<a href=\""
                    + getContext()
                    + "/appendageServlet?"
                    + "flag=download&path='+result.filePath+'&file='+result.fileName+'&billId='+result.billId+'&busId='+result.busId+'&orderId='+result.orderId+'\">"
                    + "<font color=\"blue\">'+result.oldName+'</font></a>)';");

        htmlSb.append("    var otd2 = document.createElement(\"TD\");");
        htmlSb.append("    otd2.style.width = '80';");
        htmlSb.append("    otd2.align='center';");
        htmlSb
            .append("    var delFunStr = \"if(confirm('"
                    + resource.getString("confirm")
                    + "'))deleteAttachment(this.parentElement.parentElement.sectionRowIndex,'\"+result.busId+\"','\"+result.billId+\"',\"+result.orderId+\",'\"+result.fileName+\"','\"+result.filePath+\"')\";");
        htmlSb
            .append("    otd2.innerHTML = '<input type=\"button\" class=\"OperBtn\"  onclick='+delFunStr+' value=\""
                    + resource.getString("delete") + "\">';");
        htmlSb.append("\t   otr.appendChild(otdIndex);");
        htmlSb.append("\t   otr.appendChild(otd);");
        htmlSb.append("    otr.appendChild(otd2);");
        htmlSb.append("    document.getElementById('uploadTable').tBodies[0].appendChild(otr);");
        htmlSb.append("}\t");
        htmlSb
            .append("function deleteAttachment(rowIndex,busIdDel,billIdDel,orderIdDel,fileNameDel,path){");
        // The row index comes from sectionRowIndex of the clicked button's row and is kept until
        // the response arrives.
        htmlSb.append("    selectedRowIndex = rowIndex;");
        htmlSb
            .append("    var param = '?flag=delete&busId='+busIdDel+'&billId='+billIdDel+'&orderId='+orderIdDel+'&fileName='+fileNameDel+'&path='+path;");
        htmlSb.append("    new AJAX().callPage('" + getContext()
                + "/appendageServlet'+param, callBackDeleteAttachment);");
        htmlSb.append("}    ");

        htmlSb.append("function callBackDeleteAttachment(result){");
        // An empty or null response means success; any other text is shown as an alert and the row
        // stays.
        htmlSb.append("    if(result==null||result==''){");
        htmlSb.append("        document.getElementById('uploadTable').tBodies[0].deleteRow(selectedRowIndex);");
        htmlSb.append("       var rowNum = document.getElementById('uploadTable').tBodies[0].rows.length;");
        // Index 0 is the header, so renumbering starts at 1. After deleting the second of three
        // attachments, the remaining rows are relabelled 1 and 2 and get GridItem and
        // GridAlternatingItem.
        htmlSb.append("       for(i=0;i<rowNum;i++){");
        htmlSb.append("           if(i>0){");
        htmlSb.append("           var trStyle = i%2==0?'GridAlternatingItem':'GridItem';");
        htmlSb.append("           document.getElementById('uploadTable').tBodies[0].rows[i].className=trStyle;");
        htmlSb
            .append("           document.getElementById('uploadTable').tBodies[0].rows[i].cells[0].innerHTML = ''+i;");
        htmlSb.append("           }");
        htmlSb.append("       }");
        htmlSb.append("    }else{");
        htmlSb.append("\t\talert(result);");
        htmlSb.append("    }    ");
        htmlSb.append("}    ");
        htmlSb.append("</script>");
        try {
            // On JSONException the trace is printed and the method returns "", so nothing is
            // rendered.
            return JSONUtils.toJSON(htmlSb.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * String.valueOf turns null into "null". Each of the five special characters becomes an
     * entity, so a"b becomes a&quot;b.
     */
    private static String escapeHtml(Object value) {
        String s = String.valueOf(value);
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Script-escapes first, then HTML-escapes, because the result lands in a double-quoted onclick
     * attribute that the browser entity-decodes before parsing as script. O'Neil becomes O\'Neil,
     * then O\&#39;Neil, which decodes back to O\'Neil.
     */
    private static String escapeJsInHtml(Object value) {
        String s = String.valueOf(value);
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default: sb.append(c);
            }
        }
        return escapeHtml(sb.toString());
    }

    /**
     * Throws a ServletException with the localized userInfoIsNull message when initValue found no
     * session user; otherwise it delegates to the manager with the given type and account type.
     */
    private Collection queryCurrentAttachment(String businessId, String billId, String appendage_type,
            String accountType) throws ServletException {
        Locale local = LocalizedMessageUtil.localeFromString(((String) pageContext.getSession().getAttribute(
            I18nTag.LOCAL_KEY)), pageContext.getRequest().getLocale());

        ResourceBundle resource = LocalizedMessageUtil.findResourceBundle("i18n.sys.attachment", local);
        if (userInfo == null) {
            throw new ServletException(resource.getString("userInfoIsNull"));
        }
        return theAppendageManager.queryFileList(businessId, billId, appendage_type, accountType);
    }

    /**
     * This and the other style getters return "" for an unset style so the class attributes never
     * contain "null".
     */
    public String getTableStyle() {
        return tableStyle == null ? "" : tableStyle;
    }

    public void setTableStyle(String tableStyle) {
        this.tableStyle = tableStyle;
    }

    public String getTrStyle() {
        return trStyle == null ? "" : trStyle;
    }

    public void setTrStyle(String trStyle) {
        this.trStyle = trStyle;
    }

    public String getTdStyle() {
        return tdStyle == null ? "" : tdStyle;
    }

    public void setTdStyle(String tdStyle) {
        this.tdStyle = tdStyle;
    }

    public void setFuncId(String funcId) {
        this.funcId = funcId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getDivStyle() {
        return divStyle == null ? "" : divStyle;
    }

    public void setDivStyle(String divStyle) {
        this.divStyle = divStyle;
    }
}
