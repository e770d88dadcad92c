<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="../util.jspf" %>
<% boolean edit = request.getParameter("id") != null && request.getParameter("id").length() > 0;
   String ctx = request.getContextPath();
   String[] times = { "one-off", "daily", "weekly", "monthly", "quarterly", "yearly", "irregular", "event-triggered", "transfer merge" }; %>
<html><head><title>Collection strategy</title></head>
<body>
<h2><%= edit ? "Edit strategy" : "Add strategy" %></h2>
<form method="post" action="<%= ctx %>/file/strategy/Strategy.do">
  <input type="hidden" name="operant" value="<%= edit ? "update" : "insert" %>"/>
  <input type="hidden" name="id" value="<%= h(request.getParameter("id")) %>"/>
  <p>Name <input type="text" name="tact_name" value="<%= h(request.getParameter("tact_name")) %>"/></p>
  <p>Type <input type="text" name="tact_type" value="<%= h(request.getParameter("tact_type")) %>"/></p>
  <p>Period <select name="tact_time" id="tact_time">
<% for (int i = 0; i < times.length; i++) { %>    <option value="<%= i %>"><%= times[i] %></option>
<% } %>  </select></p>
  <script>document.getElementById('tact_time').value = '<%= h(request.getParameter("tact_time")).replaceAll("\\W", "") %>' || '0';</script>
  <p>Month (quarterly: 1-3 of the quarter; yearly: 1-12) <input type="text" name="tact_month" value="<%= h(request.getParameter("tact_month")) %>"/></p>
  <p>Day (weekly: 0-6 from Sunday; monthly, quarterly, yearly: day of the month) <input type="text" name="tact_days" value="<%= h(request.getParameter("tact_days")) %>"/></p>
  <p>Start date (yyyy-MM-dd) <input type="text" name="start_date" value="<%= h(request.getParameter("start_date")) %>"/></p>
  <p>Max file size (KB) <input type="text" name="file_length" value="<%= h(request.getParameter("file_length")) %>"/></p>
  <p>Notice <input type="text" name="tact_notice" value="<%= h(request.getParameter("tact_notice")) %>"/></p>
  <input type="submit" value="Save"/>
  <a href="<%= ctx %>/file/strategy/Strategy.do">Back</a>
</form>
</body></html>
