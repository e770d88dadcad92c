<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); } %>
<% List result = (List) request.getAttribute("result"); %>
<html><head><title>System monitor</title></head>
<body>
<h2>Integrated systems: memory and database sessions</h2>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>System</th><th>Total memory</th><th>Free memory</th><th>Sessions of this machine</th><th>Active</th><th>All sessions</th><th>Active</th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="system">
    <td class="name"><%= h(row.get("name")) %></td>
    <td class="totalMemory"><%= h(row.get("totalMemory")) %></td>
    <td class="freeMemory"><%= h(row.get("freeMemory")) %></td>
    <td class="currentSys"><%= h(row.get("currentSys")) %></td>
    <td class="currentSysActive"><%= h(row.get("currentSysActive")) %></td>
    <td class="total"><%= h(row.get("total")) %></td>
    <td class="active"><%= h(row.get("active")) %></td>
  </tr>
<% } %>
</table>
</body></html>
