<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ include file="../util.jspf" %>
<% List result = (List) request.getAttribute("result");
   String ctx = request.getContextPath();
   String[] calendar = String.valueOf(session.getAttribute("calendarIdANDName")).split(";", 2); %>
<html><head><title>Working-day strategies</title></head>
<body>
<h2>Working-day strategies of <span class="calendarName"><%= h(calendar.length > 1 ? calendar[1] : "") %></span></h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<p><a href="<%= ctx %>/widgets/sys/calendar/web/workdayStrategy/form.jsp?calendarId=<%= u(calendar[0]) %>">Add strategy</a>
   <a href="<%= ctx %>/sys/calendar/web/calendar/Calendar_queryCalendarMonth.do?calendarId=<%= u(calendar[0]) %>">Month view</a>
   <a href="<%= ctx %>/sys/calendar/web/calendar/Calendar.do">Calendars</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Code</th><th>Name</th><th>Lists</th><th>Kind</th><th>Year</th><th>Month</th><th>Week (type)</th><th>Day (type)</th><th>Valid</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="strategy">
    <td class="code"><%= h(row.get("code")) %></td>
    <td class="name"><%= h(row.get("name")) %></td>
    <td><%= "1".equals(row.get("workdaystatus")) ? "working days" : "days off" %></td>
    <td><%= "1".equals(row.get("isout")) ? "base" : "exception" %></td>
    <td><%= h(row.get("year")) %></td>
    <td><%= h(row.get("month")) %></td>
    <td><%= h(row.get("week")) %> (<%= h(row.get("week_type")) %>)</td>
    <td class="day"><%= h(row.get("day")) %> (<%= h(row.get("day_type")) %>)</td>
    <td><%= h(row.get("startdate")) %> - <%= h(row.get("enddate")) %></td>
    <td>
      <a href="<%= ctx %>/widgets/sys/calendar/web/workdayStrategy/form.jsp?<%= h(q(row)) %>">Edit</a>
      <a href="<%= ctx %>/sys/calendar/web/workSchedule/WorkSchedule.do?dayId=<%= u(row.get("id")) %>">Time slots</a>
      <form method="post" action="<%= ctx %>/sys/calendar/web/workdayStrategy/WorkdayStrategy.do" style="display:inline">
        <input type="hidden" name="operant" value="6"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="hidden" name="status" value="0"/>
        <input type="submit" value="Delete"/>
      </form>
    </td>
  </tr>
<% } %>
</table>
</body></html>
