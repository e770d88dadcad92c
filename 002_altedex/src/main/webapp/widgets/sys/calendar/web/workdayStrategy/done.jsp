<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="../util.jspf" %>
<% String calendarId = String.valueOf(session.getAttribute("calendarIdANDName")).split(";", 2)[0]; %>
<html><head><title>Working-day strategy</title></head>
<body>
<p class="result">Saved: <%= h(request.getAttribute("result")) %></p>
<a href="<%= request.getContextPath() %>/sys/calendar/web/workdayStrategy/WorkdayStrategy.do?calendarId=<%= u(calendarId) %>">Back to the strategies</a>
</body></html>
