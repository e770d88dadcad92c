<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/sys/base/common.jspf" %>
<%@ taglib uri="/WEB-INF/tld/pageMaker.tld" prefix="pm" %>
<%-- Employees, one page (the action pages them); the ticked ones can move to another department --%>
<% List result = (List) request.getAttribute("result");
   String agencies = "select ID, NAME from SYS_AGENCY where STATUS='1' order by ORGLEVELCODE";
   String departments = "select t.ID, a.NAME || ' / ' || t.BRANCH_NAME as NAME from SYS_DEPARTMENT t join SYS_AGENCY a on a.ID = t.AGENCY_ID where t.STATUS='1' order by a.NAME, t.BRANCH_CODE"; %>
<html><head><title>Employees</title></head>
<body>
<h2>Employees</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<form method="post" action="<%= ctx %>/sys/base/employee/Employee_query.do">
  Agency <select name="agency_id"><%= options(agencies, request.getParameter("agency_id")) %></select>
  Department <select name="branch_id"><%= options(departments, request.getParameter("branch_id")) %></select>
  Employee <select name="employee_id"><%= options("select ID, EMPLOYEE_NAME as NAME from SYS_EMPLOYEE where STATUS='1' order by EMPLOYEE_CODE", request.getParameter("employee_id")) %></select>
  <input type="submit" value="Query"/>
</form>
<p><a href="<%= ctx %>/sys/base/employee/Employee_openWindow.do">Add employee</a>
   <a href="<%= ctx %>/widgets/sys/base/import.jsp?action=/sys/base/employee/Employee_importEmployee.do">Import from Excel</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th></th><th>Code</th><th>Name</th><th>Agency</th><th>Department</th><th>Login name</th><th>Start</th><th>Mail</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="employee">
    <td><input type="checkbox" name="id" value="<%= h(row.get("id")) %>" form="move"/></td>
    <td class="employee_code"><%= h(row.get("employee_code")) %></td>
    <td class="employee_name"><%= h(row.get("employee_name")) %></td>
    <td class="agency_name"><%= h(row.get("agency_name")) %></td>
    <td class="branch_name"><%= h(row.get("branch_name")) %></td>
    <td><%= h(row.get("enter_name")) %></td>
    <td><%= h(row.get("start_date")) %></td>
    <td><%= h(row.get("mail")) %></td>
    <td>
      <a href="<%= ctx %>/sys/base/employee/Employee_openWindow.do?employeeId=<%= u(row.get("id")) %>">Edit</a>
      <form method="post" action="<%= ctx %>/sys/base/employee/Employee_employeeDelete.do" style="display:inline">
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="submit" value="Delete"/>
      </form>
    </td>
  </tr>
<% } %>
</table>
<form id="move" method="post" action="<%= ctx %>/sys/base/employee/Employee_changeDepartment.do">
  <input type="hidden" name="flag" value="1"/>
  <input type="hidden" name="posi" value="employee"/>
  Move the ticked employees to <select name="branch_id"><%= options(departments, null) %></select>
  <input type="submit" value="Move"/>
</form>
<pm:pageMakerStart/>
<pm:pageMaker/>
<pm:pageMakerEnd/>
</body></html>
