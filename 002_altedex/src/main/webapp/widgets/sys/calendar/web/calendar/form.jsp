<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="../util.jspf" %>
<% boolean edit = request.getParameter("id") != null && request.getParameter("id").length() > 0; %>
<html><head><title>Calendar</title></head>
<body>
<h2><%= edit ? "Edit calendar" : "Add calendar" %></h2>
<form method="post" action="<%= request.getContextPath() %>/sys/calendar/web/calendar/Calendar.do">
  <input type="hidden" name="operant" value="<%= edit ? "update" : "insert" %>"/>
  <input type="hidden" name="id" value="<%= h(request.getParameter("id")) %>"/>
  <p>Code <input type="text" name="code" value="<%= h(request.getParameter("code")) %>"/></p>
  <p>Name <input type="text" name="name" value="<%= h(request.getParameter("name")) %>"/></p>
  <p>Valid from (yyyy-MM-dd) <input type="text" name="startdate" value="<%= h(request.getParameter("startdate")) %>"/></p>
  <p>Valid to (yyyy-MM-dd) <input type="text" name="enddate" value="<%= h(request.getParameter("enddate")) %>"/></p>
  <input type="submit" value="Save"/>
  <a href="<%= request.getContextPath() %>/sys/calendar/web/calendar/Calendar.do">Back</a>
</form>
</body></html>
