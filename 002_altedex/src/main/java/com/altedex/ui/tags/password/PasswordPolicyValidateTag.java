/*
 * Emits a client-side checkPassword function and three hidden inputs built from the single policy
 * row in sys_passwordpolicy. initValue loads the policy into a static field under the class lock
 * when none is set, takes a local copy, and clears the field when rendering finishes. As a result,
 * each render reads the table again unless setPasswordPolicy installs a map first, and that map is
 * used for one render only. With no policy available, checkPassword accepts every value. Otherwise
 * it checks length, unless empty passwords are allowed, and then the number of character
 * categories against the complexity level, clearing the password fields on failure.
 */
package com.altedex.ui.tags.password;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.ui.tags.CoreTagStartSupport;
import com.altedex.utils.message.LocalizedMessageUtil;

import java.sql.Connection;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class PasswordPolicyValidateTag extends CoreTagStartSupport {
    /**
     * Shared by all tag instances. It is read and written only while holding the
     * PasswordPolicyValidateTag.class monitor, here and in initValue.
     */
    private static Map passwordPolicy;// 当前使用的安全策略

    /**
     * A static synchronized method locks the class object, the same monitor as the block in
     * initValue.
     */
    public static synchronized void setPasswordPolicy(Map passwordPolicy) {
        PasswordPolicyValidateTag.passwordPolicy = passwordPolicy;
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.altedex.ui.tags.CoreTagStartSupport#initValue()
     */
    @Override
    protected String initValue() {
        StringBuffer htmlSb = new StringBuffer();

        Map passwordPolicy;
        // The check and load happen under one lock so concurrent renders do not both query. The
        // local copy lets this render continue even if another thread clears the field.
        synchronized (PasswordPolicyValidateTag.class) {
            if (PasswordPolicyValidateTag.passwordPolicy == null) {
                try {
                    // Failures are printed and swallowed; the field stays null and the permissive
                    // fallback script is emitted.
                    queryCurrentPasswordPolicy();
                } catch (DBException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            passwordPolicy = PasswordPolicyValidateTag.passwordPolicy;
        }
        // Without a policy, checkPassword returns true for any value.
        if (passwordPolicy == null) {
            htmlSb.append(" <script language=\"javascript\">\n ");
            htmlSb.append("function checkPassword(psvalue){\n");
            htmlSb.append("    return true;\n");
            htmlSb.append("}\n");
            htmlSb.append("</script>\n");
            return htmlSb.toString();
        }
        String nowLocal = ToftContext.getToftContext().getLocal();
        // The context locale string is parsed, with new Locale(nowLocal) as the fallback.
        Locale local = LocalizedMessageUtil.localeFromString(nowLocal, new Locale(nowLocal));
        ResourceBundle resource = ResourceBundle.getBundle("i18n.sys.passwordpolicy", local);
        //当前使用的安全策略的定义
        String ifEmpty = passwordPolicy.get("IFEMPTY") == null ? "" : (String) passwordPolicy.get("IFEMPTY"); //密码是否能为空
        // A missing value defaults to 0; otherwise it is read through toString and parsed, so a
        // stored 8 becomes 8.
        Integer minLength = passwordPolicy.get("MINLENGTH") == null ? new Integer(0) : new Integer(passwordPolicy
            .get("MINLENGTH").toString());//密码最小长度
        Integer maxLength = new Integer(passwordPolicy.get("MAXLENGTH").toString());//密码最大长度
        String passwordComplexity = passwordPolicy.get("PASSWORDCOMPLEXITY") == null ? "" : (String) passwordPolicy
            .get("PASSWORDCOMPLEXITY"); //密码复杂度
        String ifExpire = passwordPolicy.get("IFEXPIRE") == null ? "" : (String) passwordPolicy.get("IFEXPIRE"); //密码是否过期
        String needValidateCode = passwordPolicy.get("NEEDVALIDATECODE") == null ? "" : (String) passwordPolicy
            .get("NEEDVALIDATECODE"); //是否需要验证码
        Integer expireDays = passwordPolicy.get("EXPIREDAYS") == null ? new Integer(0) : new Integer(passwordPolicy
            .get("EXPIREDAYS").toString());//密码过期周期

        //页面上输出的隐藏字段
        htmlSb.append(" <input type=\"hidden\" name=\"needvalidatecode\" value=\"" + needValidateCode + "\" />\n ");
        htmlSb.append(" <input type=\"hidden\" name=\"ifexpire\" value=\"" + ifExpire + "\" /> \n");
        htmlSb.append(" <input type=\"hidden\" name=\"expiredays\" value=\"" + expireDays + "\" />\n ");

        htmlSb.append(" <script language=\"javascript\">\n ");
        // IFEMPTY "1" allows empty passwords. In that case the length functions are not emitted,
        // and checkPassword accepts '' at once and skips length checks for all other values.
        if (!ifEmpty.equals("1")) {
            //不为空时的判断，密码长度是否在最大和最小之间
            htmlSb.append("function matchminlength(pwd,minlength){\n");
            htmlSb.append("    if(pwd.length<minlength){\n");
            htmlSb.append("        alert('" + resource.getString("alert.shouldgreaterthan") + minLength
                    + resource.getString("alert.excalmatory") + "');\n");
            htmlSb.append("        return false;\n");
            htmlSb.append("    }else{\n");
            htmlSb.append("        return true;\n");
            htmlSb.append("    }\n");
            htmlSb.append("}\n");

            htmlSb.append("function matchmaxlength(pwd,maxlength){\n");
            htmlSb.append("    if(pwd.length>maxlength){\n");
            htmlSb.append("        alert('" + resource.getString("alert.shouldlessthan") + maxLength
                    + resource.getString("alert.excalmatory") + "');\n");
            htmlSb.append("        return false;\n");
            htmlSb.append("    }else{\n");
            htmlSb.append("        return true;\n");
            htmlSb.append("    }\n");
            htmlSb.append("}\n");
        }
        // 是否包含小写字母的判断
        htmlSb.append("function haslowercase(pwd){\n");
        htmlSb.append("    var pattern = /[a-z]/;\n");
        htmlSb.append("    var flag = pattern.test(pwd);\n");
        htmlSb.append("    return flag;\n");
        htmlSb.append("}\n");
        // 是否包含大写字母的判断
        htmlSb.append("function hasuppercase(pwd){\n");
        htmlSb.append("    var pattern = /[A-Z]/;\n");
        htmlSb.append("    var flag = pattern.test(pwd);\n");
        htmlSb.append("    return flag;\n");
        htmlSb.append("}\n");
        // 是否包含数字的判断
        htmlSb.append("function hasnumber(pwd){\n");
        htmlSb.append("    var pattern = /[0-9]/;\n");
        htmlSb.append("    var flag = pattern.test(pwd);\n");
        htmlSb.append("    return flag;\n");
        htmlSb.append("}\n");
        // 是否包含特殊字符的判断
        htmlSb.append("function hasspecialcase(pwd){\n");
        // Matches punctuation or whitespace; the commas separating the escapes also make a comma
        // count as a special character.
        htmlSb
            .append("    var pattern = /[\\`,\\~,\\!,\\@,\\#,\\$,\\%,\\^,\\&,\\*,\\(,\\),\\-,\\_,\\=,\\+,\\[,\\],\\{,\\},\\;,\\:,\\',\\\",\\\\,\\|,\\,,\\<,\\.,\\>,\\/,\\?,\\s]/;\n");
        htmlSb.append("    var flag = pattern.test(pwd);\n");
        htmlSb.append("    return flag;\n");
        htmlSb.append("}\n");

        htmlSb.append("function checkPassword(psvalue){\n");

        //密码是否允许为空
        if (!ifEmpty.equals("1")) {
            //不为空时再判断长度
            htmlSb.append("if(!matchminlength(psvalue," + minLength + "))\n");
            htmlSb.append("return false;\n");
            htmlSb.append("if(!matchmaxlength(psvalue," + maxLength + "))\n");
            htmlSb.append("return false;\n");
        } else {
            htmlSb.append("if (psvalue=='')return true;\n");
        }

        //密码复杂度
        htmlSb.append("var passwordcomplexity='" + passwordComplexity + "';\n");
        htmlSb.append("var pwdComValue=0;\n");
        htmlSb.append("var countPwdComTimes=0;\n");
        //弱复杂度
        htmlSb.append("if(passwordcomplexity==0){countPwdComTimes=1;}\n");
        //中复杂度
        htmlSb.append("if(passwordcomplexity==1){countPwdComTimes=2;}\n");
        //强复杂度
        htmlSb.append("if(passwordcomplexity==2){countPwdComTimes=3;}\n");
        //包含小写字母的情况
        htmlSb.append("if(haslowercase(psvalue)){pwdComValue=pwdComValue+1;}\n");
        //包含大写字母的情况
        htmlSb.append("if(hasuppercase(psvalue)){pwdComValue=pwdComValue+1;}\n");
        //包含数字的情况
        htmlSb.append("if(hasnumber(psvalue)){pwdComValue=pwdComValue+1;}\n");
        //包含特殊字符的情况
        htmlSb.append("if(hasspecialcase(psvalue)){pwdComValue=pwdComValue+1;}\n");

        //匹配情况判断
        htmlSb.append("if(pwdComValue >= countPwdComTimes){return true;}\n");
        // This failure branch matches only '0', '1' or '2'. It needs elements with ids password,
        // newpassword2, pwdComInfo, weak, middle and strong, and shows only the hint block for the
        // active level.
        htmlSb.append("if(pwdComValue < countPwdComTimes){\n");
        //密码复杂度：弱
        htmlSb.append("if(passwordcomplexity=='0'){\n");
        htmlSb.append(" alert('" + resource.getString("alert.notWeakRule") + "');\n");
        htmlSb.append("document.getElementById('password').value='';\n");//输入密码
        htmlSb.append("document.getElementById('newpassword2').value='';\n");//确认密码
        htmlSb.append("document.getElementById('password').focus();\n");
        htmlSb.append("document.getElementById('pwdComInfo').style.display='';\n");
        htmlSb.append("document.getElementById('weak').style.display='';\n");
        htmlSb.append("document.getElementById('middle').style.display='none';\n");
        htmlSb.append("document.getElementById('strong').style.display='none';");
        htmlSb.append("}\n");
        //密码复杂度：中
        htmlSb.append("if(passwordcomplexity=='1'){\n");
        htmlSb.append(" alert('" + resource.getString("alert.notMiddleRule") + "');\n");
        htmlSb.append("document.getElementById('password').value='';\n");//输入密码
        htmlSb.append("document.getElementById('newpassword2').value='';\n");//确认密码
        htmlSb.append("document.getElementById('password').focus();\n");
        htmlSb.append("document.getElementById('pwdComInfo').style.display='';\n");
        htmlSb.append("document.getElementById('weak').style.display='none';\n");
        htmlSb.append("document.getElementById('middle').style.display='';\n");
        htmlSb.append("document.getElementById('strong').style.display='none';");
        htmlSb.append("}\n");
        //密码复杂度：强
        htmlSb.append("if(passwordcomplexity=='2'){\n");
        htmlSb.append(" alert('" + resource.getString("alert.notStrongRule") + "');\n");
        htmlSb.append("document.getElementById('password').value='';\n");//输入密码
        htmlSb.append("document.getElementById('newpassword2').value='';\n");//确认密码
        htmlSb.append("document.getElementById('password').focus();\n");
        htmlSb.append("document.getElementById('pwdComInfo').style.display='';\n");
        htmlSb.append("document.getElementById('weak').style.display='none';\n");
        htmlSb.append("document.getElementById('middle').style.display='none';\n");
        htmlSb.append("document.getElementById('strong').style.display='';");
        htmlSb.append("}\n");
        htmlSb.append("    return false;");
        htmlSb.append("}\n");

        htmlSb.append("    return true;\n");
        htmlSb.append("}\n");

        htmlSb.append("</script>\n");
        // Clears the shared policy so the next render reads the table again or uses a newly
        // installed map.
        setPasswordPolicy(null);
        return htmlSb.toString();
    }

    /**
     * 查询当前的密码安全策略
     * @throws ToftException
     * @throws Exception
     */
    private void queryCurrentPasswordPolicy() throws ToftException, Exception {
        // selectOne returns one row as a map. The connection comes from the context's account type
        // and is released in finally even if the query throws. The caller holds the class lock
        // while this assigns the static field.
        Map result = null;
        String sql = "select * from sys_passwordpolicy";
        Connection con = null;
        try {
            con = DbUtils.getConnection(ToftContext.getToftContext().getAccountType());
            result = SqlUtils.selectOne(sql, con);
        } finally {
            DbUtils.freeConnection(con);
        }
        passwordPolicy = result;
    }
}
