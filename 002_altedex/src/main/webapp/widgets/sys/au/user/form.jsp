<%@ page contentType="text/html; charset=UTF-8" import="com.altedex.utils.Md5" %>
<% boolean edit = request.getParameter("id") != null && request.getParameter("id").length() > 0; %>
<html><head><title>User</title></head>
<body>
<%@ include file="../util.jspf" %>
<h2><%= edit ? "Edit user" : "Add user" %></h2>
<form method="post" action="<%= ctx %>/sys/au/user/User.do">
  <input type="hidden" name="operant" value="<%= edit ? "2" : "1" %>"/>
  <input type="hidden" name="id" value="<%= h(request.getParameter("id")) %>"/>
<% if (!edit) { %>
  <%-- a new user's password is 123456, as for users imported from the employees --%>
  <input type="hidden" name="password" value="<%= Md5.md5("123456") %>"/>
<% } %>
  <p>Code <input type="text" name="code" value="<%= h(request.getParameter("code")) %>"/></p>
  <p>Name <input type="text" name="name" value="<%= h(request.getParameter("name")) %>"/></p>
  <p>Login name <input type="text" name="loginname" value="<%= h(request.getParameter("loginname")) %>"/></p>
  <p>E-mail <input type="text" name="email" value="<%= h(request.getParameter("email")) %>"/></p>
  <p>Agency ID <input type="text" name="orgid" value="<%= h(request.getParameter("orgid")) %>"/></p>
<% if (!edit) { %><p>The password is 123456.</p><% } %>
  <input type="submit" value="Save"/>
  <a href="<%= ctx %>/sys/au/user/User.do">Back</a>
</form>
<% if (edit) { %>
<h3>USB key</h3>
<form method="post" action="<%= ctx %>/sys/au/user/User_usbkeySet.do">
  <input type="hidden" name="id" value="<%= h(request.getParameter("id")) %>"/>
  <textarea name="usbkey" rows="4" cols="60"><%= h(request.getParameter("usbkey")) %></textarea>
  <input type="submit" value="Save USB key"/>
</form>
<% } %>
</body></html>
