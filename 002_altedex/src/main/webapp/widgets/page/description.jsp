<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/sys/menu/util.jspf" %>
<%-- Register a custom table header (a function of a module); its columns are then defined on the column style page --%>
<% String ctx = request.getContextPath(); Object saved = request.getAttribute("result"); %>
<html><head><title>自定义表头</title></head>
<body>
<h2>自定义表头</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<% if (saved != null) { %>
<p class="result">已登记功能 <%= h(saved) %>:
  <a href="<%= ctx %>/page/CustomTableStyle_doQuery.do?moduleId=<%= u(request.getParameter("moduleId")) %>&funcId=<%= u(saved) %>">定义表格列</a></p>
<% } %>
<form method="post" action="<%= ctx %>/page/CustomTableDescription_doSave.do">
  <p>模块 <input type="text" name="moduleId" value="<%= h(request.getParameter("moduleId")) %>"/></p>
  <p>功能编号 <input type="text" name="funcId"/></p>
  <p>功能名称 <input type="text" name="funcName"/></p>
  <input type="submit" value="登记"/>
</form>
<form method="get" action="<%= ctx %>/page/CustomTableStyle_doQuery.do">
  <p>已登记的功能: 模块 <input type="text" name="moduleId"/> 功能编号 <input type="text" name="funcId"/> <input type="submit" value="表格列"/></p>
</form>
</body></html>
