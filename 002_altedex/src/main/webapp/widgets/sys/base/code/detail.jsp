<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/sys/base/common.jspf" %>
<%-- A code value (SelectDetail, upper-case fields) and its edit form --%>
<% List result = (List) request.getAttribute("result");
   Map row = result == null || result.isEmpty() ? new java.util.HashMap() : (Map) result.get(0); %>
<html><head><title>Business code</title></head>
<body>
<h2>Business code</h2>
<form method="post" action="<%= ctx %>/sys/base/code/CodeInt_SelectDetail.do">
  <input type="hidden" name="operant" value="2"/>
  <input type="hidden" name="id" value="<%= h(request.getParameter("id")) %>"/>
  <input type="hidden" name="referenceid" value="<%= h(row.get("REFERENCEID")) %>"/>
  <p>Code <input type="text" name="CODE" value="<%= h(row.get("CODE")) %>"/></p>
  <p>Name <input type="text" name="LABLENAME" value="<%= h(row.get("LABLENAME")) %>"/></p>
  <p>Description <input type="text" name="DESCRIPTION" value="<%= h(row.get("DESCRIPTION")) %>"/></p>
  <input type="submit" value="Save"/>
  <a href="<%= ctx %>/sys/base/code/CodeInt_findBudget.do?id=<%= u(row.get("REFERENCEID")) %>">Back</a>
</form>
</body></html>
