<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/sys/menu/util.jspf" %>
<%-- Result of a save, delete or enable/disable of the menu screens; the link leads back to the screen's list --%>
<% Object result = request.getAttribute("result");
   String from = (String) request.getAttribute("javax.servlet.forward.servlet_path");
   String back = from == null ? "/login/Welcome.do" : from.replaceFirst("_\\w+\\.do$", ".do");
   String text = "isSet".equals(result) ? "已启用" : "noSet".equals(result) ? "已停用" : String.valueOf(result == null ? "" : result).replaceFirst("^1\\|", ""); %>
<html><head><title>Done</title></head>
<body>
<p class="result">完成: <%= h(text) %></p>
<a href="<%= request.getContextPath() + back %>">返回</a>
</body></html>
