<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); } %>
<% List result = (List) request.getAttribute("result"); %>
<html><head><title>Synchronise users</title></head>
<body>
<h2>Users copied</h2>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Login name</th><th>Name</th><th>Copied</th><th>Notes</th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; if (row == null) continue; %>
  <tr class="user">
    <td class="loginname"><%= h(row.get("LOGINNAME")) %></td>
    <td><%= h(row.get("NAME")) %></td>
    <td class="isOk"><%= h(row.get("isOk")) %></td>
    <td class="notes"><%= h(row.get("result")) %></td>
  </tr>
<% } %>
</table>
<a href="<%= request.getContextPath() %>/core2/integration/synUser/SynUser.do">Back</a>
</body></html>
