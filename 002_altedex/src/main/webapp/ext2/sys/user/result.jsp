<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map,com.altedex.core2.ToftContext" %>
<%@ include file="/widgets/sys/au/util.jspf" %>
<% List result = ToftContext.getToftContext().dataResult.getResult(); %>
<html><head><title>Users (service)</title></head>
<body>
<h2>Users (service StockQuery)</h2>
<form method="get" action="<%= request.getContextPath() %>/ext2/sys/user/User.do">
  User ID <input type="text" name="id" value="<%= h(request.getParameter("id")) %>"/> <input type="submit" value="Query"/>
</form>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>ID</th><th>Code</th><th>Name</th><th>Login name</th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="row"><td><%= h(row.get("ID")) %></td><td><%= h(row.get("CODE")) %></td><td class="name"><%= h(row.get("NAME")) %></td><td><%= h(row.get("LOGINNAME")) %></td></tr>
<% } %>
</table>
</body></html>
