<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ include file="../common.jspf" %>
<% List result = request.getAttribute("result") instanceof List ? (List) request.getAttribute("result") : null; %>
<html><head><title>黑板方案</title></head>
<body>
<h2>黑板方案</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>编码</th><th>名称</th><th>启用</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="scheme">
    <form method="post" action="<%= ctx %>/sys/message/SetMessageBlack.do">
    <td><input type="hidden" name="operant" value="2"/><input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
      <input type="text" name="CSS_CODE" value="<%= h(row.get("CSS_CODE")) %>"/></td>
    <td><input type="text" name="NAME" value="<%= h(row.get("NAME")) %>"/></td>
    <td class="isUse"><%= "1".equals(String.valueOf(row.get("IS_USE"))) ? "是" : "否" %></td>
    <td><input type="submit" value="保存"/></form>
      <form method="post" action="<%= ctx %>/sys/message/SetMessageBlack.do" style="display:inline">
        <input type="hidden" name="operant" value="3"/><input type="hidden" name="id" value="<%= h(row.get("id")) %>"/><input type="submit" value="删除"/></form>
      <a href="<%= ctx %>/sys/message/SetMessageBlack_useCss.do?id=<%= u(row.get("id")) %>">启用</a>
      <a href="<%= ctx %>/sys/message/SetMessageBlack_selType.do?id=<%= u(row.get("id")) %>">消息类型</a></td>
  </tr>
<% } %>
</table>
<p><a href="<%= ctx %>/sys/message/SetMessageBlack_cancelUseCSS.do">取消启用</a></p>
<h3>新增</h3>
<form method="post" action="<%= ctx %>/sys/message/SetMessageBlack.do">
  <input type="hidden" name="operant" value="1"/>
  <input type="hidden" name="USER_ID" value="<%= h(me == null ? null : me.getUserId()) %>"/>
  <input type="hidden" name="IS_USE" value="0"/>
  编码 <input type="text" name="CSS_CODE"/> 名称 <input type="text" name="NAME"/>
  <input type="submit" value="新增"/>
</form>
</body></html>
