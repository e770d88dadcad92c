<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/pagecolumns.tld" prefix="pc" %>
<%@ include file="/widgets/sys/menu/util.jspf" %>
<%-- Auto title: the header of a custom table (moduleId, funcId) drawn from its column definitions by the grid-column tags --%>
<% String moduleId = request.getParameter("moduleId"), funcId = request.getParameter("funcId"); %>
<html><head><title>自动标题</title></head>
<body>
<h2>自动标题</h2>
<form method="get" action="<%= request.getContextPath() %>/page/CustomTableType_autoTitle.do">
  模块 <input type="text" name="moduleId" value="<%= h(moduleId) %>"/> 功能编号 <input type="text" name="funcId" value="<%= h(funcId) %>"/>
  <input type="submit" value="显示"/>
</form>
<% if (moduleId != null && funcId != null) { %>
<table class="grid" border="1" cellspacing="0" width="<pc:pageColumnsWidth moduleId="<%= moduleId %>" funcId="<%= funcId %>"/>">
<pc:pageColgroup moduleId="<%= moduleId %>" funcId="<%= funcId %>"/>
<pc:pageHeader moduleId="<%= moduleId %>" funcId="<%= funcId %>"/>
</table>
<p>列定义: <code class="columns"><pc:pageColumns moduleId="<%= moduleId %>" funcId="<%= funcId %>"/></code></p>
<p>必填列: <code class="notEmpty"><pc:pageColumnsNotEmpty moduleId="<%= moduleId %>" funcId="<%= funcId %>"/></code></p>
<p>排序类型: <code class="sort"><pc:pageColumnSort moduleId="<%= moduleId %>" funcId="<%= funcId %>"/></code></p>
<% } %>
</body></html>
