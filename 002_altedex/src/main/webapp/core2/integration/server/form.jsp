<%@ page contentType="text/html; charset=UTF-8" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); } %>
<% boolean edit = request.getParameter("id") != null && request.getParameter("id").length() > 0;
   String ctx = request.getContextPath(); %>
<html><head><title>Integrated system</title></head>
<body>
<h2><%= edit ? "Edit integrated system" : "Register an integrated system" %></h2>
<form method="post" action="<%= ctx %>/core2/integration/server/Integration.do">
  <input type="hidden" name="operant" value="<%= edit ? "update" : "insert" %>"/>
  <input type="hidden" name="id" value="<%= h(request.getParameter("id")) %>"/>
  <p>Name <input type="text" name="sysName" value="<%= h(request.getParameter("sysName")) %>"/></p>
  <p>Address (e.g. http://localhost:8080) <input type="text" name="sysAddress" size="60" value="<%= h(request.getParameter("sysAddress")) %>"/></p>
  <p>Database URL <input type="text" name="dbUrl" size="100" value="<%= h(request.getParameter("dbUrl")) %>"/></p>
  <p>Database user <input type="text" name="dbUsername" value="<%= h(request.getParameter("dbUsername")) %>"/></p>
  <p>Database password <input type="password" name="dbPassword" value="<%= h(request.getParameter("dbPassword")) %>"/></p>
  <input type="submit" value="Save"/>
  <input type="submit" value="Test the connection" formaction="<%= ctx %>/core2/integration/server/Integration_testDatabase.do"/>
  <a href="<%= ctx %>/core2/integration/server/Integration.do">Back</a>
</form>
</body></html>
