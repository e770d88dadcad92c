<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ include file="../util.jspf" %>
<% List result = (List) request.getAttribute("result");
   String ctx = request.getContextPath(); %>
<html><head><title>Calendars</title></head>
<body>
<h2>Calendars</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<p><a href="<%= ctx %>/widgets/sys/calendar/web/calendar/form.jsp">Add calendar</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Code</th><th>Name</th><th>Start</th><th>End</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="calendar">
    <td class="code"><%= h(row.get("code")) %></td>
    <td class="name"><%= h(row.get("name")) %></td>
    <td class="startdate"><%= h(row.get("startdate")) %></td>
    <td class="enddate"><%= h(row.get("enddate")) %></td>
    <td>
      <a href="<%= ctx %>/widgets/sys/calendar/web/calendar/form.jsp?<%= h(q(row)) %>">Edit</a>
      <a href="<%= ctx %>/sys/calendar/web/workdayStrategy/WorkdayStrategy.do?calendarId=<%= u(row.get("id")) %>">Strategies</a>
      <a href="<%= ctx %>/sys/calendar/web/calendar/Calendar_queryCalendarMonth.do?calendarId=<%= u(row.get("id")) %>">Month view</a>
      <form method="post" action="<%= ctx %>/sys/calendar/web/calendar/Calendar.do" style="display:inline">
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
