<%@ page contentType="text/html; charset=UTF-8" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
    static String u(Object v) throws Exception { return v == null ? "" : java.net.URLEncoder.encode(v.toString(), "UTF-8"); } %>
<% String ctx = request.getContextPath();
   Object code = request.getAttribute("code");
   // extSQL comes URL-encoded from IOOperate; exportData decodes it again
   Object extSQL = request.getAttribute("extSQL"); %>
<html><head><title>导入导出</title></head>
<body>
<h2>导入导出：<%= h(request.getAttribute("name")) %>（<%= h(code) %>）</h2>
<p><a href="<%= ctx %>/sys/IO.do?operant=exportModel&code=<%= u(code) %>">下载模板</a>
   <a href="<%= ctx %>/sys/IO.do?operant=exportData&code=<%= u(code) %>&extSQL=<%= u(extSQL) %>">导出数据</a></p>
<h3>导入（.xls）</h3>
<form method="post" action="<%= ctx %>/sys/IO_importData.do" enctype="multipart/form-data" target="ioResult">
  <input type="hidden" name="code" value="<%= h(code) %>"/>
  <input type="file" name="file"/>
  <input type="submit" value="导入"/>
</form>
<h3>读取为JSON（不校验）</h3>
<form method="post" action="<%= ctx %>/sys/IO_excelToJson.do" enctype="multipart/form-data" target="ioResult">
  <input type="hidden" name="code" value="<%= h(code) %>"/>
  <input type="file" name="file"/>
  <input type="submit" value="读取"/>
</form>
<iframe name="ioResult" width="600" height="120"></iframe>
</body></html>
