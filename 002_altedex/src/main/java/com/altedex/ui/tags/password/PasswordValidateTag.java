/*
 * Renders hidden policy fields and a JavaScript checkPassword(psvalue) function, built from the
 * row read from sys_passwordpolicy. initValue calls queryCurrentPasswordPolicy to load that row
 * into the static passwordPolicy map when the map is null. It then reads each policy column and
 * emits helper functions only for the rules that are switched on, followed by a checkPassword that
 * calls those helpers in a fixed order. The whole render runs under the class lock, so the shared
 * map is loaded, read and cleared by one thread at a time. If the row cannot be loaded,
 * checkPassword accepts every value.
 */
package com.altedex.ui.tags.password;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.ui.tags.CoreTagStartSupport;

import java.sql.Connection;
import java.util.Map;
import java.util.ResourceBundle;

public class PasswordValidateTag extends CoreTagStartSupport {

    /**
     * Policy row keyed by upper-case column names; null means it has not been loaded. It is shared
     * by all tag instances and is only touched under the class lock.
     */
    private static Map passwordPolicy=null;
    
    /**
     * Static synchronized, so this takes the same class lock as the block in initValue.
     * queryCurrentPasswordPolicy calls it while that lock is already held, which works because
     * Java monitors are reentrant.
     */
    public static synchronized void setPasswordPolicy(Map pwPolicyRes){
        passwordPolicy=pwPolicyRes;
    }

    @Override
    protected String initValue() {
        StringBuffer rtnval=new StringBuffer();
        synchronized (PasswordValidateTag.class) {
        // Loads the policy lazily. Any failure is printed and leaves the map null, which selects
        // the fallback below.
        if (PasswordValidateTag.passwordPolicy==null){
            try {
                this.queryCurrentPasswordPolicy();
            } catch (DBException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // Without a policy, a permissive checkPassword is still emitted so the function name
        // exists for the page to call.
        if (PasswordValidateTag.passwordPolicy==null){
            rtnval.append(" <script language=\"javascript\">\n ");
            rtnval.append("function checkPassword(psvalue){\n");
            rtnval.append("    return true;\n");
            rtnval.append("}\n");
            rtnval.append("</script>\n");
            return rtnval.toString();
        }
        
        // No locale is passed, so the alert texts come from this bundle resolved for the JVM
        // default locale.
        ResourceBundle res= ResourceBundle.getBundle("i18n.sys.passwordpolicy");
        
        // Each flag defaults to an empty string when its column is null, and a rule counts as on
        // only when its flag equals "1". The numeric columns are parsed from their toString form,
        // and the two optional ones default to 0.
        String ifempty=(PasswordValidateTag.passwordPolicy.get("IFEMPTY")==null?"":(String)PasswordValidateTag.passwordPolicy.get("IFEMPTY"));
        Integer minlength=(PasswordValidateTag.passwordPolicy.get("MINLENGTH")==null?new Integer(0):new Integer(PasswordValidateTag.passwordPolicy.get("MINLENGTH").toString()));
        Integer maxlength=new Integer(PasswordValidateTag.passwordPolicy.get("MAXLENGTH").toString());
        String ifcomplex=(PasswordValidateTag.passwordPolicy.get("IFCOMPLEX")==null?"":(String)PasswordValidateTag.passwordPolicy.get("IFCOMPLEX"));
        String needlowercase=(PasswordValidateTag.passwordPolicy.get("NEEDLOWERCASE")==null?"":(String)PasswordValidateTag.passwordPolicy.get("NEEDLOWERCASE"));
        String needuppercase=(PasswordValidateTag.passwordPolicy.get("NEEDUPPERCASE")==null?"":(String)PasswordValidateTag.passwordPolicy.get("NEEDUPPERCASE"));
        String neednumber=(PasswordValidateTag.passwordPolicy.get("NEEDNUMBER")==null?"":(String)PasswordValidateTag.passwordPolicy.get("NEEDNUMBER"));
        String needspecialchar=(PasswordValidateTag.passwordPolicy.get("NEEDSPECIALCHAR")==null?"":(String)PasswordValidateTag.passwordPolicy.get("NEEDSPECIALCHAR"));
        String ifexpire=(PasswordValidateTag.passwordPolicy.get("IFEXPIRE")==null?"":(String)PasswordValidateTag.passwordPolicy.get("IFEXPIRE"));
        String needvalidatecode=(PasswordValidateTag.passwordPolicy.get("NEEDVALIDATECODE")==null?"":(String)PasswordValidateTag.passwordPolicy.get("NEEDVALIDATECODE"));
        Integer expiredays=(PasswordValidateTag.passwordPolicy.get("EXPIREDAYS")==null?new Integer(0):new Integer(PasswordValidateTag.passwordPolicy.get("EXPIREDAYS").toString()));
        
        // The generated script does not use these three values; they are exposed as hidden form
        // fields for the page to read.
        rtnval.append(" <input type=\"hidden\" name=\"needvalidatecode\" value=\""+needvalidatecode+"\" />\n ");
        rtnval.append(" <input type=\"hidden\" name=\"ifexpire\" value=\""+ifexpire+"\" /> \n");
        rtnval.append(" <input type=\"hidden\" name=\"expiredays\" value=\""+expiredays+"\" />\n ");
        
        rtnval.append(" <script language=\"javascript\">\n ");
        
        // When IFEMPTY is "1", no length helpers are emitted at all, and checkPassword never
        // checks length; it only returns true early for ''. For any other value, both length
        // helpers are emitted.
        if (!ifempty.equals("1")){
            rtnval.append("function matchminlength(pwd,minlength){\n");
            rtnval.append("    if(pwd.length<minlength){\n");
            // The bundle text is spliced into a single-quoted JavaScript string, so the messages
            // must not contain a single quote. With minlength 6, a 4-character password alerts and
            // returns false.
            rtnval.append("        alert('"+res.getString("alert.shouldgreaterthan")+minlength+res.getString("alert.excalmatory")+"');\n");
            rtnval.append("        return false;\n");
            rtnval.append("    }else{\n");
            rtnval.append("        return true;\n");
            rtnval.append("    }\n");
            rtnval.append("}\n");
            rtnval.append("function matchmaxlength(pwd,maxlength){\n");
            rtnval.append("    if(pwd.length>maxlength){\n");
            rtnval.append("        alert('"+res.getString("alert.shouldlessthan")+maxlength+res.getString("alert.excalmatory")+"');\n");
            rtnval.append("        return false;\n");
            rtnval.append("    }else{\n");
            rtnval.append("        return true;\n");
            rtnval.append("    }\n");
            rtnval.append("}\n");
        }
        
        // Character-class helpers are emitted only when IFCOMPLEX is not "1" and their own flag is
        // "1". The calls in checkPassword are gated by exactly the same conditions, so no call
        // targets an undefined function.
        if(!ifcomplex.equals("1")){
            if (needlowercase.equals("1")) {
                rtnval.append("function haslowercase(pwd){\n");
                rtnval.append("    var pattern = /[a-z]/;\n");
                rtnval.append("    var flag = pattern.test(pwd);\n");
                rtnval.append("    if(!flag){\n");
                rtnval.append("    alert('"+res.getString("alert.shouldincludelowercase")+"');\n");
                rtnval.append("    }\n");
                rtnval.append("    return flag;\n");
                rtnval.append("}\n");
            }
            
            if (needuppercase.equals("1")) {
                rtnval.append("function hasuppercase(pwd){\n");
                rtnval.append("    var pattern = /[A-Z]/;\n");
                rtnval.append("    var flag = pattern.test(pwd);\n");
                rtnval.append("    if(!flag){\n");
                rtnval.append("    alert('"+res.getString("alert.shouldincludeuppercase")+"');\n");
                rtnval.append("    }\n");
                rtnval.append("    return flag;\n");
                rtnval.append("}\n");
            }
            if (neednumber.equals("1")) {
                rtnval.append("function hasnumber(pwd){\n");
                rtnval.append("    var pattern = /[0-9]/;\n");
                rtnval.append("    var flag = pattern.test(pwd);\n");
                rtnval.append("    if(!flag){\n");
                rtnval.append("    alert('"+res.getString("alert.shouldincludenumber")+"');\n");
                rtnval.append("    }\n");
                rtnval.append("    return flag;\n");
                rtnval.append("}\n");
            }
            if (needspecialchar.equals("1")) {
                rtnval.append("function hasspecialcase(pwd){\n");
                // Backslashes are doubled for Java, so the browser receives a class of escaped
                // punctuation plus \s. The commas between entries are themselves members of the
                // class.
                rtnval.append("    var pattern = /[\\`,\\~,\\!,\\@,\\#,\\$,\\%,\\^,\\&,\\*,\\(,\\),\\-,\\_,\\=,\\+,\\[,\\],\\{,\\},\\;,\\:,\\',\\\",\\\\,\\|,\\,,\\<,\\.,\\>,\\/,\\?,\\s]/;\n");
                rtnval.append("    var flag = pattern.test(pwd);\n");
                rtnval.append("    if(!flag){\n");
                rtnval.append("    alert('"+res.getString("alert.shouldincludespecialcharacter")+"');\n");
                rtnval.append("    }\n");
                rtnval.append("    return flag;\n");
                rtnval.append("}\n");
            }
            
        }
        
        // Checks run in this order: min length, max length, lower, upper, number, special. The
        // first failure alerts once and returns false. Example: MINLENGTH 6, MAXLENGTH 12, IFEMPTY
        // 0, IFCOMPLEX 0 and only NEEDNUMBER 1. Here 'abcdefg' passes both length checks and is
        // rejected at hasnumber, while 'abc1234' is accepted.
        rtnval.append("function checkPassword(psvalue){\n");
        if (!ifempty.equals("1")){
            rtnval.append("if("+"!matchminlength(psvalue,"+minlength+"))\nreturn false;\n");
            rtnval.append("if("+"!matchmaxlength(psvalue,"+maxlength+"))\nreturn false;\n");
        }else{
            rtnval.append("if (psvalue=='')return true;\n");
        }
        if (!ifcomplex.equals("1")){
            if (needlowercase.equals("1")) {
                rtnval.append("if("+"!haslowercase(psvalue))\nreturn false;\n");
            }
            if (needuppercase.equals("1")) {
                rtnval.append("if("+"!hasuppercase(psvalue))\nreturn false;\n");
            }
            if (neednumber.equals("1")) {
                rtnval.append("if("+"!hasnumber(psvalue))\nreturn false;\n");
            }
            if (needspecialchar.equals("1")) {
                rtnval.append("if("+"!hasspecialcase(psvalue))\nreturn false;\n");
            }
        }
        rtnval.append("    return true;\n");
        rtnval.append("}\n");
        
        rtnval.append("</script>\n");
        
        // Clearing the shared map forces the next render to query sys_passwordpolicy again, so
        // policy changes appear on the next page without a restart.
        PasswordValidateTag.setPasswordPolicy(null);
        return rtnval.toString();
        }
    }
    
    
    /**
     * Stores whatever SqlUtils.selectOne returns for sys_passwordpolicy, using a connection for
     * the current context's account type. The connection is freed in finally. If the query throws,
     * setPasswordPolicy is never reached and the map keeps its previous value.
     */
    private void queryCurrentPasswordPolicy() throws ToftException, Exception{
        String rolepriviesSql=null;
        Map rolepriviesRes=null;
        rolepriviesSql="select * from sys_passwordpolicy";
        Connection con=null;
        try {
            con = DbUtils.getConnection(ToftContext.getToftContext().getAccountType());
            rolepriviesRes=SqlUtils.selectOne(rolepriviesSql,con);
        }finally {
                DbUtils.freeConnection(con);        }
        
        PasswordValidateTag.setPasswordPolicy(rolepriviesRes);
    }
}
