<%@ page contentType="text/html; charset=UTF-8" import="com.altedex.ext2.lisence.LicenseListener" %>
<% String base = request.getContextPath() + "/sys/au/userRegister/UserRegister"; %>
<html><head><title>授权注册 / Licence registration</title></head>
<body>
<h2>授权注册 / Licence registration</h2>
<p class="msg"><%= request.getAttribute("msg") == null ? "" : request.getAttribute("msg") %></p>
<p>授权到期日 / Licence valid until: <span class="enddate"><%= LicenseListener.getEnddate() == null ? "" : LicenseListener.getEnddate() %></span></p>
<p><a href="<%= base %>_authorizeApply.do">机器码 / Machine code</a>:
   <span class="machineCode"><%= request.getAttribute("result") == null ? "" : request.getAttribute("result") %></span></p>
<p><a href="<%= base %>_download.do">下载 keyConfig.properties / Download keyConfig.properties</a></p>
<form method="post" enctype="multipart/form-data" action="<%= base %>_upload.do">
  上传授权文件 license.dat / Upload license.dat: <input type="file" name="file"/>
  <input type="submit" value="上传 / Upload"/>
</form>
<p><a href="<%= request.getContextPath() %>/login/Welcome.do">主页 / Main page</a></p>
</body></html>
