<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
    static String u(Object v) throws Exception { return v == null ? "" : java.net.URLEncoder.encode(v.toString(), "UTF-8"); } %>
<% List result = (List) request.getAttribute("result");
   String ctx = request.getContextPath();
   String path = ctx + "/core2/servicesmanage/serviceslogin/"; %>
<html><head><title>Services</title></head>
<body>
<h2>Services of the integrated systems</h2>
<form method="post" action="<%= path %>Serviceslogin_query.do">
  Code <input type="text" name="queryServicesloginCode" value="<%= h(request.getParameter("queryServicesloginCode")) %>"/>
  Name <input type="text" name="queryServicesloginServices_name" value="<%= h(request.getParameter("queryServicesloginServices_name")) %>"/>
  <input type="submit" value="Query"/>
</form>
<p><a href="<%= path %>form.jsp">Register a service</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Code</th><th>Name</th><th>System</th><th>Class</th><th>Method</th><th>Description</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="service" id="<%= h(row.get("id")) %>">
    <td class="code"><%= h(row.get("code")) %></td>
    <td class="services_name"><%= h(row.get("services_name")) %></td>
    <td><%= h(row.get("sys_name")) %></td>
    <td><%= h(row.get("classpath")) %></td>
    <td><%= h(row.get("methodname")) %></td>
    <td><%= h(row.get("services_dis")) %></td>
    <td>
      <a href="<%= path %>form.jsp?id=<%= u(row.get("id")) %>&code=<%= u(row.get("code")) %>&services_name=<%= u(row.get("services_name")) %>&integration_id=<%= u(row.get("integration_id")) %>&classpath=<%= u(row.get("classpath")) %>&methodname=<%= u(row.get("methodname")) %>&services_dis=<%= u(row.get("services_dis")) %>">Edit</a>
      <form method="post" action="<%= path %>Serviceslogin_testServices.do" style="display:inline">
        <input type="hidden" name="integration_id" value="<%= h(row.get("integration_id")) %>"/>
        <input type="hidden" name="classpath" value="<%= h(row.get("classpath")) %>"/>
        <input type="hidden" name="methodname" value="<%= h(row.get("methodname")) %>"/>
        <input type="submit" value="Test"/>
      </form>
      <form method="post" action="<%= path %>Serviceslogin.do" style="display:inline">
        <input type="hidden" name="operant" value="delete"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="submit" value="Delete"/>
      </form>
    </td>
  </tr>
<% } %>
</table>
<p><a href="<%= path %>Serviceslogin.do?pageNo=<%= request.getParameter("pageNo") == null ? 2 : Integer.parseInt(request.getParameter("pageNo")) + 1 %>">Next page</a></p>
</body></html>
