<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.altedex.core2.ToftContext" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); } %>
<%-- FunctionPrintOperate leaves the template (printReport) and the parameters (printParams) in the context. --%>
<% ToftContext toft = ToftContext.getToftContext();
   String raq = (String) toft.getAttribute("printReport");
   Map printParams = (Map) toft.getAttribute("printParams");
   com.runqian.report4.usermodel.IConnectionFactory factory = new com.altedex.ext2.report.SDCConnectionFactory(toft.getAccountType()); %>
<html><head><title>Print</title></head>
<body>
<p>Parameters:<% for (Iterator it = new TreeMap(printParams).entrySet().iterator(); it.hasNext();) { Map.Entry e = (Map.Entry) it.next(); %>
 <span class="param"><%= h(e.getKey()) %>=<%= h(e.getValue()) %></span><% } %></p>
<%@ include file="/widgets/report/show.jspf" %>
</body></html>
