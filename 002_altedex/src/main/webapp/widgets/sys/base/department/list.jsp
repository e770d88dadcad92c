<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/sys/base/common.jspf" %>
<%@ taglib uri="/WEB-INF/tld/pageMaker.tld" prefix="pm" %>
<%-- Departments, one page (the action pages them); FLAG '1' = enabled, '0' = disabled or imported and not yet enabled --%>
<% List result = (List) request.getAttribute("result"); %>
<html><head><title>Departments</title></head>
<body>
<h2>Departments</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<form method="post" action="<%= ctx %>/sys/base/department/Department_query.do">
  Code <input type="text" name="queryBranchCode" value="<%= h(request.getParameter("queryBranchCode")) %>"/>
  Name <input type="text" name="queryBranchName" value="<%= h(request.getParameter("queryBranchName")) %>"/>
  Agency name <input type="text" name="queryAgencyname" value="<%= h(request.getParameter("queryAgencyname")) %>"/>
  <input type="submit" value="Query"/>
</form>
<p><a href="<%= ctx %>/widgets/sys/base/department/form.jsp">Add department</a>
   <a href="<%= ctx %>/widgets/sys/base/import.jsp?action=/sys/base/department/Department_importDepartment.do">Import from Excel</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Agency</th><th>Code</th><th>Name</th><th>Type</th><th>Description</th><th>Enabled</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o;
     boolean enabled = "1".equals(row.get("flag"));
     StringBuilder edit = new StringBuilder(ctx + "/widgets/sys/base/department/form.jsp?x=");
     for (String k : new String[] { "id", "agency_id", "branch_code", "branch_name", "branch_type", "belong_center", "bewrite" })
         edit.append('&').append(k).append('=').append(u(row.get(k))); %>
  <tr class="department">
    <td class="agencyname"><%= h(row.get("agencyname")) %></td>
    <td class="branch_code"><%= h(row.get("branch_code")) %></td>
    <td class="branch_name"><%= h(row.get("branch_name")) %></td>
    <td><%= h(row.get("branch_type")) %></td>
    <td><%= h(row.get("bewrite")) %></td>
    <td class="flag"><%= h(row.get("flag")) %></td>
    <td>
      <a href="<%= edit %>">Edit</a>
      <form method="post" action="<%= ctx %>/sys/base/department/Department_run.do" style="display:inline">
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="hidden" name="flag" value="<%= h(row.get("flag")) %>"/>
        <input type="hidden" name="tempFlag" value="<%= enabled ? "0" : "1" %>"/>
        <input type="hidden" name="modifierId" value="<%= h(row.get("modifierid")) %>"/>
        <input type="submit" value="<%= enabled ? "Disable" : "Enable" %>"/>
      </form>
      <form method="post" action="<%= ctx %>/sys/base/department/Department.do" style="display:inline">
        <input type="hidden" name="operant" value="6"/>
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
