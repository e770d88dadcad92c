<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ include file="../common.jspf" %>
<% List result = (List) request.getAttribute("result"); %>
<html><head><title>提醒的消息类型</title></head>
<body>
<h2>提醒的消息类型</h2>
<form method="post" action="<%= ctx %>/sys/message/SetMessageAlart_saveSubTypeAlert.do">
  <input type="hidden" name="typeId" value="<%= h(request.getParameter("id")) %>"/>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>消息类型</th><th>显示</th><th>顺序</th><th>图片</th><th>有消息时的图片</th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; boolean on = "1".equals(row.get("STATUS")); %>
  <tr class="type">
    <td class="name"><input type="hidden" name="id" value="<%= h(row.get("DYNAMIC_MESSAGE_ID")) %>"/><%= h(row.get("NAME")) %></td>
    <td><select name="isChecked"><option value="N">否</option><option value="Y"<%= on ? " selected" : "" %>>是</option></select></td>
    <td><input type="text" name="is_order" size="4" value="<%= h(row.get("IS_ORDER")) %>"/></td>
    <td><input type="text" name="picturePath" value="<%= h(row.get("PNAME")) %>"/></td>
    <td><input type="text" name="pictureHasPath" value="<%= h(row.get("HPNAME")) %>"/></td>
  </tr>
<% } %>
</table>
<input type="submit" value="保存"/>
</form>
<p><a href="<%= ctx %>/sys/message/SetMessageAlart.do">返回</a></p>
</body></html>
