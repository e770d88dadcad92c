<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/sys/base/common.jspf" %>
<%-- The edit window (openWindow): opt insert or update, result the employee --%>
<% List result = (List) request.getAttribute("result");
   Map row = result == null || result.isEmpty() ? new java.util.HashMap() : (Map) result.get(0);
   boolean edit = "update".equals(request.getAttribute("opt"));
   String[][] fields = { { "employee_code", "Code" }, { "employee_name", "Name" }, { "id_card", "ID card" }, { "enter_name", "Login name" },
       { "start_date", "Start date (yyyy-MM-dd)" }, { "end_date", "End date" }, { "mail", "Mail" }, { "cellphone", "Cellphone" },
       { "officephone", "Office phone" } }; %>
<html><head><title>Employee</title></head>
<body>
<h2><%= edit ? "Edit employee" : "Add employee" %></h2>
<form method="post" action="<%= ctx %>/sys/base/employee/Employee.do">
  <input type="hidden" name="operant" value="<%= edit ? "2" : "1" %>"/>
  <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
<% for (String[] f : fields) { %>
  <p><%= f[1] %> <input type="text" name="<%= f[0] %>" value="<%= h(row.get(f[0])) %>"/></p>
<% } %>
  <p>Logs in <select name="system_user">
    <option value="0">no</option>
    <option value="1"<%= "1".equals(row.get("system_user")) ? " selected" : "" %>>yes</option>
  </select></p>
  <p>Agency <select name="agency_id"><%= options("select ID, NAME from SYS_AGENCY where STATUS='1' order by ORGLEVELCODE", row.get("agency_id")) %></select></p>
  <p>Department <select name="branch_id"><%= options("select t.ID, a.NAME || ' / ' || t.BRANCH_NAME as NAME from SYS_DEPARTMENT t join SYS_AGENCY a on a.ID = t.AGENCY_ID where t.STATUS='1' order by a.NAME, t.BRANCH_CODE", row.get("branch_id")) %></select></p>
  <input type="submit" value="Save"/>
  <a href="<%= ctx %>/sys/base/employee/Employee.do">Back</a>
</form>
</body></html>
