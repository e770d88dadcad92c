<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map,java.util.HashMap" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
    static String d(Object v) { return v instanceof java.util.Date ? new java.text.SimpleDateFormat("yyyy-MM-dd").format((java.util.Date) v) : h(v); }
    /** a select of value/label pairs, the row's value chosen */
    static String sel(Map row, String name, String... options) {
        StringBuilder sb = new StringBuilder("<select name=\"" + name + "\">");
        for (int i = 0; i < options.length; i += 2)
            sb.append("<option value=\"").append(options[i]).append(options[i].equals(row.get(name)) ? "\" selected>" : "\">").append(options[i + 1]).append("</option>");
        return sb.append("</select>").toString();
    }
    static String text(Map row, String name, int size) {
        return "<input type=\"text\" name=\"" + name + "\" size=\"" + size + "\" value=\"" + d(row.get(name)) + "\"/>";
    } %>
<% List result = (List) request.getAttribute("result");
   Map row = result != null && result.size() > 0 ? (Map) result.get(0) : new HashMap();
   if (row.get("jobid") == null) row.put("jobid", request.getParameter("jobid"));
   boolean edit = "update".equals(request.getAttribute("opt"));
   String[] no = { "0", "no", "1", "yes" }; %>
<html><head><title>Timer</title></head>
<body>
<h2><%= edit ? "Edit timer" : "Add timer" %></h2>
<form method="post" action="<%= request.getContextPath() %>/sys/jobDispatcher/schedule/TimeConfig.do">
  <input type="hidden" name="operant" value="<%= edit ? "update" : "insert" %>"/>
  <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
  <p>Code <%= text(row, "code", 20) %> Name <%= text(row, "name", 30) %></p>
  <p>Job id <%= text(row, "jobid", 34) %> <%= h(row.get("jobname")) %></p>
  <p>From <%= text(row, "startdate", 10) %> to <%= text(row, "enddate", 10) %> (yyyy-MM-dd)</p>
  <fieldset><legend>Time of day</legend>
    <%= sel(row, "is_time", "0", "at the minutes given", "1", "every n minutes") %>
    Minutes, or minutes and hours (cron fields) <%= text(row, "time_str", 10) %>;
    or from minute <%= text(row, "start_time", 3) %> to <%= text(row, "end_time", 3) %> every <%= text(row, "circle_minute", 3) %> minutes
  </fieldset>
  <fieldset><legend>Days</legend>
    <%= sel(row, "time_style", "3", "every n days", "2", "weekly", "1", "monthly") %>
    <p>Every <%= text(row, "circle_day", 3) %> days; working days of the calendar only <%= sel(row, "is_work", "1", "no", "0", "yes") %>
       calendar id <%= text(row, "calendarid", 34) %></p>
    <p>Weekdays: Mon <%= sel(row, "week_1", no) %> Tue <%= sel(row, "week_2", no) %> Wed <%= sel(row, "week_3", no) %>
       Thu <%= sel(row, "week_4", no) %> Fri <%= sel(row, "week_5", no) %> Sat <%= sel(row, "week_6", no) %> Sun <%= sel(row, "week_7", no) %></p>
    <p>Monthly: year <%= text(row, "circle_year", 6) %> month <%= text(row, "circle_month", 6) %> day of month <%= text(row, "month_day", 6) %>
       (empty: the weekdays above in week <%= text(row, "circle_week", 2) %>, as <%= sel(row, "is_year_week", "1", "#n (n-th weekday of the month)", "0", "$n") %>)</p>
    <p>Last working day of the month <%= sel(row, "include_end", no) %>
       <%= sel(row, "work_change", "0", "last weekday", "1", "calendar: last working day", "2", "calendar: last working day or before") %></p>
  </fieldset>
  <input type="submit" value="Save"/>
  <a href="<%= request.getContextPath() %>/sys/jobDispatcher/schedule/TimeConfig.do">Back</a>
</form>
</body></html>
