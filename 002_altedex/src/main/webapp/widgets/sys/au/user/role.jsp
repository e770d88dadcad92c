<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ taglib uri="/WEB-INF/tld/pageMaker.tld" prefix="pm" %>
<html><head><title>User roles</title></head>
<body>
<%@ include file="../util.jspf" %>
<h2>Duties in agencies held by user <%= h(request.getParameter("id")) %></h2>
<% List result = (List) request.getAttribute("result"); %>
<form method="post" action="<%= ctx %>/sys/au/user/User_doJobSave.do">
  <input type="hidden" name="userId" value="<%= h(request.getParameter("id")) %>"/>
  <table border="1" cellspacing="0" cellpadding="3">
    <tr><th>Agency and duty</th><th>Held</th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; boolean held = "checked".equals(row.get("ISPUR")); %>
    <tr class="role">
      <td class="name"><%= h(row.get("NAME")) %></td>
      <td><input type="hidden" name="id" value="<%= h(row.get("ID")) %>"/>
        <select name="isChecked"><option value="Y"<%= held ? " selected" : "" %>>yes</option><option value="N"<%= held ? "" : " selected" %>>no</option></select></td>
    </tr>
<% } %>
  </table>
  <input type="submit" value="Save"/>
  <a href="<%= ctx %>/sys/au/user/User.do">Back</a>
</form>
<pm:pageMakerStart/>
<pm:pageMaker/>
<pm:pageMakerEnd/>
</body></html>
