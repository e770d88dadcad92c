<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Calendar,com.altedex.widgets.sys.calendar.core.ToftDate" %>
<%@ taglib uri="/WEB-INF/tld/calendar.tld" prefix="cal" %>
<%@ include file="../util.jspf" %>
<% List result = (List) request.getAttribute("result");
   String ctx = request.getContextPath();
   String calendarId = request.getParameter("calendarId");
   Calendar month = Calendar.getInstance();
   month.setTime(((ToftDate) result.get(0)).getDate());
   String shown = new java.text.SimpleDateFormat("yyyy-MM").format(month.getTime());
   String link = ctx + "/sys/calendar/web/calendar/Calendar_queryCalendarMonth.do?calendarId=" + u(calendarId) + "&date=";
   month.add(Calendar.MONTH, -1);
   String prev = new java.text.SimpleDateFormat("yyyy-MM").format(month.getTime());
   month.add(Calendar.MONTH, 2);
   String next = new java.text.SimpleDateFormat("yyyy-MM").format(month.getTime()); %>
<html><head><title>Month view</title></head>
<body>
<h2>Month view <%= h(shown) %></h2>
<form method="get" action="<%= ctx %>/sys/calendar/web/calendar/Calendar_queryCalendarMonth.do">
  <input type="hidden" name="calendarId" value="<%= h(calendarId) %>"/>
  Month (yyyy-MM) <input type="text" name="date" value="<%= h(shown) %>"/> <input type="submit" value="Show"/>
  <a href="<%= link + prev %>">&lt;&lt;</a> <a href="<%= link + next %>">&gt;&gt;</a>
  <a href="<%= ctx %>/sys/calendar/web/calendar/Calendar.do">Calendars</a>
</form>
<cal:calendar calendarId="<%= calendarId %>" toftCalendarDate="<%= ((ToftDate) result.get(0)).getDate() %>"/>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Date</th><th>Day</th><th>Exception</th><th>Working minutes</th></tr>
<% for (Object o : result) { ToftDate day = (ToftDate) o; %>
  <tr class="day"><td class="date"><%= d(day.getDate()) %></td><td class="kind"><%= day.isWorkingDay() ? "working" : "non-working" %></td><td class="odd"><%= day.isOdd() ? "yes" : "" %></td><td class="minutes"><%= day.getWorkMinutes() %></td></tr>
<% } %>
</table>
</body></html>
