<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Group items</title></head>
<body>
<%@ include file="../au/util.jspf" %>
<p class="result"><%= h(request.getAttribute("message")) %></p>
<a href="<%= ctx %>/sys/data/DataAuthorize_doQuery.do?data_id=<%= u(request.getParameter("data_id")) %>&group_id=<%= u(request.getParameter("group_id")) %>">Back to the items</a>
</body></html>
