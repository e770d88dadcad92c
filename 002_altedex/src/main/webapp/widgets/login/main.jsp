<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.altedex.core2.UserInfo,com.altedex.core2.user.MenuModel" %>
<%@ taglib uri="/WEB-INF/tlds/login.tld" prefix="login" %>
<%!
	/** 以parentId组织的菜单树，逐层输出；找不到上级的节点作为根 */
	private void tree(StringBuilder out, String contextPath, Map children, String parentId) {
		List nodes = (List) children.get(parentId);
		if (nodes == null)
			return;
		out.append("<ul>");
		for (Object o : nodes) {
			MenuModel m = (MenuModel) o;
			String url = m.getUrl() == null ? "" : m.getUrl().toString();
			out.append("<li>");
			if (m.isItem() && url.length() > 0)
				out.append("<a href=\"").append(url.startsWith("/") ? contextPath + url : url).append("\">").append(html(m.getName())).append("</a>");
			else
				out.append(html(m.getName()));
			tree(out, contextPath, children, m.getId());
			out.append("</li>");
		}
		out.append("</ul>");
	}

	private static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
%>
<% UserInfo user = (UserInfo) session.getAttribute("Toft_SessionKey_UserData");
   if (user == null) { response.sendRedirect(request.getContextPath() + "/login.jsp"); return; } %>
<login:userNumber/>
<% Map modules = (Map) request.getAttribute("currentModulesMap");
   if (modules == null && user.getMenus() != null)
       modules = (Map) user.getMenus().get(user.getUnitId());
   List menus = new ArrayList();
   if (modules != null) for (Object list : modules.values()) menus.addAll((List) list);
   Set ids = new HashSet();
   for (Object o : menus) ids.add(((MenuModel) o).getId());
   Map children = new LinkedHashMap();
   for (Object o : menus) {
       MenuModel m = (MenuModel) o;
       String parent = ids.contains(m.getParentId()) ? m.getParentId() : "";
       if (!children.containsKey(parent)) children.put(parent, new ArrayList());
       ((List) children.get(parent)).add(m);
   }
   StringBuilder menuTree = new StringBuilder();
   tree(menuTree, request.getContextPath(), children, "");
   String local = (String) session.getAttribute("local_key"); %>
<html><head><login:i18n name="i18n.widgets.login"/>
<% ResourceBundle text = (ResourceBundle) pageContext.getAttribute("i18n_key"); %>
<title><%= text.getString("main.title") %></title></head>
<body>
<h2><%= text.getString("main.title") %></h2>
<p><%= text.getString("main.user") %>: <span class="user"><login:index title="name"/></span>
   <%= text.getString("main.date") %>: <login:index title="date"/>
   <a href="<%= request.getContextPath() %>/logout.do"><%= text.getString("main.logout") %></a></p>
<% for (String tip : new String[] { user.getTipMessage(), user.getPwdComMessage() }) if (tip != null) { %>
<p class="msg"><%= html(tip) %></p>
<% } %>
<% String pending = user.getDynamicpasswordMsg();
   if (pending != null && !"0".equals(pending)) { %>
<form method="post" action="<%= request.getContextPath() %>/sys/ps/modify/ValidationDynamicPassword.do">
  <%= text.getString("main.dynamicpassword") %> <input type="password" name="dynamicpassword"/>
  <input type="submit" value="<%= text.getString("main.dynamicpassword.send") %>"/>
</form>
</body></html>
<% return; } %>
<form method="post" action="<%= request.getContextPath() %>/login/Login_createTreeNodes.do">
  <%= text.getString("main.agency") %>: <span class="agency"><%= html(String.valueOf(user.getUnitName())) %></span>
  <select name="currentAgencyId"><login:agencyList/></select>
  <input type="submit" value="<%= text.getString("main.switch") %>"/>
</form>
<form method="post" action="<%= request.getContextPath() %>/login/Welcome_black.do">
  <%= text.getString("main.language") %>:
  <select name="locale">
    <option value="zh_CN"<%= "zh_CN".equals(local) ? " selected" : "" %>>中文</option>
    <option value="en_US"<%= "en_US".equals(local) ? " selected" : "" %>>English</option>
  </select>
  <input type="submit" value="<%= text.getString("main.switch") %>"/>
</form>
<h3><%= text.getString("main.menu") %></h3>
<div class="menu"><%= menus.isEmpty() ? text.getString("main.empty") : menuTree.toString() %></div>
</body></html>
