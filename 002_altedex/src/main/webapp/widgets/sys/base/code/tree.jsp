<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/sys/base/common.jspf" %>
<%-- Business code types (SYS_REFERENCE rows of TYPE '2'); each opens its values --%>
<% List result = (List) request.getAttribute("result"); %>
<html><head><title>Business codes</title></head>
<body>
<h2>Business codes</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<ul>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <li class="type"><a href="<%= ctx %>/sys/base/code/CodeInt_findBudget.do?id=<%= u(row.get("ID")) %>&name=<%= u(row.get("NAME")) %>"><%= h(row.get("NAME")) %></a></li>
<% } %>
</ul>
<p><a href="<%= ctx %>/sys/base/code/CodeInt.do">All code values</a></p>
</body></html>
