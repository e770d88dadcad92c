<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
    static String u(Object v) throws Exception { return v == null ? "" : java.net.URLEncoder.encode(v.toString(), "UTF-8"); } %>
<% List result = (List) request.getAttribute("result");
   String ctx = request.getContextPath(); %>
<html><head><title>Leave requests</title></head>
<body>
<h2>Leave requests</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Number</th><th>Reason</th><th>Submitted by</th><th>Status</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="leave">
    <td class="record"><%= h(row.get("ID")) %></td>
    <td><%= h(row.get("MEMO")) %></td>
    <td><%= h(row.get("SUBMITTER")) %></td>
    <td class="status"><%= h(row.get("STATUS")) %></td>
    <td>
<% if (row.get("PROCESS_ID") != null) { %>
      <a href="<%= ctx %>/bpm/approval/action/Task_history.do?processInstanceId=<%= u(row.get("PROCESS_ID")) %>">History</a>
<% } if ("refused".equals(row.get("STATUS"))) { %>
      <form method="post" action="<%= ctx %>/bpm/example/Leave_resubmit.do" style="display:inline">
        <input type="hidden" name="businessRecordId" value="<%= h(row.get("ID")) %>"/>
        <input type="submit" value="Resubmit"/>
      </form>
<% } %>
    </td>
  </tr>
<% } %>
</table>
<h3>New leave request</h3>
<form method="post" action="<%= ctx %>/bpm/example/Leave_submit.do">
  Number <input type="text" name="businessRecordId"/>
  Reason <input type="text" name="memo" size="40"/>
  <input type="submit" value="Submit"/>
</form>
</body></html>
