<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
    static String u(Object v) throws Exception { return v == null ? "" : java.net.URLEncoder.encode(v.toString(), "UTF-8"); } %>
<% List result = (List) request.getAttribute("result");
   String parent = request.getParameter("parent") == null ? "" : request.getParameter("parent");
   String ctx = request.getContextPath(); %>
<html><head><title>Report templates</title></head>
<body>
<h2>Templates of catalogue <%= h(parent) %></h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<p><a href="<%= ctx %>/report/reportCenter/Report_openReportDetail.do?parent=<%= u(parent) %>&level=<%= parent.length() / 4 + 1 %>">Upload template</a>
 | <a href="<%= ctx %>/report/reportCenter/Main.do">Catalogues</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>ID</th><th>Code</th><th>Name</th><th>Kind</th><th>Type</th><th>Address</th><th>Description</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; String url = (String) row.get("url"); %>
  <tr class="template">
    <td><%= h(row.get("id")) %></td>
    <td class="code"><%= h(row.get("code")) %></td>
    <td class="name"><%= h(row.get("name")) %></td>
    <td><%= "1".equals(row.get("menutype")) ? "report template" : "2".equals(row.get("menutype")) ? "print template" : "" %></td>
    <td><%= h(row.get("type")) %></td>
    <td class="url"><%= h(url) %></td>
    <td><%= h(row.get("desc")) %></td>
    <td>
<% if (url != null && url.startsWith("/")) { %>      <a href="<%= ctx + h(url) %>">Preview</a><% } %>
      <a href="<%= ctx %>/report/reportCenter/Report_openReportDetail.do?id=<%= u(row.get("id")) %>">Edit</a>
      <form method="post" action="<%= ctx %>/report/reportCenter/Report.do" style="display:inline">
        <input type="hidden" name="operant" value="delete"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="hidden" name="url" value="<%= h(url) %>"/>
        <input type="hidden" name="parent" value="<%= h(parent) %>"/>
        <input type="submit" value="Delete"/>
      </form>
    </td>
  </tr>
<% } %>
</table>
</body></html>
