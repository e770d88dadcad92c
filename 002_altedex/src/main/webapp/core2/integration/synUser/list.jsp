<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
    static String u(Object v) throws Exception { return v == null ? "" : java.net.URLEncoder.encode(v.toString(), "UTF-8"); } %>
<% List result = (List) request.getAttribute("result");
   String ctx = request.getContextPath();
   String path = ctx + "/core2/integration/synUser/SynUser.do"; %>
<html><head><title>Synchronise users</title></head>
<body>
<h2>Synchronise users with a subsystem</h2>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>System</th><th>Address</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; String id = u(row.get("id")); %>
  <tr class="system" id="<%= h(row.get("id")) %>">
    <td><%= h(row.get("sysName")) %></td>
    <td><%= h(row.get("sysAddress")) %></td>
    <td>
      <a href="<%= path %>?tempoperant=ulu&sysid=<%= id %>">Upload local users to it</a>
      <a href="<%= path %>?tempoperant=dlu&sysid=<%= id %>">Download its users</a>
    </td>
  </tr>
<% } %>
</table>
<h2>This system as a subsystem: with the centre</h2>
<p>
  <a href="<%= path %>?tempoperant=culu">Upload local users to the centre</a>
  <a href="<%= path %>?tempoperant=cdlu">Download the centre's users</a>
  <a href="<%= ctx %>/core2/integration/synUser/SynUser_synUser.do">Push all local users</a>
</p>
</body></html>
