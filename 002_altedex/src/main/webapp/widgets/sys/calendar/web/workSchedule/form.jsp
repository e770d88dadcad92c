<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="../util.jspf" %>
<% boolean edit = request.getParameter("id") != null && request.getParameter("id").length() > 0; %>
<html><head><title>Work time slot</title></head>
<body>
<h2><%= edit ? "Edit work time slot" : "Add work time slot" %></h2>
<form method="post" action="<%= request.getContextPath() %>/sys/calendar/web/workSchedule/WorkSchedule.do">
  <input type="hidden" name="operant" value="<%= edit ? "update" : "insert" %>"/>
  <input type="hidden" name="id" value="<%= h(request.getParameter("id")) %>"/>
  <input type="hidden" name="dayId" value="<%= h(request.getParameter("dayId")) %>"/>
  <p>From (minute of day, 540 = 09:00) <input type="text" name="startdate" value="<%= h(request.getParameter("startdate")) %>"/></p>
  <p>To (minute of day, 720 = 12:00) <input type="text" name="enddate" value="<%= h(request.getParameter("enddate")) %>"/></p>
  <input type="submit" value="Save"/>
  <a href="<%= request.getContextPath() %>/sys/calendar/web/workSchedule/WorkSchedule.do?dayId=<%= u(request.getParameter("dayId")) %>">Back</a>
</form>
</body></html>
