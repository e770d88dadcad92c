<%@ page contentType="text/html; charset=UTF-8" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); } %>
<% boolean edit = request.getParameter("id") != null && request.getParameter("id").length() > 0; %>
<html><head><title>Job</title></head>
<body>
<h2><%= edit ? "Edit job" : "Register a job" %></h2>
<form method="post" action="<%= request.getContextPath() %>/sys/jobDispatcher/jobManage/JobManage.do">
  <input type="hidden" name="operant" value="<%= edit ? "update" : "insert" %>"/>
  <input type="hidden" name="id" value="<%= h(request.getParameter("id")) %>"/>
  <p>Code <input type="text" name="code" value="<%= h(request.getParameter("code")) %>"/></p>
  <p>Name <input type="text" name="name" value="<%= h(request.getParameter("name")) %>"/></p>
  <p>Parameters (key=value;key2=value2) <input type="text" name="param" size="60" value="<%= h(request.getParameter("param")) %>"/></p>
  <p>Job class <input type="text" name="clazz" size="60" value="<%= h(request.getParameter("clazz")) %>"/></p>
  <input type="submit" value="Save"/>
  <a href="<%= request.getContextPath() %>/sys/jobDispatcher/jobManage/JobManage.do">Back</a>
</form>
</body></html>
