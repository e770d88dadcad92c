<%@ page contentType="text/html; charset=UTF-8" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); } %>
<% String ctx = request.getContextPath(); %>
<html><head><title>业务日志</title></head>
<body>
<h2>业务日志</h2>
<p class="msg"><%= h(request.getAttribute("errorMessage")) %></p>
<%@ include file="forms.jspf" %>
<p><a href="<%= ctx %>/sys/log/allLog/Log.do">返回</a></p>
</body></html>
