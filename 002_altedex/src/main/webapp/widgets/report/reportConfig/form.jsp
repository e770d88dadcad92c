<%@ page contentType="text/html; charset=UTF-8" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); } %>
<% boolean edit = request.getParameter("id") != null && request.getParameter("id").length() > 0; %>
<html><head><title>Function template</title></head>
<body>
<h2><%= edit ? "Edit" : "Add" %> function template</h2>
<form method="post" action="<%= request.getContextPath() %>/report/reportConfig/Configuration.do">
  <input type="hidden" name="operant" value="<%= edit ? "update" : "insert" %>"/>
  <input type="hidden" name="id" value="<%= h(request.getParameter("id")) %>"/>
  <input type="hidden" name="status" value="1"/>
  <p>Function code <input type="text" name="function_code" value="<%= h(request.getParameter("function_code")) %>"/></p>
  <p>Function name <input type="text" name="function_name" value="<%= h(request.getParameter("function_name")) %>"/></p>
  <p>Template code <input type="text" name="template_code" value="<%= h(request.getParameter("template_code")) %>"/></p>
  <p>Enabled <select name="flag">
    <option value="1">yes</option>
    <option value="0" <%= "0".equals(request.getParameter("flag")) ? "selected" : "" %>>no</option>
  </select></p>
  <input type="submit" value="Save"/>
  <a href="<%= request.getContextPath() %>/report/reportConfig/Configuration.do">Back</a>
</form>
</body></html>
