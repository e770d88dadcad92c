<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ taglib uri="/WEB-INF/tld/pageMaker.tld" prefix="pm" %>
<%@ include file="/widgets/sys/message/common.jspf" %>
<% List result = request.getAttribute("result") instanceof List ? (List) request.getAttribute("result") : null; %>
<html><head><title>消息模板</title></head>
<body>
<h2>消息模板</h2>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>名称</th><th>编码</th><th>标题</th><th>内容</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="row">
    <form method="post" action="<%= ctx %>/sys/workflow/message/web/MessageTemplate.do">
    <input type="hidden" name="operant" value="2"/><input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
    <td><input type="text" name="name" value="<%= h(row.get("name")) %>"/></td>
    <td><input type="text" name="code" value="<%= h(row.get("code")) %>"/></td>
    <td><input type="text" name="title" value="<%= h(row.get("title")) %>"/></td>
    <td><input type="text" name="text" value="<%= h(row.get("text")) %>"/></td>
    <td><input type="submit" value="保存"/></form>
      <form method="post" action="<%= ctx %>/sys/workflow/message/web/MessageTemplate.do" style="display:inline">
        <input type="hidden" name="operant" value="6"/><input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="hidden" name="status" value="0"/><input type="submit" value="删除"/></form></td>
  </tr>
<% } %>
</table>
<pm:pageMakerStart/>
<pm:pageMaker/>
<pm:pageMakerEnd/>
<h3>新增</h3>
<form method="post" action="<%= ctx %>/sys/workflow/message/web/MessageTemplate.do">
  <input type="hidden" name="operant" value="1"/><input type="hidden" name="flag" value="1"/><input type="hidden" name="status" value="1"/>
  名称 <input type="text" name="name"/> 编码 <input type="text" name="code"/> 标题 <input type="text" name="title"/> 内容 <input type="text" name="text"/>
  <input type="submit" value="新增"/>
</form>
</body></html>
