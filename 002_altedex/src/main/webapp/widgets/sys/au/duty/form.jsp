<%@ page contentType="text/html; charset=UTF-8" %>
<% boolean edit = request.getParameter("id") != null && request.getParameter("id").length() > 0; %>
<html><head><title>Duty</title></head>
<body>
<%@ include file="../util.jspf" %>
<h2><%= edit ? "Edit duty" : "Add duty" %></h2>
<form method="post" action="<%= ctx %>/sys/au/duty/Duty.do">
  <input type="hidden" name="operant" value="<%= edit ? "2" : "1" %>"/>
  <input type="hidden" name="id" value="<%= h(request.getParameter("id")) %>"/>
  <p>Code <input type="text" name="code" value="<%= h(request.getParameter("code")) %>"/></p>
  <p>Name <input type="text" name="name" value="<%= h(request.getParameter("name")) %>"/></p>
  <input type="submit" value="Save"/>
  <a href="<%= ctx %>/sys/au/duty/Duty.do">Back</a>
</form>
</body></html>
