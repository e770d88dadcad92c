<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ include file="../util.jspf" %>
<% List result = (List) request.getAttribute("result");
   String ctx = request.getContextPath();
   String[] day = String.valueOf(session.getAttribute("dayIdANDName")).split(";", 2);
   String calendarId = String.valueOf(session.getAttribute("calendarIdANDName")).split(";", 2)[0]; %>
<html><head><title>Work time slots</title></head>
<body>
<h2>Work time slots of <span class="strategyName"><%= h(day.length > 1 ? day[1] : "") %></span></h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<p><a href="<%= ctx %>/widgets/sys/calendar/web/workSchedule/form.jsp?dayId=<%= u(day[0]) %>">Add time slot</a>
   <a href="<%= ctx %>/sys/calendar/web/workdayStrategy/WorkdayStrategy.do?calendarId=<%= u(calendarId) %>">Strategies</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>From (minute of day)</th><th>To (minute of day)</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="slot">
    <td class="startdate"><%= h(row.get("startdate")) %></td>
    <td class="enddate"><%= h(row.get("enddate")) %></td>
    <td>
      <a href="<%= ctx %>/widgets/sys/calendar/web/workSchedule/form.jsp?<%= h(q(row)) %>">Edit</a>
      <form method="post" action="<%= ctx %>/sys/calendar/web/workSchedule/WorkSchedule.do" style="display:inline">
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
