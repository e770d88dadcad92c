/*
 * Backs the password-change screen for the logged-in user, whose id comes from the session's
 * UserInfo rather than from the request. processor returns the policy's complexity and history
 * settings, and doSelect returns the user's own PasswordModify row. doUpdate checks the old
 * password, applies the expiry and history policy, then rewrites the context parameters and calls
 * the PasswordModify table utility's execute. Passwords are compared and stored as MD5 hashes, and
 * a failed check throws ToftException before anything is written.
 */
package com.altedex.widgets.sys.ps.modify;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;
import com.altedex.utils.Md5;
import com.altedex.utils.UUIDHexGenerator;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Connection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 修改密码的后台operate
 */
public class PasswordModifyOperate extends AbstractService {
    @Override
    public void processor() throws ToftException {
    	//查询密码策略表的密码复杂性与历史密码设置
		ArrayList policy = SqlUtils.select("SELECT PASSWORDCOMPLEXITY,PASSWORDHISTORY FROM SYS_PASSWORDPOLICY",getContext().getConn());
		getContext().dataResult.setResult(policy);
    }

    /**
     * 根据id查询出指定用户的所有信息，供后台显示用。
     * @throws ToftException
     */
    public void doSelect() throws ToftException {
        String id = getContext().getUserInfo().getUserId();
        String where = " and id='"+id + "'";
        List modifyMap = TableUtils.getUtils("PasswordModify").doSelect(where);
        getContext().dataResult.setResult(modifyMap);
    }

    /**
     * 取出用户新输入的密码是否和历史密码中的密码相同，如果相同，则返回错误信息，
     * 如果不相同，则将旧密码存入历史数据中
     * @throws ToftException
     * @throws UnsupportedEncodingException
     */
    public void doUpdate() throws ToftException, UnsupportedEncodingException {
    	
        Map map = getContext().getAllParams();
        Connection conn = getContext().getConn();
        
    	String id = getContext().getUserInfo().getUserId();
        // Both passwords arrive URL-encoded and are decoded as UTF-8; a missing parameter becomes
        // an empty string, which is still hashed.
        String newPassword = URLDecoder.decode(map.get("password") == null ? "" : map.get("password").toString(), "UTF-8");
        String oldPassword = URLDecoder.decode(map.get("oldpassword") == null ? "" : map.get("oldpassword").toString(), "UTF-8");
        oldPassword = Md5.md5(oldPassword);
        newPassword = Md5.md5(newPassword);
        
        //验证旧密码
        ArrayList user = SqlUtils.select("SELECT ID FROM SYS_USER WHERE ID='"+id+"' AND PASSWORD = '"+oldPassword+"'",conn);
        // A non-empty result means the id and the hash of the old password matched a SYS_USER row;
        // otherwise the wrongpassword text is thrown.
        if(user.size() > 0){
	        //查询密码策略
	        Map policy = SqlUtils.selectOne("select * from sys_passwordpolicy",conn);
	        Calendar cl = Calendar.getInstance();
	        Date d = cl.getTime();//当前系统时间
	        // The expiry and history steps run only when IFEXPIRE is the string 1. For example,
	        // EXPIREDAYS 90 moves the calendar 90 days past now, while d keeps the unshifted
	        // current time.
	        if(policy.get("IFEXPIRE").equals("1")){//如果有起用密码过期时间
	            cl.add(Calendar.DAY_OF_YEAR,new Integer(policy.get("EXPIREDAYS").toString()));//把当前时间加上过期天数
	            Date expireDate = cl.getTime();//密码过期时间
	            //策略中设置的密码过期的时间
	            String cuttime = DateFormat.getDateInstance().format(expireDate);
	            //策略中设置的记住历史密码的次数
	            String history =policy.get("PASSWORDHISTORY").toString();
	            //把策略中设置的记住历史密码的次数转成int形
	            int passwordhistory = new Integer(history).intValue();
	            if(passwordhistory>0)//如果记住历史密码的次数大于0的话
	            {
	                //把用户的密码对应的历史密码都查询出来
	                List op = SqlUtils.select("SELECT * FROM SYS_PASSWORDHISTORY WHERE USERID = '"+id+"' ORDER BY ENTRYTIME DESC",conn);
	                int length = op.size();//历史密码的条数
	                if(length!=0)//如果用户的密码历史密码存在
	                {
	                    int a = 0;
	                    // Only the newest entries are checked: with PASSWORDHISTORY 3 and five
	                    // stored rows a is 3, and with two rows a is 2.
	                    if(length<passwordhistory)
	                        a = length;
	                    else
	                        a=passwordhistory;
	                    for(int i=0;i<a;i++)
	                    {   
	                    	Map entry = (Map) op.get(i);
	                    	//取得用户的历史密码
	                    	String password =(String)entry.get("PASSWORD");
	                        if(password.equals(newPassword)){
	                        	// The position is one-based, so a match with the newest entry, at
	                        	// i 0, reports 1 in the password.error.same text.
	                        	String l = String.valueOf(i+1);
	                        	throw ToftException.ThrowToftException(getText("password.error.same",new Object[]{l}));
	                        }
	                    }
	                }
	                String pa = String.valueOf(UUIDHexGenerator.generaterId());//密码历史表的主键
	                SimpleDateFormat dateformat = new SimpleDateFormat(
	                "yyyy-MM-dd HH:mm:ss");
	                // The history insert below runs only inside the IFEXPIRE and history branches
	                // and stores the old hash with this timestamp. The yyyy-MM-dd HH:mm:ss pattern
	                // matches the TO_DATE format in the statement.
	                String pwdModtime = dateformat.format(new Date());//存入历史表的时间
	                //将用户旧密码存入历史密码表中
	                SqlUtils.execute("INSERT INTO SYS_PASSWORDHISTORY(ID,USERID,PASSWORD,ENTRYTIME) VALUES('"+pa+"','"+id+"','"+oldPassword+"',TO_DATE('"+pwdModtime+"','yyyy-MM-DD HH24:mi:ss'))",conn);
	            }
	            getContext().getAllParams().put("modtime", cuttime );
	            getContext().getAllParams().put("pwdmodtime", cuttime );
	        }
	        
            String sTime = DateFormat.getDateInstance().format(d);//密码设置的开始使用时间
	        
	        // id, the primary key, is forced to the session user's id, replacing any id sent with
	        // the request.
	        getContext().getAllParams().put("modifierid", id );
	        getContext().getAllParams().put("modtime", "" );
	        getContext().getAllParams().put("pwdmodtime","" );	        
	        getContext().getAllParams().put("starttime", sTime );
	        // The plain-text password parameter is replaced by its MD5 hash before execute.
	        getContext().getAllParams().put("password", newPassword );
	        getContext().getAllParams().put("id",id);//id是主键
	        String result = TableUtils.getUtils("PasswordModify").execute();
	        getContext().dataResult.setMessage(result);
        }else{
        	throw ToftException.ThrowToftException(getText("wrongpassword"));//旧密码错误
        }
    }
}
