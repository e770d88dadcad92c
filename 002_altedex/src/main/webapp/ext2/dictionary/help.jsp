<%@ page contentType="text/html; charset=UTF-8" import="java.util.Enumeration,com.altedex.pageMaker.bean.PagerParam" %>
<%-- Dictionary help window: the rows of the page (JSON in result, visible columns in columns), pages, locate by sel_<column>.
     A chosen row goes to window.opener.dictionaryHelpReturn(row) when the opener has it, and to window.returnValue. --%>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
    static String u(Object v) throws Exception { return v == null ? "" : java.net.URLEncoder.encode(v.toString(), "UTF-8"); } %>
<% PagerParam pager = (PagerParam) session.getAttribute("session_Param_Privjbas");
   String ctx = request.getContextPath();
   StringBuilder keep = new StringBuilder();
   StringBuilder hidden = new StringBuilder();
   for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
     String name = (String) e.nextElement();
     if (name.equals("pageNo") || name.equals("realIndex") || name.startsWith("sel_"))
       continue;
     for (String value : request.getParameterValues(name)) {
       keep.append(u(name)).append('=').append(u(value)).append('&');
       hidden.append("<input type=\"hidden\" name=\"").append(h(name)).append("\" value=\"").append(h(value)).append("\"/>");
     }
   }
   String selRow = (String) request.getAttribute("selRow"); %>
<html><head><title>Dictionary</title>
<script>
var columns = <%= request.getAttribute("columns") %>;
var rows = <%= request.getAttribute("result") %>;
function choose(i) {
  if (window.opener && window.opener.dictionaryHelpReturn) window.opener.dictionaryHelpReturn(rows[i]);
  window.returnValue = rows[i];
  window.close();
}
</script></head>
<body>
<% if ("false".equals(request.getAttribute("founded"))) { %><p class="msg">Not found: <%= h(request.getAttribute("sel_value")) %></p><% } %>
<table id="rows" border="1" cellspacing="0" cellpadding="3"></table>
<form id="locate" method="get" action="<%= ctx %>/ext2/dictionary/DictionaryCommonHelp.do"><%= hidden %><input type="submit" value="Locate"/></form>
<script>
(function () {
  var table = document.getElementById('rows'), tr = table.insertRow(-1), i, j;
  for (j = 0; j < columns.length; j++) {
    var th = document.createElement('th');
    th.width = columns[j].width;
    th.appendChild(document.createTextNode(columns[j].display == null ? columns[j].id : columns[j].display));
    tr.appendChild(th);
  }
  for (i = 0; i < rows.length; i++) {
    tr = table.insertRow(-1);
    tr.onclick = (function (n) { return function () { choose(n); }; })(i);
    if (String(i) == '<%= selRow == null ? "" : selRow %>') tr.style.background = '#ffd';
    for (j = 0; j < columns.length; j++) {
      var v = rows[i][columns[j].id];
      tr.insertCell(-1).appendChild(document.createTextNode(v == null ? '' : v));
    }
  }
  var form = document.getElementById('locate');
  for (j = 0; j < columns.length; j++) {
    var label = document.createElement('label'), input = document.createElement('input');
    input.name = 'sel_' + columns[j].id;
    label.appendChild(document.createTextNode(' ' + (columns[j].display == null ? columns[j].id : columns[j].display) + ' '));
    label.appendChild(input);
    form.insertBefore(label, form.lastChild);
  }
})();
</script>
<% if (pager != null) { %>
<p class="pages"><%= pager.getTotal() %> rows, page <%= pager.getPageNo() %>/<%= pager.getPages() %>:
<% for (int p = 1; p <= pager.getPages(); p++) { %>
  <% if (p == pager.getPageNo()) { %><b><%= p %></b><% } else { %><a href="<%= ctx %>/ext2/dictionary/DictionaryCommonHelp.do?<%= keep %>pageNo=<%= p %>"><%= p %></a><% } %>
<% } %></p>
<% } %>
</body></html>
