<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); } %>
<% List result = (List) request.getAttribute("result");
   if (result == null) result = new ArrayList();
   Collections.sort(result, new Comparator() { public int compare(Object a, Object b) { return h(((Map) a).get("id")).compareTo(h(((Map) b).get("id"))); } });
   String ctx = request.getContextPath(); %>
<html><head><title>Report templates</title></head>
<body>
<h2>Catalogues and templates</h2>
<p><a href="<%= ctx %>/report/reportCenter/Main.do">Catalogues</a></p>
<ul>
<% for (Object o : result) { Map row = (Map) o; String id = (String) row.get("id"); String url = (String) row.get("url"); %>
  <li style="margin-left:<%= id == null ? 0 : (id.length() / 4 - 1) * 2 %>em"><%= h(row.get("name")) %> <%= h(row.get("code")) %>
<% if (!"0".equals(h(row.get("type"))) && url != null && url.startsWith("/")) { %> <a href="<%= ctx + h(url) %>">Preview</a><% } %></li>
<% } %>
</ul>
</body></html>
