<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ taglib uri="/WEB-INF/tld/pageMaker.tld" prefix="pm" %>
<html><head><title>Security log</title></head>
<body>
<%@ include file="../au/util.jspf" %>
<h2>Security log</h2>
<% List result = (List) request.getAttribute("result"); %>
<form method="get" action="<%= ctx %>/sys/security/SecurityLog.do">
  Business name <input type="text" name="businessname" value="<%= h(request.getParameter("businessname")) %>"/>
  Business code <input type="text" name="businesscode" value="<%= h(request.getParameter("businesscode")) %>"/>
  <input type="submit" value="Search"/>
</form>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Code</th><th>Name</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="log">
    <td class="code"><%= h(row.get("code")) %></td>
    <td class="name"><%= h(row.get("name")) %></td>
    <td><form method="post" action="<%= ctx %>/sys/security/SecurityLog.do" style="display:inline">
        <input type="hidden" name="operant" value="delete"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="submit" value="Delete"/>
      </form></td>
  </tr>
<% } %>
</table>
<pm:pageMakerStart/>
<pm:pageMaker/>
<pm:pageMakerEnd/>
<h3>Add entry</h3>
<form method="post" action="<%= ctx %>/sys/security/SecurityLog.do">
  <input type="hidden" name="operant" value="insert"/>
  Business code <input type="text" name="code"/>
  Business name <input type="text" name="name"/>
  <input type="submit" value="Add"/>
</form>
</body></html>
