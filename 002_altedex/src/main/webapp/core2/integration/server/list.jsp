<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
    static String u(Object v) throws Exception { return v == null ? "" : java.net.URLEncoder.encode(v.toString(), "UTF-8"); } %>
<% List result = (List) request.getAttribute("result");
   String ctx = request.getContextPath(); %>
<html><head><title>Integrated systems</title></head>
<body>
<h2>Integrated systems</h2>
<p><a href="<%= ctx %>/core2/integration/server/form.jsp">Register a system</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>ID</th><th>Name</th><th>Address</th><th>Database URL</th><th>Database user</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; String id = u(row.get("id")); %>
  <tr class="system" id="<%= h(row.get("id")) %>">
    <td><%= h(row.get("id")) %></td>
    <td class="sysName"><%= h(row.get("sysName")) %></td>
    <td class="sysAddress"><%= h(row.get("sysAddress")) %></td>
    <td class="dbUrl"><%= h(row.get("dbUrl")) %></td>
    <td class="dbUsername"><%= h(row.get("dbUsername")) %></td>
    <td>
      <a href="<%= ctx %>/core2/integration/server/form.jsp?id=<%= id %>&sysName=<%= u(row.get("sysName")) %>&sysAddress=<%= u(row.get("sysAddress")) %>&dbUrl=<%= u(row.get("dbUrl")) %>&dbUsername=<%= u(row.get("dbUsername")) %>&dbPassword=<%= u(row.get("dbPassword")) %>">Edit</a>
      <a href="<%= ctx %>/core2/integration/change/ChangeSystem.do?sysid=<%= id %>">Switch to</a>
      <a href="<%= ctx %>/core2/integration/onLineUser/UserOnLine.do?sysid=<%= id %>">Online users</a>
      <a href="<%= ctx %>/core2/integration/synUser/SynUser.do?sysid=<%= id %>">Synchronise users</a>
      <a href="<%= ctx %>/core2/servicesmanage/servicesauth/Servicesauth_listsuitservicesWithThisDuty.do?id=<%= id %>">Services</a>
      <form method="post" action="<%= ctx %>/core2/integration/server/Integration.do" style="display:inline">
        <input type="hidden" name="operant" value="delete"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="submit" value="Delete"/>
      </form>
    </td>
  </tr>
<% } %>
</table>
<p><a href="<%= ctx %>/core2/integration/systemInfo/systemInfo.do">Monitor the systems</a></p>
</body></html>
