<%@ page contentType="text/html; charset=UTF-8" import="java.util.ResourceBundle" %>
<%@ taglib uri="/WEB-INF/tlds/login.tld" prefix="login" %>
<%-- The one-time password page after ValidationDynamicPasswordAction: pw is the code log-in mailed (now cleared in the
     session user; "0": none was pending). The right code goes on to the main page, a wrong one ends the session. --%>
<% String pw = (String) request.getAttribute("pw");
   if (pw == null || "0".equals(pw) || pw.equals(request.getParameter("dynamicpassword"))) {
       response.sendRedirect(request.getContextPath() + "/login/Welcome.do");
       return;
   } %>
<html><head><login:i18n name="i18n.widgets.login"/>
<% ResourceBundle text = (ResourceBundle) pageContext.getAttribute("i18n_key");
   session.invalidate(); %>
<title><%= text.getString("main.title") %></title></head>
<body>
<p class="msg"><%= text.getString("main.dynamicpassword.wrong") %></p>
<p><a href="<%= request.getContextPath() %>/login.jsp">Login</a></p>
</body></html>
