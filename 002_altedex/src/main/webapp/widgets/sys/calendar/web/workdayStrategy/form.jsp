<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="../util.jspf" %>
<%! /** a select box: options value, label, value, label ...; selected: the parameter, else the first */
    static String select(javax.servlet.http.HttpServletRequest request, String name, String... options) {
        String value = request.getParameter(name);
        StringBuffer sb = new StringBuffer("<select name=\"" + name + "\">");
        for (int i = 0; i < options.length; i += 2)
            sb.append("<option value=\"" + options[i] + "\"" + (options[i].equals(value) ? " selected" : "") + ">" + options[i + 1] + "</option>");
        return sb.append("</select>").toString(); }
    static String text(javax.servlet.http.HttpServletRequest request, String name, String dflt) {
        String value = request.getParameter(name);
        return "<input type=\"text\" name=\"" + name + "\" value=\"" + h(value == null ? dflt : value) + "\"/>"; } %>
<% boolean edit = request.getParameter("id") != null && request.getParameter("id").length() > 0; %>
<html><head><title>Working-day strategy</title></head>
<body>
<h2><%= edit ? "Edit working-day strategy" : "Add working-day strategy" %></h2>
<form method="post" action="<%= request.getContextPath() %>/sys/calendar/web/workdayStrategy/WorkdayStrategy.do">
  <input type="hidden" name="operant" value="<%= edit ? "update" : "insert" %>"/>
  <input type="hidden" name="id" value="<%= h(request.getParameter("id")) %>"/>
  <input type="hidden" name="calendarId" value="<%= h(request.getParameter("calendarId")) %>"/>
  <p>Code <%= text(request, "code", "") %> Name <%= text(request, "name", "") %></p>
  <p>The days below are <%= select(request, "workdaystatus", "1", "working days", "0", "days off") %>;
     the strategy is <%= select(request, "isout", "1", "a base strategy", "0", "an exception to the base") %></p>
  <p>Each field: * for any, or a comma list (every-few: periods counted from the valid-from date)</p>
  <p>Year <%= text(request, "year", "*") %> every few <%= select(request, "every_few_year", "0", "no", "1", "yes") %></p>
  <p>Month (1-12) <%= text(request, "month", "*") %> every few <%= select(request, "every_few_month", "0", "no", "1", "yes") %></p>
  <p>Week <%= text(request, "week", "*") %> of the <%= select(request, "week_type", "4", "month", "3", "year") %>
     every few <%= select(request, "every_few_week", "0", "no", "1", "yes") %></p>
  <p>Day <%= text(request, "day", "*") %> of the <%= select(request, "day_type", "7", "week (1 = Sunday ... 7 = Saturday)", "5", "month", "6", "year") %>
     every few <%= select(request, "every_few_day", "0", "no", "1", "yes") %></p>
  <p>Valid from (yyyy-MM-dd, empty = always) <%= text(request, "startdate", "") %> to <%= text(request, "enddate", "") %></p>
  <input type="submit" value="Save"/>
  <a href="<%= request.getContextPath() %>/sys/calendar/web/workdayStrategy/WorkdayStrategy.do?calendarId=<%= u(request.getParameter("calendarId")) %>">Back</a>
</form>
</body></html>
