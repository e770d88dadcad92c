<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/sys/base/common.jspf" %>
<%-- A system code value (SysCodeAdd) and its edit form --%>
<% List result = (List) request.getAttribute("result");
   Map row = result == null || result.isEmpty() ? new java.util.HashMap() : (Map) result.get(0); %>
<html><head><title>System code</title></head>
<body>
<h2>System code</h2>
<form method="post" action="<%= ctx %>/sys/base/systemCode/SCodeInt_SysCodeAdd.do">
  <input type="hidden" name="operant" value="2"/>
  <input type="hidden" name="id" value="<%= h(request.getParameter("id")) %>"/>
  <input type="hidden" name="referenceid" value="<%= h(request.getParameter("referenceid")) %>"/>
  <p>Code <input type="text" name="code" value="<%= h(row.get("CODE")) %>"/></p>
  <p>Name <input type="text" name="lablename" value="<%= h(row.get("LABLENAME")) %>"/></p>
  <p>Description <input type="text" name="description" value="<%= h(row.get("DESCRIPTION")) %>"/></p>
  <input type="submit" value="Save"/>
  <a href="<%= ctx %>/sys/base/systemCode/SCodeInt_findBudget.do?id=<%= u(request.getParameter("referenceid")) %>">Back</a>
</form>
</body></html>
