<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ include file="../common.jspf" %>
<% List result = request.getAttribute("result") instanceof List ? (List) request.getAttribute("result") : null; %>
<html><head><title>动态消息</title></head>
<body>
<h2>动态消息</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<p>SQL中可用 {userId} {unitId} {loginName}；标题、内容、链接模板中用 {列名}；链接模板中的 # 保存为 &amp;。</p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>编号</th><th>名称</th><th>SQL</th><th>提供类编号</th><th>标题模板</th><th>内容模板</th><th>链接模板</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="dynamicMessage">
    <form method="post" action="<%= ctx %>/sys/message/DynamicMessage.do">
    <td class="id"><input type="hidden" name="operant" value="2"/><input type="hidden" name="id" value="<%= h(row.get("id")) %>"/><%= h(row.get("id")) %></td>
    <td><input type="text" name="name" value="<%= h(row.get("name")) %>"/></td>
    <td><input type="text" name="sql" value="<%= h(row.get("sql")) %>"/></td>
    <td><input type="text" name="providerClassId" value="<%= h(row.get("providerClassId")) %>"/></td>
    <td><input type="text" name="titleModel" value="<%= h(row.get("titleModel")) %>"/></td>
    <td><input type="text" name="textModel" value="<%= h(row.get("textModel")) %>"/></td>
    <td><input type="text" name="urlModel" value="<%= h(row.get("urlModel")) %>"/></td>
    <td><input type="submit" value="保存"/></form>
      <form method="post" action="<%= ctx %>/sys/message/DynamicMessage.do" style="display:inline">
        <input type="hidden" name="operant" value="3"/><input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="submit" value="删除"/></form>
      <a href="<%= ctx %>/sys/message/DynamicMessage_checkDynamicMessageDel.do?id=<%= u(row.get("id")) %>">引用</a>
      <a href="<%= ctx %>/sys/message/StatusMessage_statusMessageView.do?dynamicMessageId=<%= u(row.get("id")) %>">内容</a></td>
  </tr>
<% } %>
</table>
<h3>新增</h3>
<form method="post" action="<%= ctx %>/sys/message/DynamicMessage.do">
  <input type="hidden" name="operant" value="1"/>
  <p>编号 <input type="text" name="id"/> 名称 <input type="text" name="name"/> 提供类编号 <input type="text" name="providerClassId" value="SQL"/></p>
  <p>SQL <input type="text" name="sql" size="80"/></p>
  <p>标题模板 <input type="text" name="titleModel"/> 内容模板 <input type="text" name="textModel"/> 链接模板 <input type="text" name="urlModel"/></p>
  <input type="submit" value="新增"/>
</form>
</body></html>
