<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="../util.jspf" %>
<% String menuId = request.getParameter("menuId") != null ? request.getParameter("menuId") : request.getParameter("cata_id"); %>
<html><head><title>Catalogue plans</title></head>
<body>
<p class="result">Saved: <%= h(request.getAttribute("message")) %></p>
<a href="<%= request.getContextPath() %>/file/plan/PlanQuery.do?menuId=<%= u(menuId) %>&startDate=&endDate=">Back to the plans</a>
</body></html>
