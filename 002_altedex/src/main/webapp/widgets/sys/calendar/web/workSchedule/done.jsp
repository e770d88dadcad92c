<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="../util.jspf" %>
<% String dayId = String.valueOf(session.getAttribute("dayIdANDName")).split(";", 2)[0]; %>
<html><head><title>Work time slot</title></head>
<body>
<p class="result">Saved: <%= h(request.getAttribute("result")) %></p>
<a href="<%= request.getContextPath() %>/sys/calendar/web/workSchedule/WorkSchedule.do?dayId=<%= u(dayId) %>">Back to the time slots</a>
</body></html>
