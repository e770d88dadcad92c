<%@ page contentType="text/html; charset=UTF-8" import="com.altedex.widgets.file.upload.FileInfoItem" %>
<%@ include file="/widgets/file/util.jspf" %>
<% FileInfoItem item = (FileInfoItem) request.getAttribute("result");
   String menuID = item != null && item.getMenuID() != null ? item.getMenuID() : request.getParameter("menuID"); %>
<html><head><title>Upload</title></head>
<body>
<p class="msg"><%= h(request.getAttribute("message")) %></p>
<% if (item != null) { %>
<p class="result">Uploaded <span class="file_name"><%= h(item.getFileName()) %></span> as version <span class="version"><%= h(item.getFileVersion()) %></span> of plan <span class="plan"><%= h(item.getPlanID()) %></span>.</p>
<% } %>
<a href="<%= request.getContextPath() %>/file/upload/FileUpload.do?menuID=<%= u(menuID) %>&startDate=&endDate=&under=off&fileDesc=&m_userid=">Back to the upload list</a>
</body></html>
