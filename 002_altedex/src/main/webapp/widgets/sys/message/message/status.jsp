<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ include file="../common.jspf" %>
<% List result = (List) request.getAttribute("result"); %>
<html><head><title>消息状态</title></head>
<body>
<ul>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <li class="status"><a href="<%= h(row.get("URL")) %>"><%= h(row.get("TITLE")) %></a> <%= h(row.get("TEXT")) %></li>
<% } %>
</ul>
</body></html>
