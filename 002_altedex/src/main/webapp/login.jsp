<%@ page contentType="text/html; charset=UTF-8" import="java.util.List" %>
<html><head><title>Login</title></head>
<body>
<h2>Login</h2>
<p class="msg"><%= request.getAttribute("msg") == null ? "" : request.getAttribute("msg") %></p>
<form method="post" action="<%= request.getContextPath() %>/login.do">
  <p>User <input type="text" name="userId"/></p>
  <p>Password <input type="password" name="password"/></p>
  <p>Account <select name="accountSet">
<% List accounts = (List) application.getAttribute("accounts");
   if (accounts != null) for (Object account : accounts) { %>
    <option value="<%= account %>"><%= account %></option>
<% } %>
  </select></p>
  <p>Language <select name="localeSet"><option value="zh_CN">中文</option><option value="en_US">English</option></select></p>
  <input type="submit" value="Login"/>
</form>
</body></html>
