<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ taglib uri="/WEB-INF/tld/pageMaker.tld" prefix="pm" %>
<%@ include file="../common.jspf" %>
<% List result = (List) request.getAttribute("result"); %>
<html><head><title>文本消息</title></head>
<body>
<h2>文本消息</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<form method="post" action="<%= ctx %>/sys/message/TextMessage_query.do">
  标题 <input type="text" name="queryMsgTitle" value="<%= h(request.getParameter("queryMsgTitle")) %>"/>
  <select name="queryMsgState"><option value="2">全部</option><option value="0">草稿</option><option value="1">已发送</option></select>
  <input type="submit" value="查询"/>
</form>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>标题</th><th>内容</th><th>状态</th><th>创建时间</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="textMessage">
    <td class="title"><%= h(row.get("TITLE")) %></td>
    <td class="text"><%= h(row.get("TEXT")) %></td>
    <td class="status"><%= "1".equals(row.get("STATUS")) ? "已发送" : "草稿" %></td>
    <td><%= h(row.get("CREATTIME")) %></td>
    <td><a href="<%= ctx %>/sys/message/TextMessage_doSend.do?svalue=2&fl=IN&depSelValue=&ageSelValue=&reSendStatus=<%= "1".equals(row.get("STATUS")) ? "1" : "0" %>&ID=<%= u(row.get("ID")) %>&STATUS=<%= u(row.get("STATUS")) %>&TITLE=<%= u(row.get("TITLE")) %>&TEXT=<%= u(row.get("TEXT")) %>&URL=<%= u(row.get("URL")) %>&strChecked=<%= u(row.get("TYPE") + "," + row.get("TYPE1") + "," + row.get("TYPE2")) %>">发送</a>
      <form method="post" action="<%= ctx %>/sys/message/TextMessage_doDel.do" style="display:inline">
        <input type="hidden" name="ID" value="<%= h(row.get("ID")) %>"/><input type="submit" value="删除"/></form></td>
  </tr>
<% } %>
</table>
<pm:pageMakerStart/>
<pm:pageMaker/>
<pm:pageMakerEnd/>
<p><a href="<%= ctx %>/sys/message/TextMessage_doSend.do?svalue=2&fl=IN&depSelValue=&ageSelValue=&reSendStatus=&ID=&STATUS=0&TITLE=&TEXT=&URL=&strChecked=1,0,0">写消息</a></p>
<h3>存草稿</h3>
<form method="post" action="<%= ctx %>/sys/message/TextMessage_doSave.do">
  <input type="hidden" name="ID" value=""/><input type="hidden" name="STATUS" value="0"/>
  标题 <input type="text" name="TITLE"/> 内容 <input type="text" name="TEXT"/> 链接 <input type="text" name="URL"/>
  类型（TYPE,TYPE1,TYPE2）<input type="text" name="strChecked" value="1,0,0"/>
  <input type="submit" value="保存"/>
</form>
</body></html>
