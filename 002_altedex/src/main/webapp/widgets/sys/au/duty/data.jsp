<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<html><head><title>Duty data groups</title></head>
<body>
<%@ include file="../util.jspf" %>
<h2>Data-permission groups of duty <%= h(request.getParameter("id")) %></h2>
<% List result = (List) request.getAttribute("result"); %>
<form method="post" action="<%= ctx %>/sys/au/duty/Duty_doSaveData.do">
  <input type="hidden" name="id" value="<%= h(request.getParameter("id")) %>"/>
<% if (result != null) for (Object o : result) { Map type = (Map) o; %>
  <h3 class="type"><%= h(type.get("name")) %></h3>
  <ul>
<%   for (Object g : (List) type.get("list")) { Map group = (Map) g; %>
    <li class="group"><label><input type="checkbox" name="group" value="<%= h(group.get("GROUP_ID")) %>"<%= "checked".equals(group.get("FLAG")) ? " checked" : "" %>/>
      <%= h(group.get("GROUP_NAME")) %></label></li>
<%   } %>
  </ul>
<% } %>
  <input type="submit" value="Save"/>
  <a href="<%= ctx %>/sys/au/duty/Duty.do">Back</a>
</form>
</body></html>
