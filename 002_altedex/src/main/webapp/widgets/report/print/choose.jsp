<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); } %>
<%-- Several templates are bound to the function code: each prints with the same parameters. --%>
<% List configs = (List) request.getAttribute("configs");
   List params = (List) request.getAttribute("params"); %>
<html><head><title>Choose a template</title></head>
<body>
<h2>Choose a template</h2>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Code</th><th>Name</th><th></th></tr>
<% for (Object o : configs) { Map template = (Map) o; %>
  <tr class="template">
    <td><%= h(template.get("CODE")) %></td>
    <td><%= h(template.get("NAME")) %></td>
    <td>
      <form method="post" action="<%= request.getContextPath() %>/report/print/FunctionPrint.do">
        <input type="hidden" name="command" value="choose"/>
        <input type="hidden" name="reporturl" value="<%= h(template.get("URL")) %>"/>
<% for (Object p : params) { Map param = (Map) p;
     if ("command".equals(param.get("name")) || "reporturl".equals(param.get("name"))) continue; %>
        <input type="hidden" name="<%= h(param.get("name")) %>" value="<%= h(param.get("value")) %>"/>
<% } %>
        <input type="submit" value="Print"/>
      </form>
    </td>
  </tr>
<% } %>
</table>
</body></html>
