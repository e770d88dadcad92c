<%@ page contentType="text/html; charset=UTF-8" import="java.util.List" %>
<%@ taglib uri="/WEB-INF/tlds/login.tld" prefix="login" %>
<% String savedUser = "";
   Cookie[] cookies = request.getCookies();
   if (cookies != null) for (Cookie c : cookies) if ("userId".equals(c.getName())) savedUser = c.getValue(); %>
<html><head><title>Login</title></head>
<body>
<h2>Login</h2>
<p class="msg"><%= request.getAttribute("msg") == null ? "" : request.getAttribute("msg") %><login:loginMsg/></p>
<form method="post" action="<%= request.getContextPath() %>/login.do">
  <input type="hidden" name="loginDate" value="<login:dateString/>"/>
  <input type="hidden" name="isChange" value="1"/>
  <p>User <input type="text" name="userId" value="<%= savedUser.replace("\"", "&quot;").replace("<", "&lt;") %>"/></p>
  <p>Password <input type="password" name="password"/></p>
  <p>Account <select name="accountSet">
<% List accounts = (List) application.getAttribute("accounts");
   if (accounts != null) for (Object account : accounts) { %>
    <option value="<%= account %>"><%= account %></option>
<% } %>
  </select></p>
  <p>Language <select name="localeSet"><option value="zh_CN">中文</option><option value="en_US">English</option></select></p>
  <p><label><input type="checkbox" name="keepUser" value="1"<%= savedUser.length() > 0 ? " checked" : "" %>/> Remember user</label></p>
  <input type="submit" value="Login"/>
</form>
</body></html>
