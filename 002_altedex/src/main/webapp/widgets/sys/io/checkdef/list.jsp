<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
    static String u(Object v) throws Exception { return v == null ? "" : java.net.URLEncoder.encode(v.toString(), "UTF-8"); } %>
<% com.altedex.pageMaker.pub.PageDevider.devider(request);
   List result = (List) request.getAttribute("result");
   String ctx = request.getContextPath();
   String edit = request.getParameter("edit");
   Map card = null; %>
<html><head><title>校验类型</title></head>
<body>
<h2>校验类型</h2>
<p><a href="<%= ctx %>/sys/io/IOTable.do">Excel表定义</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>名称</th><th>类型</th><th>实现类</th><th>参数个数</th><th>参数名称</th><th>说明</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o;
     if (row.get("id").equals(edit)) card = row; %>
  <tr class="iocheckdef">
    <td class="name"><%= h(row.get("name")) %></td>
    <td><%= h(row.get("data_type")) %></td>
    <td class="check_class"><%= h(row.get("check_class")) %></td>
    <td><%= h(row.get("param_length")) %></td>
    <td><% for (int i = 1; i <= 5; i++) if (row.get("param" + i + "_name") != null) { %><%= i %>:<%= h(row.get("param" + i + "_name")) %> <% } %></td>
    <td><%= h(row.get("message")) %></td>
    <td>
      <a href="<%= ctx %>/sys/io/IOTableColumnCheckDef.do?edit=<%= u(row.get("id")) %><%= request.getParameter("pageNo") == null ? "" : "&pageNo=" + u(request.getParameter("pageNo")) %>">修改</a>
      <form method="post" action="<%= ctx %>/sys/io/IOTableColumnCheckDef.do" style="display:inline">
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
<form method="post" action="<%= ctx %>/sys/io/IOTableColumnCheckDef.do">
  <input type="hidden" name="operant" value="<%= card == null ? "insert" : "update" %>"/>
  <input type="hidden" name="id" value="<%= card == null ? "" : h(card.get("id")) %>"/>
  <p>名称 <input type="text" name="name" value="<%= card == null ? "" : h(card.get("name")) %>"/>
     类型（1字符串 2数字 3日期） <input type="text" name="data_type" size="2" value="<%= card == null ? "1" : h(card.get("data_type")) %>"/>
     参数个数（0-5） <input type="text" name="param_length" size="2" value="<%= card == null ? "0" : h(card.get("param_length")) %>"/></p>
  <p>实现类 <input type="text" name="check_class" size="60" value="<%= card == null ? "com.altedex.widgets.sys.io.check." : h(card.get("check_class")) %>"/>（完整类名，如com.altedex.widgets.sys.io.check.SpaceCheck）</p>
  <p><% for (int i = 1; i <= 5; i++) { %>参数<%= i %>名称 <input type="text" name="param<%= i %>_name" size="12" value="<%= card == null ? "" : h(card.get("param" + i + "_name")) %>"/> <% } %></p>
  <p>说明 <input type="text" name="message" size="60" value="<%= card == null ? "" : h(card.get("message")) %>"/></p>
  <input type="submit" value="保存"/>
</form>
</body></html>
