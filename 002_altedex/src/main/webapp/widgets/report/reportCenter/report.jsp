<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
    static String u(Object v) throws Exception { return v == null ? "" : java.net.URLEncoder.encode(v.toString(), "UTF-8"); } %>
<% List result = (List) request.getAttribute("result");
   Map row = result != null && result.size() > 0 ? (Map) result.get(0) : new HashMap();
   boolean edit = "update".equals(request.getAttribute("opt"));
   Object parent = edit ? row.get("parent") : request.getAttribute("parent");
   Object level = edit ? row.get("level") : request.getAttribute("level");
   String preview = "/report/reportCenter/Main_preview.do?raq=";
   String ctx = request.getContextPath(); %>
<html><head><title>Report template</title></head>
<body>
<h2><%= edit ? "Edit template" : "Upload template" %></h2>
<form method="post" enctype="multipart/form-data"
      action="<%= ctx %>/report/reportCenter/<%= edit ? "Report_update" : "Report_insert" %>.do?parent=<%= u(parent) %>">
  <input type="hidden" name="operant" value="<%= edit ? "update" : "insert" %>"/>
  <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
  <input type="hidden" name="parent" value="<%= h(parent) %>"/>
  <input type="hidden" name="level" value="<%= h(level) %>"/>
  <p>Catalogue: <%= h(parent) %>; kind <input type="text" name="menutype" readonly="readonly" value="<%= h(request.getAttribute("menutype")) %>"/></p>
  <p>Code <input type="text" name="code" value="<%= h(row.get("code")) %>"/></p>
  <p>Name <input type="text" name="name" value="<%= h(row.get("name")) %>"/></p>
  <p>Type <select name="type">
    <option value="4">4</option>
    <option value="32" <%= "32".equals(h(row.get("type"))) ? "selected" : "" %>>32</option>
  </select></p>
  <p>Template file (.raq) <input type="file" name="file"
     onchange="this.form.url.value = '<%= preview %>' + this.value.replace(/^.*[\\\/]/, '')"/></p>
  <p>Address <input type="text" name="url" size="60" value="<%= h(edit ? row.get("url") : preview) %>"/></p>
  <p>Order <input type="text" name="orderNo" value="<%= h(row.get("orderNo")) %>"/></p>
  <p>Description <input type="text" name="desc" value="<%= h(row.get("desc")) %>"/></p>
  <input type="submit" value="Save"/>
  <a href="<%= ctx %>/report/reportCenter/Main_doQuery.do?parent=<%= u(parent) %>">Back</a>
</form>
</body></html>
