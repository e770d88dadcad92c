<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<html><head><title>Duties</title></head>
<body>
<%@ include file="../util.jspf" %>
<h2>Duties</h2>
<% List result = (List) request.getAttribute("result"); %>
<p><a href="<%= ctx %>/widgets/sys/au/duty/form.jsp">Add duty</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>ID</th><th>Code</th><th>Name</th><th>Enabled</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; boolean on = "1".equals(row.get("flag")); String id = u(row.get("id")); %>
  <tr class="duty">
    <td class="id"><%= h(row.get("id")) %></td>
    <td class="code"><%= h(row.get("code")) %></td>
    <td class="name"><%= h(row.get("name")) %></td>
    <td class="flag"><%= on ? "yes" : "no" %></td>
    <td>
      <a href="<%= ctx %>/widgets/sys/au/duty/form.jsp?id=<%= id %>&code=<%= u(row.get("code")) %>&name=<%= u(row.get("name")) %>">Edit</a>
      <a href="<%= ctx %>/sys/au/duty/Duty_createTree.do?id=<%= id %>">Menus</a>
      <a href="<%= ctx %>/sys/au/duty/Duty_listAgencyWithThisDuty.do?id=<%= id %>">Agencies</a>
      <a href="<%= ctx %>/sys/au/duty/Duty_dutyDataType.do?id=<%= id %>">Data groups</a>
      <form method="post" action="<%= ctx %>/sys/au/duty/Duty_dutyRun.do" style="display:inline">
        <input type="hidden" name="operant" value="2"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="hidden" name="flag" value="<%= on ? "0" : "1" %>"/>
        <input type="hidden" name="modifierid" value="<%= h(row.get("modifierid")) %>"/>
        <input type="submit" value="<%= on ? "Disable" : "Enable" %>"/>
      </form>
      <form method="post" action="<%= ctx %>/sys/au/duty/Duty.do" style="display:inline">
        <input type="hidden" name="operant" value="3"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="submit" value="Delete"/>
      </form>
    </td>
  </tr>
<% } %>
</table>
</body></html>
