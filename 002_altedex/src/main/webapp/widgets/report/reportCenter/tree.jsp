<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
    static String u(Object v) throws Exception { return v == null ? "" : java.net.URLEncoder.encode(v.toString(), "UTF-8"); } %>
<% List result = (List) request.getAttribute("result");
   if (result == null) result = new ArrayList();
   Collections.sort(result, new Comparator() { public int compare(Object a, Object b) { return h(((Map) a).get("id")).compareTo(h(((Map) b).get("id"))); } });
   String ctx = request.getContextPath(); %>
<html><head><title>Report catalogues</title></head>
<body>
<h2>Report catalogues</h2>
<p><a href="<%= ctx %>/report/reportCenter/Main_openCatalogDetail.do?level=1">Add catalogue</a>
 | <a href="<%= ctx %>/report/reportCenter/Main_previewTree.do">All templates</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>ID</th><th>Name</th><th>Code</th><th>Kind</th><th>Order</th><th>Description</th><th></th></tr>
<% for (Object o : result) { Map row = (Map) o; String id = (String) row.get("id"); %>
  <tr class="catalog">
    <td><%= h(id) %></td>
    <td class="name"><% for (int i = 4; id != null && i < id.length(); i += 4) { %>&nbsp;&nbsp;<% } %><a href="<%= ctx %>/report/reportCenter/Main_doQuery.do?parent=<%= u(id) %>"><%= h(row.get("name")) %></a></td>
    <td><%= h(row.get("code")) %></td>
    <td><%= "1".equals(row.get("menutype")) ? "report templates" : "2".equals(row.get("menutype")) ? "print templates" : "" %></td>
    <td><%= h(row.get("orderNo")) %></td>
    <td><%= h(row.get("desc")) %></td>
    <td>
      <a href="<%= ctx %>/report/reportCenter/Main_openCatalogDetail.do?id=<%= u(id) %>">Edit</a>
      <a href="<%= ctx %>/report/reportCenter/Main_openCatalogDetail.do?parent=<%= u(id) %>&level=<%= id == null ? 1 : id.length() / 4 + 1 %>">Add child</a>
      <a href="<%= ctx %>/report/reportCenter/Main_doQuery.do?parent=<%= u(id) %>">Templates</a>
      <form method="post" action="<%= ctx %>/report/reportCenter/Main.do" style="display:inline">
        <input type="hidden" name="operant" value="delete"/>
        <input type="hidden" name="id" value="<%= h(id) %>"/>
        <input type="submit" value="Delete"/>
      </form>
    </td>
  </tr>
<% } %>
</table>
</body></html>
