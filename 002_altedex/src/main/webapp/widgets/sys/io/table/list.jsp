<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
    static String u(Object v) throws Exception { return v == null ? "" : java.net.URLEncoder.encode(v.toString(), "UTF-8"); } %>
<% List result = (List) request.getAttribute("result");
   String ctx = request.getContextPath();
   String edit = request.getParameter("edit");
   Map card = null; %>
<html><head><title>Excel表定义</title></head>
<body>
<h2>Excel表定义</h2>
<p><a href="<%= ctx %>/sys/io/IOTableColumnCheckDef.do">校验类型</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>代码</th><th>名称</th><th>数据库表</th><th>起始列</th><th>标题行</th><th>表头行</th><th>数据行</th><th>导出条件</th><th>导出排序</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o;
     if (row.get("id").equals(edit)) card = row; %>
  <tr class="iotable">
    <td class="code"><%= h(row.get("code")) %></td>
    <td class="name"><%= h(row.get("name")) %></td>
    <td><%= h(row.get("db_table_name")) %></td>
    <td><%= h(row.get("column_index")) %></td>
    <td><%= h(row.get("title_row_index")) %></td>
    <td><%= h(row.get("head_row_index")) %></td>
    <td><%= h(row.get("data_row_index")) %></td>
    <td><%= h(row.get("sql_where")) %></td>
    <td><%= h(row.get("sql_order")) %></td>
    <td>
      <a href="<%= ctx %>/sys/io/IOTable.do?edit=<%= u(row.get("id")) %>&pageNo=<%= u(request.getParameter("pageNo")) %>">修改</a>
      <a href="<%= ctx %>/sys/io/IOTableColumn.do?table_id=<%= u(row.get("id")) %>">列定义</a>
      <a href="<%= ctx %>/sys/IO.do?code=<%= u(row.get("code")) %>">导入导出</a>
      <form method="post" action="<%= ctx %>/sys/io/IOTable.do" style="display:inline">
        <input type="hidden" name="operant" value="delete"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="submit" value="删除"/>
      </form>
    </td>
  </tr>
<% } %>
</table>
<%@ include file="/widgets/sys/io/pager.jspf" %>
<h3><%= card == null ? "新增" : "修改" %></h3>
<form method="post" action="<%= ctx %>/sys/io/IOTable.do">
  <input type="hidden" name="operant" value="<%= card == null ? "insert" : "update" %>"/>
  <input type="hidden" name="id" value="<%= card == null ? "" : h(card.get("id")) %>"/>
  <p>代码 <input type="text" name="code" value="<%= card == null ? "" : h(card.get("code")) %>"/>
     名称 <input type="text" name="name" value="<%= card == null ? "" : h(card.get("name")) %>"/>
     数据库表 <input type="text" name="db_table_name" value="<%= card == null ? "" : h(card.get("db_table_name")) %>"/></p>
  <p>起始列 <input type="text" name="column_index" size="3" value="<%= card == null ? "1" : h(card.get("column_index")) %>"/>
     标题行 <input type="text" name="title_row_index" size="3" value="<%= card == null ? "1" : h(card.get("title_row_index")) %>"/>
     表头行 <input type="text" name="head_row_index" size="3" value="<%= card == null ? "2" : h(card.get("head_row_index")) %>"/>
     数据行 <input type="text" name="data_row_index" size="3" value="<%= card == null ? "3" : h(card.get("data_row_index")) %>"/></p>
  <p>导出条件 <input type="text" name="sql_where" size="40" value="<%= card == null ? "" : h(card.get("sql_where")) %>"/>
     导出排序 <input type="text" name="sql_order" value="<%= card == null ? "" : h(card.get("sql_order")) %>"/></p>
  <input type="submit" value="保存"/>
</form>
</body></html>
