<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%! static String h(Object v) {
      if (v instanceof java.util.Date) v = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((java.util.Date) v);
      return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
    static String u(Object v) throws Exception { return v == null ? "" : java.net.URLEncoder.encode(v.toString(), "UTF-8"); } %>
<% List result = (List) request.getAttribute("result");
   String ctx = request.getContextPath();
   String query = "user=" + u(request.getParameter("user")) + "&sdate=" + u(request.getAttribute("sdate")) + "&edate=" + u(request.getAttribute("edate"));
   String edit = request.getParameter("edit");
   Map card = null; %>
<html><head><title>业务日志</title></head>
<body>
<h2>业务日志</h2>
<form method="get" action="<%= ctx %>/sys/log/allLog/Log.do">
  用户 <input type="text" name="user" value="<%= h(request.getParameter("user")) %>"/>
  从 <input type="text" name="sdate" size="10" value="<%= h(request.getAttribute("sdate")) %>"/>
  到 <input type="text" name="edate" size="10" value="<%= h(request.getAttribute("edate")) %>"/>
  <input type="submit" value="查询"/>
</form>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>用户</th><th>时间</th><th>机构</th><th>客户端地址</th><th>业务类型</th><th>内容</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o;
     if (row.get("id").equals(edit)) card = row; %>
  <tr class="log">
    <td class="username"><%= h(row.get("username")) %></td>
    <td class="modtime"><%= h(row.get("modtime")) %></td>
    <td><%= h(row.get("agencyid")) %></td>
    <td><%= h(row.get("clientaddress")) %></td>
    <td><%= h(row.get("businesstype")) %></td>
    <td class="message"><%= h(row.get("message")) %></td>
    <td>
      <a href="<%= ctx %>/sys/log/allLog/Log.do?<%= query %>&edit=<%= u(row.get("id")) %>">修改</a>
      <form method="post" action="<%= ctx %>/sys/log/allLog/Log.do" style="display:inline">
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
<form method="post" action="<%= ctx %>/sys/log/allLog/Log.do">
  <input type="hidden" name="operant" value="<%= card == null ? "insert" : "update" %>"/>
  <input type="hidden" name="id" value="<%= card == null ? "" : h(card.get("id")) %>"/>
  <p>用户 <input type="text" name="username" value="<%= card == null ? "" : h(card.get("username")) %>"/>
     时间（yyyy-MM-dd HH:mm:ss） <input type="text" name="modtime" value="<%= card == null ? "" : h(card.get("modtime")) %>"/>
     机构 <input type="text" name="agencyid" value="<%= card == null ? "" : h(card.get("agencyid")) %>"/></p>
  <p>客户端地址 <input type="text" name="clientaddress" value="<%= card == null ? "" : h(card.get("clientaddress")) %>"/>
     业务类型 <input type="text" name="businesstype" value="<%= card == null ? "" : h(card.get("businesstype")) %>"/></p>
  <p>内容 <input type="text" name="message" size="60" value="<%= card == null ? "" : h(card.get("message")) %>"/></p>
  <input type="submit" value="保存"/>
</form>
<%@ include file="forms.jspf" %>
</body></html>
