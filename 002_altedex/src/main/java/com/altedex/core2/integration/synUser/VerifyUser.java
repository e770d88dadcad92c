/*
 * Checks and repairs one user record held in a Map before it is used: verify inspects each known
 * column, then blanks, truncates or defaults values that break length or value rules and appends a
 * note for each change to the "result" entry. Only the login name, the name and the password can
 * reject the record, recorded as Boolean "isOk". The login-name check also queries sys_user
 * through uniqueCheck. The same map is changed in place and returned.
 */
package com.altedex.core2.integration.synUser;

import com.altedex.core2.DBException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.database.DbUtils;

import java.util.ArrayList;
import java.util.Map;

public class VerifyUser
{
    // 判断登录名是否唯一
    public boolean uniqueCheck(String loginName) throws DBException
    {
        // 转义单引号，防止SQL注入
        String escapedName = String.valueOf(loginName).replace("'", "''");
        ArrayList list = SqlUtils.select("select ID from sys_user where STATUS='1' and LOGINNAME='" + escapedName + "'",
                DbUtils.getConnection("1"));
        if (list.size() == 0)
        {
            return true;
        }
        return false;
    }

    public Map verify(Map map) throws DBException
    {
        // isOk starts true and is only ever cleared, so one failing check rejects the record while
        // later checks still run and add their notes.
        boolean isOk = true;
        // SPIN
        if (getValue(map.get("SPIN")).length() > 32) // 唯一识别码过长，被置空
        {
            map.put("SPIN", "");
        }
        String msn = getValue(map.get("MSN"));
        if (msn.length() > 200) // MSN过长，被截取
        {
            // substring(0, 199) keeps the first 199 characters, so a 250-character MSN becomes 199
            // long.
            map.put("MSN", msn.substring(0, 199));
            map.put("result", getValue(map.get("result")) + "字段【MSN】过长，被截取;");
        }
        // LOGINNAME
        String loginName = getValue(map.get("LOGINNAME"));
        if (loginName.length() > 50)
        {
            map.put("result", getValue(map.get("result")) + "字段【登录名】过长;");
            isOk = false;
        }
        if (loginName.equals(""))
        {
            map.put("result", getValue(map.get("result")) + "字段【登录名】不可为空;");
            isOk = false;
        }
        // Runs even when the login name is empty or too long, so one bad name can collect several
        // notes.
        if (!uniqueCheck(loginName))
        {
            map.put("result", getValue(map.get("result")) + "字段【登录名】重复;");
            isOk = false;
        }
        // PASSWORD
        if (getValue(map.get("PASSWORD")).length() > 64)
        {
            map.put("result", getValue(map.get("result")) + "字段【密码】过长;");
            isOk = false;
        }
        // FLAG
        String flag = getValue(map.get("FLAG"));
        // Any value other than exactly "0" or "1", including a missing one, is replaced by "0"
        // with a note; ISADMINISTRATOR is handled the same way.
        if (!flag.equals("0") && !flag.equals("1"))
        {
            map.put("FLAG", "0");
            map.put("result", getValue(map.get("result")) + "字段【状态】默认为0;");
        }
        // USBKEY
        if (getValue(map.get("USBKEY")).length() > 50)
        {
            map.put("result", getValue(map.get("result")) + "字段【USBKEY】过长，被置空;");
            map.put("USBKEY", "");
        }
        // EMAIL
        String email = getValue(map.get("EMAIL"));
        if (email.length() > 200)
        {
            map.put("EMAIL", email.substring(0, 199));
            map.put("result", getValue(map.get("result")) + "字段【邮件地址】过长，被截取;");
        }
        // IDENTIFIER
        if (getValue(map.get("IDENTIFIER")).length() > 18)
        {
            map.put("result", getValue(map.get("result")) + "字段【身份证号】过长，被置空;");
            map.put("IDENTIFIER", "");
        }
        // CELLPHONE
        if (getValue(map.get("CELLPHONE")).length() > 11)
        {
            map.put("result", getValue(map.get("result")) + "字段【手机号码】过长，被置空;");
            map.put("CELLPHONE", "");
        }
        // OFFICEPHONE
        if (getValue(map.get("OFFICEPHONE")).length() > 20)
        {
            map.put("result", getValue(map.get("result")) + "字段【办公室电话号码】过长，被置空;");
            map.put("OFFICEPHONE", "");
        }
        // FAMILLYPHONE
        if (getValue(map.get("FAMILLYPHONE")).length() > 20)
        {
            map.put("result", getValue(map.get("result")) + "字段【家庭电话号码】过长，被置空;");
            map.put("FAMILLYPHONE", "");
        }
        // FAX
        if (getValue(map.get("FAX")).length() > 20)
        {
            map.put("result", getValue(map.get("result")) + "字段【传真号码】过长，被置空;");
            map.put("FAX", "");
        }
        // CERTIFICATE
        if (getValue(map.get("CERTIFICATE")).length() > 120)
        {
            map.put("result", getValue(map.get("result")) + "字段【证书】过长，被置空;");
            map.put("CERTIFICATE", "");
        }
        // STATUS
        String status = getValue(map.get("STATUS"));

        if (!status.equals("0") && !status.equals("1"))
        {
            // An invalid or missing STATUS becomes "0", which the note describes as deleted.
            map.put("result", getValue(map.get("result")) + "字段【删除标志】不正确，被置为已删除;");
            map.put("STATUS", "0");

        }
        // DESCRIPTION
        String descritpion = getValue(map.get("DESCRIPTION"));
        if (descritpion.length() > 400)
        {
            // Keeps the first 399 characters, so an 800-character description shrinks to 399.
            map.put("DESCRIPTION", descritpion.substring(0, 399));
            map.put("result", getValue(map.get("result")) + "字段【描述】过长，被置空;");
        }
        // CODE
        if (getValue(map.get("CODE")).length() > 20)
        {
            map.put("result", getValue(map.get("result")) + "字段【代码】过长，被置空;");
            map.put("CODE", "");

        }
        // NAME
        String name = getValue(map.get("NAME"));
        if (name.length() > 50)
        {
            map.put("result", getValue(map.get("result")) + "字段【用户名】过长;");
            isOk = false;

        }
        if (name.equals(""))
        {
            map.put("result", getValue(map.get("result")) + "字段【用户名】不可为空;");
            isOk = false;

        }
        // ISADMINISTRATOR
        String isAdministrator = getValue(map.get("ISADMINISTRATOR"));
        if (!isAdministrator.equals("0") && !isAdministrator.equals("1"))
        {
            map.put("ISADMINISTRATOR", "0");
            map.put("result", getValue(map.get("result")) + "字段【管理员标志】不正确，默认为不是管理员;");
        }

        // Callers read "isOk" for the verdict and "result" for the notes, which are appended after
        // any text already in result.
        map.put("isOk", new Boolean(isOk));

        return map;

    }

    /**
     * Maps null to "" and anything else to its String.valueOf text, so the length checks never see
     * null.
     */
    private String getValue(Object obj)
    {
        if (obj != null)
        {
            return String.valueOf(obj);
        }
        return "";
    }

}
