<%@ page contentType="text/html; charset=UTF-8" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); } %>
<% String raq = request.getParameter("raq");
   com.runqian.report4.usermodel.IConnectionFactory factory = new com.altedex.widgets.report.SDCConnectionFactory(); %>
<html><head><title>Report preview</title></head>
<body>
<%@ include file="/widgets/report/show.jspf" %>
<p><a href="<%= request.getContextPath() %>/report/reportCenter/Main_previewTree.do">All templates</a></p>
</body></html>
