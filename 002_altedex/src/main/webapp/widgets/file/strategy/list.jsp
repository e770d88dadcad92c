<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map,com.altedex.pageMaker.pub.PageDevider" %>
<%@ taglib uri="/WEB-INF/tld/pageMaker.tld" prefix="pm" %>
<%@ include file="../util.jspf" %>
<% PageDevider.devider(request);
   List result = (List) request.getAttribute("result");
   String ctx = request.getContextPath();
   String[] times = { "one-off", "daily", "weekly", "monthly", "quarterly", "yearly", "irregular", "event-triggered", "transfer merge" }; %>
<html><head><title>Collection strategies</title></head>
<body>
<h2>Collection strategies</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<form method="post" action="<%= ctx %>/file/strategy/Strategy_query.do">
  Name <input type="text" name="queryTactName" value="<%= h(request.getParameter("queryTactName")) %>"/>
  <input type="submit" value="Search"/> <a href="<%= ctx %>/file/strategy/Strategy.do">All</a>
</form>
<p><a href="<%= ctx %>/widgets/file/strategy/form.jsp">Add strategy</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Name</th><th>Type</th><th>Period</th><th>Month</th><th>Day</th><th>Start</th><th>Max size (KB)</th><th>Notice</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o;
     String time = (String) row.get("tact_time");
     String timeName = time != null && time.matches("[0-8]") ? times[Integer.parseInt(time)] : time; %>
  <tr class="strategy">
    <td class="tact_name"><%= h(row.get("tact_name")) %></td>
    <td><%= h(row.get("tact_type")) %></td>
    <td class="tact_time"><%= h(timeName) %></td>
    <td><%= h(row.get("tact_month")) %></td>
    <td><%= h(row.get("tact_days")) %></td>
    <td><%= d(row.get("start_date")) %></td>
    <td><%= h(row.get("file_length")) %></td>
    <td><%= h(row.get("tact_notice")) %></td>
    <td>
      <a href="<%= ctx %>/widgets/file/strategy/form.jsp?id=<%= u(row.get("id")) %>&tact_name=<%= u(row.get("tact_name")) %>&tact_type=<%= u(row.get("tact_type")) %>&tact_time=<%= u(time) %>&tact_month=<%= u(row.get("tact_month")) %>&tact_days=<%= u(row.get("tact_days")) %>&start_date=<%= u(d(row.get("start_date"))) %>&file_length=<%= u(row.get("file_length")) %>&tact_notice=<%= u(row.get("tact_notice")) %>">Edit</a>
      <form method="post" action="<%= ctx %>/file/strategy/Strategy.do" style="display:inline">
        <input type="hidden" name="operant" value="delete"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="submit" value="Delete"/>
      </form>
    </td>
  </tr>
<% } %>
</table>
<pm:pageMakerStart/>
<pm:pageMaker/>
<pm:pageMakerEnd/>
</body></html>
