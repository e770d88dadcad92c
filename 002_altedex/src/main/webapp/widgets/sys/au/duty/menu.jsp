<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<html><head><title>Duty menus</title></head>
<body>
<%@ include file="../util.jspf" %>
<h2>Menus of duty <%= h(request.getParameter("id")) %></h2>
<% List result = (List) request.getAttribute("result"); %>
<form method="post" action="<%= ctx %>/sys/au/duty/Duty_insertMenu.do">
  <input type="hidden" name="dutyId" value="<%= h(request.getParameter("id")) %>"/>
  <ul>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
    <li class="menu"><label><input type="checkbox" name="isPur" value="<%= h(row.get("ID")) %>"<%= "checked".equals(row.get("FLAG")) ? " checked" : "" %>/>
      <%= h(row.get("ID")) %> <%= h(row.get("DIR_NAME")) %></label></li>
<% } %>
  </ul>
  <input type="submit" value="Save"/>
  <a href="<%= ctx %>/sys/au/duty/Duty.do">Back</a>
</form>
</body></html>
