<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/file/util.jspf" %>
<% String busId = request.getParameter("busId"); %>
<html><head><title>Add attachment</title></head>
<body>
<h2>Add an attachment</h2>
<form method="post" enctype="multipart/form-data" action="<%= request.getContextPath() %>/appendageServlet?flag=add">
  <input type="hidden" name="busId" value="<%= h(busId) %>"/>
  <input type="hidden" name="billId" value="<%= h(request.getParameter("billId")) %>"/>
  <input type="hidden" name="appageType" value="<%= h(request.getParameter("appageType") == null ? "0" : request.getParameter("appageType")) %>"/>
  <input type="hidden" name="path" value="<%= h(busId) %>"/>
  <p>Title <input type="text" name="description" value=""/></p>
  <p>Remark <input type="text" name="remark" value=""/></p>
  <p>File <input type="file" name="file"/></p>
  <input type="submit" value="Save"/>
</form>
</body></html>
