<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ include file="/widgets/sys/menu/util.jspf" %>
<%-- The columns of one custom table (moduleId, funcId): list, add (operant 1), save (2), delete (3) --%>
<% String ctx = request.getContextPath(); String to = ctx + "/page/CustomTableStyle_doSave.do"; int n = 0;
   String moduleId = request.getParameter("moduleId"), funcId = request.getParameter("funcId");
   String[][] cols = { { "columnId", "列名" }, { "displayName", "显示名" }, { "displayWidth", "宽度" }, { "displayEnabled", "显示(1/0)" },
       { "editType", "编辑类型" }, { "dataType", "数据类型(1/2/4)" }, { "readonlyFlag", "只读(1/0)" }, { "nullable", "可空(1/0)" },
       { "dataLength", "长度" }, { "optionType", "选项" }, { "displayStyle", "样式" }, { "inputStyle", "输入样式" }, { "helpButton", "帮助" }, { "locale", "语言" } };
   Map defaults = new java.util.HashMap();
   String[] given = { "displayWidth", "100", "displayEnabled", "1", "editType", "none", "dataType", "1", "readonlyFlag", "0", "nullable", "1" };
   for (int i = 0; i < given.length; i += 2) defaults.put(given[i], given[i + 1]);
   String keys = "<input type=\"hidden\" name=\"moduleId\" value=\"" + h(moduleId) + "\"/><input type=\"hidden\" name=\"funcId\" value=\"" + h(funcId) + "\"/>"; %>
<html><head><title>表格列样式</title></head>
<body>
<h2>表格列样式: <%= h(moduleId) %> / <%= h(funcId) %></h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<p><a href="<%= ctx %>/page/CustomTableType_autoTitle.do?moduleId=<%= u(moduleId) %>&funcId=<%= u(funcId) %>">自动标题</a>
   <a href="<%= ctx %>/page/CustomTableDescription.do">自定义表头</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><% for (String[] c : cols) { %><th><%= c[1] %></th><% } %><th></th></tr>
<% List result = (List) request.getAttribute("result");
   if (result != null) for (Object o : result) { Map row = (Map) o; String f = "r" + (++n); %>
  <tr class="column">
<% for (String[] c : cols) { %>
    <td class="<%= c[0] %>"><input form="<%= f %>" type="text" name="<%= c[0] %>" value="<%= h(row.get(c[0])) %>" size="8"/></td>
<% } %>
    <td><form id="<%= f %>" method="post" action="<%= to %>" style="display:inline"><input type="hidden" name="operant" value="2"/><%= keys %>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/><input type="submit" value="保存"/></form>
      <form method="post" action="<%= to %>" style="display:inline"><input type="hidden" name="operant" value="3"/><%= keys %>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/><input type="submit" value="删除"/></form></td>
  </tr>
<% } %>
  <tr>
<% for (String[] c : cols) { %>
    <td><input form="add" type="text" name="<%= c[0] %>" value="<%= h(defaults.get(c[0])) %>" size="8"/></td>
<% } %>
    <td><form id="add" method="post" action="<%= to %>"><input type="hidden" name="operant" value="1"/><%= keys %><input type="submit" value="新增"/></form></td></tr>
</table>
</body></html>
