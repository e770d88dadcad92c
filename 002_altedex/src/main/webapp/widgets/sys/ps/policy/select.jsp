<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
    /** a select of the given values and labels with the row's value chosen */
    static String choice(Map row, String name, String... options) {
        StringBuilder s = new StringBuilder("<select name=\"" + name + "\">");
        for (int i = 0; i < options.length; i += 2)
            s.append("<option value=\"").append(options[i]).append(options[i].equals(h(row.get(name))) ? "\" selected>" : "\">").append(options[i + 1]).append("</option>");
        return s.append("</select>").toString();
    }
    static String yesNo(Map row, String name) { return choice(row, name, "0", "No", "1", "Yes"); }
    static String number(Map row, String name) { return "<input type=\"number\" min=\"0\" required name=\"" + name + "\" value=\"" + h(row.get(name)) + "\"/>"; } %>
<%-- The password policy (one row of SYS_PASSWORDPOLICY; added when there is none). Log-in, the password tags and the password change read it. --%>
<% List result = (List) request.getAttribute("result");
   boolean edit = result != null && !result.isEmpty();
   Map row = edit ? (Map) result.get(0) : new java.util.HashMap(); %>
<html><head><title>Password policy</title></head>
<body>
<h2>Password policy</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<form method="post" action="<%= request.getContextPath() %>/sys/ps/policy/PasswordPolicy.do">
  <input type="hidden" name="operant" value="<%= edit ? "update" : "insert" %>"/>
  <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
  <input type="hidden" name="status" value="<%= edit ? h(row.get("status")) : "1" %>"/>
  <input type="hidden" name="flag" value="<%= edit ? h(row.get("flag")) : "1" %>"/>
  <p>Check password rules <%= yesNo(row, "ifcheckrule") %></p>
  <p>Password may be empty (no length check) <%= yesNo(row, "ifempty") %></p>
  <p>Length from <%= number(row, "minlength") %> to <%= number(row, "maxlength") %></p>
  <p>Complex password <%= yesNo(row, "ifcomplex") %>
     complexity <%= choice(row, "passwordcomplexity", "0", "weak: one of lower case, upper case, digits, special characters", "1", "middle: two of them", "2", "strong: three of them") %></p>
  <p>Needs lower case <%= yesNo(row, "needlowercase") %> upper case <%= yesNo(row, "needuppercase") %>
     digits <%= yesNo(row, "neednumber") %> special characters <%= yesNo(row, "needspecialchar") %></p>
  <p>Password expires <%= yesNo(row, "ifexpire") %> after <%= number(row, "expiredays") %> days,
     warn <%= number(row, "clewdays") %> days before; refuse the last <%= number(row, "passwordhistory") %> passwords (while it expires)</p>
  <p>Lock the account <%= yesNo(row, "ifaccountlock") %> after <%= number(row, "accountlocktimes") %> wrong passwords (0: never)</p>
  <p>Verification code <%= yesNo(row, "needvalidatecode") %></p>
  <p>Password security <%= yesNo(row, "ifpasswordsecurity") %> with USB key log-in <%= yesNo(row, "isusbkey") %></p>
  <p>One-time password by mail at log-in <%= yesNo(row, "dynamicpassword") %></p>
  <input type="submit" value="Save"/>
</form>
</body></html>
