<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/file/util.jspf" %>
<% String ctx = request.getContextPath();
   Object fileLength = request.getAttribute("fileLength"); %>
<html><head><title>Upload</title></head>
<body>
<h2>Upload a file into plan <%= h(request.getAttribute("planName")) %></h2>
<p>Catalogue <%= h(request.getAttribute("menuID")) %>; by <%= h(request.getAttribute("userName")) %> (<%= h(request.getAttribute("orgName")) %>), <%= h(request.getAttribute("createDate")) %><%= fileLength != null && !"".equals(fileLength) ? "; at most " + h(fileLength) + " KB" : "" %></p>
<form method="post" enctype="multipart/form-data" action="<%= ctx %>/uploadServlet?flag=add&menuID=<%= u(request.getAttribute("menuID")) %>&fileLength=<%= u(fileLength) %>">
  <input type="hidden" name="planID" value="<%= h(request.getAttribute("planID")) %>"/>
  <input type="hidden" name="menuID" value="<%= h(request.getAttribute("menuID")) %>"/>
  <input type="hidden" name="innerTact" value="<%= h(request.getAttribute("innerTact")) %>"/>
  <input type="hidden" name="fileLength" value="<%= h(fileLength) %>"/>
  <input type="hidden" name="creatDate" value="<%= h(request.getAttribute("createDate")) %>"/>
  <input type="hidden" name="inputUserID" value="<%= h(request.getAttribute("userID")) %>"/>
  <input type="hidden" name="inputOrgID" value="<%= h(request.getAttribute("orgID")) %>"/>
  <p>Description <input type="text" name="fileDesc" value=""/></p>
  <p>File <input type="file" name="f_file"/></p>
  <input type="submit" value="Upload"/>
  <a href="<%= ctx %>/file/upload/FileUpload.do?menuID=<%= u(request.getAttribute("menuID")) %>&startDate=&endDate=&under=off&fileDesc=&m_userid=">Back</a>
</form>
</body></html>
