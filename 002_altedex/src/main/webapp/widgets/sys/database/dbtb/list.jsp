<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ taglib uri="/WEB-INF/tld/io.tld" prefix="io" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
    static String u(Object v) throws Exception { return v == null ? "" : java.net.URLEncoder.encode(v.toString(), "UTF-8"); } %>
<% // the registry rows without a column name are the tables
   List all = (List) request.getAttribute("result");
   List tables = new java.util.ArrayList();
   if (all != null) for (Object o : all) if (((Map) o).get("column_name") == null || "".equals(((Map) o).get("column_name"))) tables.add(o);
   request.setAttribute("result", tables);
   com.altedex.pageMaker.pub.PageDevider.devider(request);
   List result = (List) request.getAttribute("result");
   String ctx = request.getContextPath();
   String edit = request.getParameter("edit");
   Map card = null; %>
<html><head><title>数据库表登记</title>
<script>var contextPath = "<%= ctx %>";
if (!window.showModalDialog) window.showModalDialog = function (url) { window.open(url); };</script></head>
<body>
<h2>数据库表登记</h2>
<p><io:importExport code="mddb"/> <a href="<%= ctx %>/sys/IO.do?code=mddb">Excel导入导出</a>
   <a href="<%= ctx %>/sys/database/dbcol/Mddb.do">列登记</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>表名</th><th>说明</th><th></th></tr>
<% for (Object o : result) { Map row = (Map) o;
     if (row.get("id").equals(edit)) card = row; %>
  <tr class="mddb">
    <td class="table_name"><%= h(row.get("table_name")) %></td>
    <td class="table_desc"><%= h(row.get("table_desc")) %></td>
    <td>
      <a href="<%= ctx %>/sys/database/dbtb/Mddb.do?edit=<%= u(row.get("id")) %>">修改</a>
      <form method="post" action="<%= ctx %>/sys/database/dbtb/Mddb.do" style="display:inline">
        <input type="hidden" name="operant" value="delete"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="hidden" name="status" value="0"/>
        <input type="submit" value="删除"/>
      </form>
    </td>
  </tr>
<% } %>
</table>
<%@ include file="/widgets/sys/io/pager.jspf" %>
<h3><%= card == null ? "新增" : "修改" %></h3>
<form method="post" action="<%= ctx %>/sys/database/dbtb/Mddb.do">
  <input type="hidden" name="operant" value="<%= card == null ? "insert" : "update" %>"/>
  <input type="hidden" name="id" value="<%= card == null ? "" : h(card.get("id")) %>"/>
  <p>表名 <input type="text" name="table_name" value="<%= card == null ? "" : h(card.get("table_name")) %>"/>
     说明 <input type="text" name="table_desc" size="40" value="<%= card == null ? "" : h(card.get("table_desc")) %>"/></p>
  <input type="submit" value="保存"/>
</form>
</body></html>
