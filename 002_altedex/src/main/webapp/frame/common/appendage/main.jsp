<%@ page contentType="text/html; charset=UTF-8" import="java.util.Collection,com.altedex.ext2.appendage.AppendageItem" %>
<%@ include file="/widgets/file/util.jspf" %>
<% String ctx = request.getContextPath();
   String busId = request.getParameter("busId"), billId = request.getParameter("billId");
   Collection[] lists = { (Collection) request.getAttribute("result"), (Collection) request.getAttribute("result1") }; %>
<html><head><title>Attachments</title>
<script type="text/javascript">
  function deleteAttachment(url) {
    var xhr = new XMLHttpRequest();
    xhr.open('GET', url, false);
    xhr.send(null);
    if (xhr.responseText.indexOf('success:') != 0) alert(xhr.responseText);
    location.reload();
  }
</script>
</head>
<body>
<h2>Attachments of <%= h(busId) %> <%= h(billId) %></h2>
<% for (int t = 0; t < lists.length; t++) { %>
<h3>Type <%= t %></h3>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>No.</th><th>Title</th><th>File</th><th>Uploaded</th><th>By</th><th>Remark</th><th></th></tr>
<%   if (lists[t] != null) for (Object o : lists[t]) { AppendageItem item = (AppendageItem) o;
       String key = "busId=" + u(item.getBusId()) + "&billId=" + u(item.getBillId()) + "&orderId=" + u(item.getOrderId()); %>
  <tr class="attachment">
    <td><%= h(item.getOrderId()) %></td>
    <td><%= h(item.getDescription()) %></td>
    <td><a href="<%= ctx %>/appendageServlet?flag=download&<%= key %>&path=<%= u(item.getFilePath()) %>&file=<%= u(item.getFileName()) %>"><%= h(item.getOldName()) %></a></td>
    <td><%= h(item.getUploadDate()) %> <%= h(item.getUploadTime()) %></td>
    <td><%= h(item.getUserName()) %></td>
    <td><%= h(item.getRemark()) %></td>
    <td><a href="javascript:void(0)" onclick="if (confirm('Delete?')) deleteAttachment('<%= ctx %>/appendageServlet?flag=delete&<%= key %>&path=<%= u(item.getFilePath()) %>&fileName=<%= u(item.getFileName()) %>')">Delete</a></td>
  </tr>
<%   } %>
</table>
<% } %>
<h3>Add</h3>
<form method="post" enctype="multipart/form-data" action="<%= ctx %>/appendageServlet?flag=add">
  <input type="hidden" name="busId" value="<%= h(busId) %>"/>
  <input type="hidden" name="billId" value="<%= h(billId) %>"/>
  <input type="hidden" name="appageType" value="0"/>
  <input type="hidden" name="path" value="<%= h(busId) %>"/>
  Title <input type="text" name="description" value=""/>
  Remark <input type="text" name="remark" value=""/>
  File <input type="file" name="file"/>
  <input type="submit" value="Save"/>
</form>
</body></html>
