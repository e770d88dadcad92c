<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
    static String u(Object v) throws Exception { return v == null ? "" : java.net.URLEncoder.encode(v.toString(), "UTF-8"); } %>
<% List result = (List) request.getAttribute("result");
   String ctx = request.getContextPath();
   String path = ctx + "/core2/servicesmanage/servicesauth/"; %>
<html><head><title>Authorised services</title></head>
<body>
<h2>Services authorised to the integrated systems</h2>
<p>To change a system's services open "Services" on its row in the <a href="<%= ctx %>/core2/integration/server/Integration.do">registry</a>.</p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>System</th><th>Service code</th><th>Service</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="auth">
    <td class="sys_name"><%= h(row.get("sys_name")) %></td>
    <td class="code"><%= h(row.get("code")) %></td>
    <td><%= h(row.get("services_name")) %></td>
    <td>
      <a href="<%= path %>Servicesauth_listsuitservicesWithThisDuty.do?id=<%= u(row.get("integration_id")) %>">Services of this system</a>
      <form method="post" action="<%= path %>Servicesauth.do" style="display:inline">
        <input type="hidden" name="operant" value="delete"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="submit" value="Delete"/>
      </form>
    </td>
  </tr>
<% } %>
</table>
</body></html>
