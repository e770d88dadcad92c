<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/sys/menu/util.jspf" %>
<%-- Add or edit a menu entry: the menu tree screen (screen=menu) and the menu directory screen (screen=dir) save the same columns --%>
<% String action = "dir".equals(request.getParameter("screen")) ? "/sys/menuManage/menuDir/MenuDir.do" : "/sys/menu/Menu.do";
   boolean edit = request.getParameter("id") != null && request.getParameter("id").length() > 0;
   String parent = request.getParameter("parent") == null ? "0" : request.getParameter("parent");
   String dirType = request.getParameter("dirType") == null ? "0" : request.getParameter("dirType");
   String isitem = request.getParameter("isitem") == null ? "1" : request.getParameter("isitem");
   String locale = request.getParameter("locale") == null ? "" : request.getParameter("locale");
   String moduleId = request.getParameter("moduleId");
   if (!edit && (moduleId == null || moduleId.length() == 0))
       moduleId = "SYS0001"; %>
<%-- an entry saved without a module (null) is left out of the system administrator's menu tree screen (MODULE_ID!='SS') --%>
<html><head><title>Menu</title></head>
<body>
<h2><%= edit ? "修改菜单目录" : "新增菜单目录" %></h2>
<form method="post" action="<%= request.getContextPath() + action %>">
  <input type="hidden" name="operant" value="<%= edit ? "update" : "insert" %>"/>
  <input type="hidden" name="id" value="<%= h(request.getParameter("id")) %>"/>
  <input type="hidden" name="parent" value="<%= h(parent) %>"/>
<% if (!edit) { %>
  <input type="hidden" name="status" value="1"/>
  <input type="hidden" name="flag" value="1"/>
<% } %>
  <p>上级: <%= h(parent) %></p>
  <p>编号 <input type="text" name="code" value="<%= h(request.getParameter("code")) %>"/></p>
  <p>名称 <input type="text" name="name" value="<%= h(request.getParameter("name")) %>"/></p>
  <p>类型 <select name="dirType">
<% String[][] types = { { "0", "0 业务菜单（分配给岗位）" }, { "1", "1 系统管理员" }, { "2", "2 安全管理员" }, { "4", "4 审计管理员" }, { "5", "5 其他" } };
   for (String[] t : types) { %>
    <option value="<%= t[0] %>"<%= t[0].equals(dirType) ? " selected" : "" %>><%= t[1] %></option>
<% } %>
  </select></p>
  <p>菜单项 <select name="isitem">
    <option value="1"<%= "1".equals(isitem) ? " selected" : "" %>>是（打开资源）</option>
    <option value="0"<%= "0".equals(isitem) ? " selected" : "" %>>否（目录）</option>
  </select></p>
  <p>资源ID（见菜单资源） <input type="text" name="resourceId" value="<%= h(request.getParameter("resourceId")) %>"/></p>
  <p>模块 <input type="text" name="moduleId" value="<%= h(moduleId) %>"/></p>
  <p>顺序 <input type="text" name="dirOrder" value="<%= h(request.getParameter("dirOrder")) %>"/></p>
  <p>语言 <select name="locale">
    <option value=""<%= "".equals(locale) ? " selected" : "" %>>所有语言</option>
    <option value="zh_CN"<%= "zh_CN".equals(locale) ? " selected" : "" %>>中文</option>
    <option value="en_US"<%= "en_US".equals(locale) ? " selected" : "" %>>English</option>
  </select></p>
  <input type="submit" value="保存"/>
  <a href="<%= request.getContextPath() + action %>">返回</a>
</form>
</body></html>
