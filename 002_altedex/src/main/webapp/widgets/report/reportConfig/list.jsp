<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
    static String u(Object v) throws Exception { return v == null ? "" : java.net.URLEncoder.encode(v.toString(), "UTF-8"); } %>
<% List result = (List) request.getAttribute("result");
   String ctx = request.getContextPath(); %>
<html><head><title>Function templates</title></head>
<body>
<h2>Function codes and their print templates</h2>
<form method="get" action="<%= ctx %>/report/reportConfig/Configuration.do">
  Function code <input type="text" name="fun_code" value="<%= h(request.getParameter("fun_code")) %>"/>
  Name <input type="text" name="fun_name" value="<%= h(request.getParameter("fun_name")) %>"/>
  <input type="submit" value="Search"/>
</form>
<p><a href="<%= ctx %>/widgets/report/reportConfig/form.jsp">Add</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Function code</th><th>Function name</th><th>Template code</th><th>Enabled</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="config">
    <td class="function_code"><%= h(row.get("function_code")) %></td>
    <td><%= h(row.get("function_name")) %></td>
    <td class="template_code"><%= h(row.get("template_code")) %></td>
    <td><%= "1".equals(row.get("flag")) ? "yes" : "no" %></td>
    <td>
      <a href="<%= ctx %>/widgets/report/reportConfig/form.jsp?id=<%= u(row.get("id")) %>&function_code=<%= u(row.get("function_code")) %>&function_name=<%= u(row.get("function_name")) %>&template_code=<%= u(row.get("template_code")) %>&flag=<%= u(row.get("flag")) %>">Edit</a>
      <form method="post" action="<%= ctx %>/report/reportConfig/Configuration.do" style="display:inline">
        <input type="hidden" name="operant" value="delete"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="submit" value="Delete"/>
      </form>
    </td>
  </tr>
<% } %>
</table>
</body></html>
