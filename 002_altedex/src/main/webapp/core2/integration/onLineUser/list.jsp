<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); } %>
<% List result = (List) request.getAttribute("result"); %>
<html><head><title>Online users</title></head>
<body>
<h2>Online users of system <%= h(request.getParameter("sysid")) %></h2>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Login name</th><th>Name</th><th>Agency</th><th>Unit</th><th>Address</th><th>Logged in</th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; if (row == null) continue; %>
  <tr class="user">
    <td class="loginname"><%= h(row.get("LOGINNAME")) %></td>
    <td><%= h(row.get("USERNAME")) %></td>
    <td><%= h(row.get("ORGNAME")) %></td>
    <td><%= h(row.get("UNITNAME")) %></td>
    <td><%= h(row.get("URL")) %></td>
    <td><%= h(row.get("loginTime")) %></td>
  </tr>
<% } %>
</table>
</body></html>
