<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); } %>
<% List result = (List) request.getAttribute("result");
   Map row = result != null && result.size() > 0 ? (Map) result.get(0) : new HashMap();
   boolean edit = "update".equals(request.getAttribute("opt"));
   Object parent = edit ? row.get("parent") : request.getAttribute("parent");
   Object level = edit ? row.get("level") : request.getAttribute("level");
   String ctx = request.getContextPath(); %>
<html><head><title>Report catalogue</title></head>
<body>
<h2><%= edit ? "Edit catalogue" : "Add catalogue" %></h2>
<form method="post" action="<%= ctx %>/report/reportCenter/Main.do">
  <input type="hidden" name="operant" value="<%= edit ? "update" : "insert" %>"/>
  <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
  <input type="hidden" name="parent" value="<%= h(parent) %>"/>
  <input type="hidden" name="level" value="<%= h(level) %>"/>
  <input type="hidden" name="type" value="0"/>
  <p>Parent: <%= h(parent) %></p>
  <p>Name <input type="text" name="name" value="<%= h(row.get("name")) %>"/></p>
  <p>Code <input type="text" name="code" value="<%= h(row.get("code")) %>"/></p>
  <p>Holds <select name="menutype">
    <option value="1">report templates</option>
    <option value="2" <%= "2".equals(row.get("menutype")) ? "selected" : "" %>>print templates</option>
  </select></p>
  <p>Order <input type="text" name="orderNo" value="<%= h(row.get("orderNo")) %>"/></p>
  <p>Description <input type="text" name="desc" value="<%= h(row.get("desc")) %>"/></p>
  <input type="submit" value="Save"/>
  <a href="<%= ctx %>/report/reportCenter/Main.do">Back</a>
</form>
</body></html>
