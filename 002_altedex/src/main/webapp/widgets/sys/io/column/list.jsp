<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
    static String u(Object v) throws Exception { return v == null ? "" : java.net.URLEncoder.encode(v.toString(), "UTF-8"); }
    static String options(String[][] items, Object value) {
      StringBuilder sb = new StringBuilder();
      for (String[] item : items)
        sb.append("<option value=\"" + item[0] + "\"" + (item[0].equals(value) ? " selected" : "") + ">" + item[1] + "</option>");
      return sb.toString();
    }
    static final String[][] PURPOSES = { { "1", "导入导出" }, { "2", "导入" }, { "3", "导出" } };
    static final String[][] TYPES = { { "1", "字符串" }, { "2", "数字" }, { "3", "日期" } };
    static final String[][] YESNO = { { "0", "否" }, { "1", "是" } };
    static final String[][] SOURCES = { { "EXCEL", "EXCEL" }, { "ID", "ID" }, { "USERID", "USERID" }, { "SYSDATE", "SYSDATE" },
      { "REFERENCE", "REFERENCE" }, { "FIXEDVALUE", "FIXEDVALUE" }, { "JAVA", "JAVA" } }; %>
<% com.altedex.pageMaker.pub.PageDevider.devider(request);
   List result = (List) request.getAttribute("result");
   String ctx = request.getContextPath();
   String tableId = request.getParameter("table_id");
   String edit = request.getParameter("edit");
   Map card = null; %>
<html><head><title>Excel列定义</title></head>
<body>
<h2>Excel列定义</h2>
<p><a href="<%= ctx %>/sys/io/IOTable.do">返回表定义</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>编号</th><th>用途</th><th>类型</th><th>内部名称</th><th>外部名称</th><th>格式</th><th>导入转换</th><th>导出转换</th><th>数据来源</th><th>来源值</th><th>说明</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o;
     if (row.get("id").equals(edit)) card = row; %>
  <tr class="iocolumn">
    <td class="no"><%= h(row.get("no")) %></td>
    <td><%= h(row.get("column_purpose")) %></td>
    <td><%= h(row.get("data_type")) %></td>
    <td class="inner_name"><%= h(row.get("inner_name")) %></td>
    <td class="outer_name"><%= h(row.get("outer_name")) %></td>
    <td><%= h(row.get("format_param")) %></td>
    <td><%= "1".equals(row.get("need_imp_convert")) ? h(row.get("imp_convert")) : "" %></td>
    <td><%= "1".equals(row.get("need_exp_convert")) ? h(row.get("exp_convert")) : "" %></td>
    <td><%= h(row.get("data_from")) %></td>
    <td><%= h(row.get("data_value")) %></td>
    <td><%= h(row.get("column_description")) %></td>
    <td>
      <a href="<%= ctx %>/sys/io/IOTableColumn.do?table_id=<%= u(tableId) %>&edit=<%= u(row.get("id")) %>">修改</a>
      <a href="<%= ctx %>/sys/io/IOTableColumnCheck.do?table_id=<%= u(tableId) %>&column_id=<%= u(row.get("id")) %>">校验</a>
      <form method="post" action="<%= ctx %>/sys/io/IOTableColumn.do" style="display:inline">
        <input type="hidden" name="operant" value="delete"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="hidden" name="table_id" value="<%= h(tableId) %>"/>
        <input type="submit" value="删除"/>
      </form>
    </td>
  </tr>
<% } %>
</table>
<%@ include file="/widgets/sys/io/pager.jspf" %>
<h3><%= card == null ? "新增" : "修改" %></h3>
<form method="post" action="<%= ctx %>/sys/io/IOTableColumn.do">
  <input type="hidden" name="operant" value="<%= card == null ? "insert" : "update" %>"/>
  <input type="hidden" name="id" value="<%= card == null ? "" : h(card.get("id")) %>"/>
  <input type="hidden" name="table_id" value="<%= h(tableId) %>"/>
  <p>编号 <input type="text" name="no" size="3" value="<%= card == null ? "" : h(card.get("no")) %>"/>
     用途 <select name="column_purpose"><%= options(PURPOSES, card == null ? null : card.get("column_purpose")) %></select>
     类型 <select name="data_type"><%= options(TYPES, card == null ? null : card.get("data_type")) %></select>
     格式 <input type="text" name="format_param" value="<%= card == null ? "" : h(card.get("format_param")) %>"/></p>
  <p>内部名称（表列） <input type="text" name="inner_name" value="<%= card == null ? "" : h(card.get("inner_name")) %>"/>
     外部名称（Excel表头） <input type="text" name="outer_name" value="<%= card == null ? "" : h(card.get("outer_name")) %>"/></p>
  <p>数据来源 <select name="data_from"><%= options(SOURCES, card == null ? null : card.get("data_from")) %></select>
     来源值 <input type="text" name="data_value" value="<%= card == null ? "" : h(card.get("data_value")) %>"/></p>
  <p>导入转换 <select name="need_imp_convert"><%= options(YESNO, card == null ? null : card.get("need_imp_convert")) %></select>
     <input type="text" name="imp_convert" value="<%= card == null ? "" : h(card.get("imp_convert")) %>"/>
     导出转换 <select name="need_exp_convert"><%= options(YESNO, card == null ? null : card.get("need_exp_convert")) %></select>
     <input type="text" name="exp_convert" value="<%= card == null ? "" : h(card.get("exp_convert")) %>"/></p>
  <p>说明 <input type="text" name="column_description" size="60" value="<%= card == null ? "" : h(card.get("column_description")) %>"/></p>
  <input type="submit" value="保存"/>
</form>
</body></html>
