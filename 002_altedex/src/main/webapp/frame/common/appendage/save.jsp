<%@ page contentType="text/html; charset=UTF-8" import="java.util.HashMap,java.util.Map,com.altedex.ext2.appendage.AppendageItem,com.altedex.utils.JSONUtils" %>
<%@ include file="/widgets/file/util.jspf" %>
<% AppendageItem item = (AppendageItem) request.getAttribute("result");
   String busId = item != null ? item.getBusId() : request.getParameter("busId");
   String billId = item != null ? item.getBillId() : request.getParameter("billId"); %>
<html><head><title>Attachment</title></head>
<body>
<p class="msg"><%= h(request.getAttribute("errorMsg")) %></p>
<% if (item != null) {
     Map result = new HashMap();
     result.put("busId", item.getBusId());
     result.put("billId", item.getBillId());
     result.put("orderId", item.getOrderId());
     result.put("description", item.getDescription());
     result.put("filePath", item.getFilePath());
     result.put("fileName", item.getFileName());
     result.put("oldName", item.getOldName()); %>
<p class="result">Saved <span class="old_name"><%= h(item.getOldName()) %></span> as attachment <span class="order"><%= h(item.getOrderId()) %></span>.</p>
<script type="text/javascript">
  // hand the attachment to the page that opened this one (the list of the tag adds a row)
  var result = <%= JSONUtils.toJSON(result) %>;
  window.returnValue = result;
  if (window.opener && window.opener.saveAttachmentCallBack) { window.opener.saveAttachmentCallBack(result); window.close(); }
</script>
<% } %>
<a href="<%= request.getContextPath() %>/appendageServlet?flag=query&busId=<%= u(busId) %>&billId=<%= u(billId) %>">Attachment list</a>
</body></html>
