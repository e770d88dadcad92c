<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
    static String u(Object v) throws Exception { return v == null ? "" : java.net.URLEncoder.encode(v.toString(), "UTF-8"); } %>
<% List result = (List) request.getAttribute("result");
   Object msg = request.getAttribute("msg");
   String ctx = request.getContextPath(); %>
<html><head><title>Switch system</title></head>
<body>
<h2>Switch to an integrated system's database</h2>
<% if (msg != null) { %><p class="msg"><%= "true".equals(msg) ? "Switched" : "The system's database cannot be reached: back on the centre" %> (<%= h(msg) %>)</p><% } %>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Name</th><th>Address</th><th>Database URL</th><th>In use</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="system" id="<%= h(row.get("id")) %>">
    <td class="sysName"><%= h(row.get("sysName")) %></td>
    <td><%= h(row.get("sysAddress")) %></td>
    <td><%= h(row.get("dbUrl")) %></td>
    <td class="useFlag"><%= h(row.get("useFlag")) %></td>
    <td><a href="<%= ctx %>/core2/integration/change/ChangeSystem.do?sysid=<%= u(row.get("id")) %>">Switch</a></td>
  </tr>
<% } %>
</table>
</body></html>
