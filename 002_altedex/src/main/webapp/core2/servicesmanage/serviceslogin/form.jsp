<%@ page contentType="text/html; charset=UTF-8" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); } %>
<% boolean edit = request.getParameter("id") != null && request.getParameter("id").length() > 0;
   String ctx = request.getContextPath(); %>
<html><head><title>Service</title></head>
<body>
<h2><%= edit ? "Edit service" : "Register a service" %></h2>
<form method="post" action="<%= ctx %>/core2/servicesmanage/serviceslogin/Serviceslogin.do">
  <input type="hidden" name="operant" value="<%= edit ? "update" : "insert" %>"/>
  <input type="hidden" name="id" value="<%= h(request.getParameter("id")) %>"/>
  <p>Code <input type="text" name="code" value="<%= h(request.getParameter("code")) %>"/></p>
  <p>Name <input type="text" name="services_name" value="<%= h(request.getParameter("services_name")) %>"/></p>
  <p>System (ID, see the registry) <input type="text" name="integration_id" value="<%= h(request.getParameter("integration_id")) %>"/></p>
  <p>Class <input type="text" name="classpath" size="80" value="<%= h(request.getParameter("classpath")) %>"/></p>
  <p>Method <input type="text" name="methodname" value="<%= h(request.getParameter("methodname")) %>"/></p>
  <p>Description <input type="text" name="services_dis" size="80" value="<%= h(request.getParameter("services_dis")) %>"/></p>
  <input type="submit" value="Save"/>
  <input type="submit" value="Test on the system" formaction="<%= ctx %>/core2/servicesmanage/serviceslogin/Serviceslogin_testServices.do"/>
  <a href="<%= ctx %>/core2/servicesmanage/serviceslogin/Serviceslogin.do">Back</a>
</form>
</body></html>
