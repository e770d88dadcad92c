<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map,com.altedex.core2.ToftContext,com.altedex.core2.dao.database.DbUtils" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
    static String u(Object v) throws Exception { return v == null ? "" : java.net.URLEncoder.encode(v.toString(), "UTF-8"); } %>
<% com.altedex.pageMaker.pub.PageDevider.devider(request);
   List result = (List) request.getAttribute("result");
   String ctx = request.getContextPath();
   String tableId = request.getParameter("table_id");
   String columnId = request.getParameter("column_id");
   String edit = request.getParameter("edit");
   Map card = null;
   List defs = DbUtils.select("select ID, NAME, PARAM_LENGTH, PARAM1_NAME, PARAM2_NAME, PARAM3_NAME, PARAM4_NAME, PARAM5_NAME from SYS_IO_TABLE_COLUMN_CHECK_DEF order by ID",
       ToftContext.getToftContext().getAccountType()); %>
<html><head><title>列校验</title></head>
<body>
<h2>列校验</h2>
<p><a href="<%= ctx %>/sys/io/IOTableColumn.do?table_id=<%= u(tableId) %>">返回列定义</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>编号</th><th>校验类型</th><th>参数1</th><th>参数2</th><th>参数3</th><th>参数4</th><th>参数5</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o;
     if (row.get("id").equals(edit)) card = row; %>
  <tr class="iocheck">
    <td class="no"><%= h(row.get("no")) %></td>
    <td class="check_name"><%= h(row.get("check_name")) %></td>
    <td><%= h(row.get("param1_value")) %></td>
    <td><%= h(row.get("param2_value")) %></td>
    <td><%= h(row.get("param3_value")) %></td>
    <td><%= h(row.get("param4_value")) %></td>
    <td><%= h(row.get("param5_value")) %></td>
    <td>
      <a href="<%= ctx %>/sys/io/IOTableColumnCheck.do?table_id=<%= u(tableId) %>&column_id=<%= u(columnId) %>&edit=<%= u(row.get("id")) %>">修改</a>
      <form method="post" action="<%= ctx %>/sys/io/IOTableColumnCheck.do" style="display:inline">
        <input type="hidden" name="operant" value="delete"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="hidden" name="table_id" value="<%= h(tableId) %>"/>
        <input type="hidden" name="column_id" value="<%= h(columnId) %>"/>
        <input type="submit" value="删除"/>
      </form>
    </td>
  </tr>
<% } %>
</table>
<%@ include file="/widgets/sys/io/pager.jspf" %>
<h3><%= card == null ? "新增" : "修改" %></h3>
<form method="post" action="<%= ctx %>/sys/io/IOTableColumnCheck.do">
  <input type="hidden" name="operant" value="<%= card == null ? "insert" : "update" %>"/>
  <input type="hidden" name="id" value="<%= card == null ? "" : h(card.get("id")) %>"/>
  <input type="hidden" name="table_id" value="<%= h(tableId) %>"/>
  <input type="hidden" name="column_id" value="<%= h(columnId) %>"/>
  <p>编号 <input type="text" name="no" size="3" value="<%= card == null ? "" : h(card.get("no")) %>"/>
     校验类型 <select name="check_id">
<% for (Object o : defs) { Map def = (Map) o;
     StringBuilder params = new StringBuilder();
     for (int i = 1; i <= 5; i++) if (def.get("PARAM" + i + "_NAME") != null) params.append(i == 1 ? "" : "，").append(i).append(":").append(def.get("PARAM" + i + "_NAME")); %>
       <option value="<%= h(def.get("ID")) %>"<%= card != null && def.get("ID").equals(card.get("check_id")) ? " selected" : "" %>><%= h(def.get("NAME")) %><%= params.length() > 0 ? "（" + h(params) + "）" : "" %></option>
<% } %>
     </select></p>
  <p>参数1 <input type="text" name="param1_value" value="<%= card == null ? "" : h(card.get("param1_value")) %>"/>
     参数2 <input type="text" name="param2_value" value="<%= card == null ? "" : h(card.get("param2_value")) %>"/>
     参数3 <input type="text" name="param3_value" value="<%= card == null ? "" : h(card.get("param3_value")) %>"/>
     参数4 <input type="text" name="param4_value" value="<%= card == null ? "" : h(card.get("param4_value")) %>"/>
     参数5 <input type="text" name="param5_value" value="<%= card == null ? "" : h(card.get("param5_value")) %>"/></p>
  <input type="submit" value="保存"/>
</form>
</body></html>
