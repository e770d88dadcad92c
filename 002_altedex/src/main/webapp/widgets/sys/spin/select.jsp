<%@ page contentType="text/html; charset=UTF-8" import="com.altedex.core2.UserInfo" %>
<%@ include file="/widgets/sys/menu/util.jspf" %>
<%-- The user's skin: the saved one (result) and the one this session uses (TOFT_SPIN_USER, set at log-in and by a change) --%>
<% UserInfo user = (UserInfo) session.getAttribute("Toft_SessionKey_UserData"); %>
<html><head><title>皮肤切换</title></head>
<body>
<h2>皮肤切换</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<p>已保存的皮肤: <span class="spin"><%= h(request.getAttribute("result")) %></span></p>
<p>本次会话的皮肤: <span class="sessionSpin"><%= h(session.getAttribute("TOFT_SPIN_USER")) %></span></p>
<form method="post" action="<%= request.getContextPath() %>/sys/spin/SpinChange.do">
  <input type="hidden" name="operant" value="update"/>
  <input type="hidden" name="id" value="<%= h(user == null ? null : user.getUserId()) %>"/>
  皮肤 <input type="text" name="spinName" value="<%= h(request.getAttribute("result")) %>"/>
  <input type="submit" value="切换"/>
</form>
</body></html>
