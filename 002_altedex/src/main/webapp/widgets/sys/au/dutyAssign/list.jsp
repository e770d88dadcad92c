<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ taglib uri="/WEB-INF/tld/pageMaker.tld" prefix="pm" %>
<html><head><title>Duty assignment</title></head>
<body>
<%@ include file="../util.jspf" %>
<h2>Duty assignment</h2>
<% List result = (List) request.getAttribute("result"); %>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>User</th><th>Duty in agency</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="assign">
    <td class="user"><%= h(row.get("userid")) %> <%= h(row.get("username")) %></td>
    <td class="duty"><%= h(row.get("agency_duty_id")) %> <%= h(row.get("dutyname")) %></td>
    <td><form method="post" action="<%= ctx %>/sys/au/dutyAssign/DutyAssign.do" style="display:inline">
        <input type="hidden" name="operant" value="3"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="submit" value="Delete"/>
      </form></td>
  </tr>
<% } %>
</table>
<pm:pageMakerStart/>
<pm:pageMaker/>
<pm:pageMakerEnd/>
<h3>Assign</h3>
<form method="post" action="<%= ctx %>/sys/au/dutyAssign/DutyAssign.do">
  <input type="hidden" name="operant" value="1"/>
  User ID <input type="text" name="userid"/>
  Duty-in-agency ID <input type="text" name="agency_duty_id"/>
  <input type="submit" value="Assign"/>
</form>
</body></html>
