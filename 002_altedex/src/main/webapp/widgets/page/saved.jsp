<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/sys/menu/util.jspf" %>
<html><head><title>表格列样式</title></head>
<body>
<p class="result">完成: <%= h(request.getAttribute("result")) %></p>
<a href="<%= request.getContextPath() %>/page/CustomTableStyle_doQuery.do?moduleId=<%= u(request.getParameter("moduleId")) %>&funcId=<%= u(request.getParameter("funcId")) %>">返回</a>
</body></html>
