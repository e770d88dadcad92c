/*
 * Tracks logged-in sessions to enforce a maximum user count and, optionally, one session per login
 * name. Binding an instance into a session registers that session's UserInfo in static maps and
 * raises the count. Unbinding, by logout or by timeout, removes the entries and lowers the count.
 * canAddUser and canAddUserSingle answer whether a new login fits, and removeUser forces a session
 * out. The limit is set at startup from an encoded context parameter.
 */
package com.altedex.core2.control;

import com.altedex.core2.ToftConfig;
import com.altedex.core2.UserInfo;
import com.altedex.ext2.lisence.LicenseListener;
import com.altedex.utils.ToftLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * 功能：此类是用来控制web登录人数的控制类，目前只是实现用户最大账号数的检测。<br>
 * 绑定到session时执行valueBound方法登记用户，session失效之后会触发valueUnbound方法。<br>
 */
public final class UserNumberCtrl implements HttpSessionBindingListener {
    /**
     * Count of counted sessions; every decrement is guarded, so it stays at or above zero.
     */
    private static long  userNumber = 0;
    /**
     * Limit on counted sessions, replaced at startup by setMaxNumber.
     */
    private static long  maxNumber  = 2;   

    static String errorCode  = "TOFT_11104";
    /**
     * Comma-separated ids that isAdminUser matches exactly; a match skips the login limits and the
     * count decrement in removeSession.
     */
    static private String ADMIN_USERID = "9999,8888,0000";
    /**
     * Maps uuid to HttpSession for each counted session; used for forced removal and listing.
     */
    static Map loginUser = new HashMap();
    /**
     * Maps login name to uuid; canAddUserSingle looks here for a login name already online.
     */
    static Map loginUserID = new HashMap();
    
    /**
     * Maps uuid to login name, so a timed-out session whose UserInfo is gone can still find its
     * login name.
     */
    static Map loginUserMap = new HashMap();
    
    //是否登记在线用户信息
    static boolean regUserInfo = true;
    
    private static boolean isAdminUser(String userId){
       String[] admins = ADMIN_USERID.split(",");
       for(int i = 0;i< admins.length;i++)
         if(admins[i].equals(userId))
           return true;
       return false;
    }
    
    public static boolean canAddUser(String userId) {
       ToftLogger.debug("判断是否超过最大人数时，当前在线人数:"+userNumber+" 最大登录人数:"+maxNumber);
       // Admin ids pass regardless of count; for others, with a limit of 2 and 2 counted sessions,
       // 2 < 2 is false and the login is refused.
       if(isAdminUser(userId)) return true;
       return userNumber  < maxNumber;
    }
    
    public static String getErrorCode(){
       return errorCode;
    }
    
    public static boolean canAddUserSingle(String userId) { 
       if(isAdminUser(userId))return true;
      // An existing entry refuses the login only when single-instance mode is on; a null id is
      // always allowed.
      if(ToftConfig.getConfig().isSingleUserInstance()){
        if(userId != null && loginUserID.containsKey(userId))
          return false;
      } 
      return true;
    }
    
    /**
     * 强制踢出用户
     * @param uuid
     */
    public static void removeUser(String uuid){
        // Invalidating the session unbinds its attributes, which calls valueUnbound to clear the
        // maps; exceptions, such as one from an already invalidated session, are swallowed.
        if(loginUser.containsKey(uuid)){
           HttpSession session = (HttpSession)loginUser.get(uuid);
           try{
             session.invalidate();
             if (userNumber > 0){
                userNumber--;
             }
           }catch(Exception e){
           }
         }
    }
    
    public static ArrayList getAllUserInfo() {
      ArrayList list = new ArrayList();
      HttpSession session = null;
      UserInfo info = null;
      // With registration off the list is empty; a session that throws while being read is
      // skipped.
      if(!regUserInfo)return list;
      Iterator it =  loginUser.keySet().iterator();
      while(it.hasNext()){
        Object key = it.next(); 
        session = (HttpSession)loginUser.get(key);
        try{
          info = (UserInfo)session.getAttribute("Toft_SessionKey_UserData");   
         list.add(info);  
        }catch(Throwable e){
          
        }
      }
      return list;
    }

    @Override
    public void valueBound(HttpSessionBindingEvent paramHttpSessionBindingEvent) {
      // Nothing is registered unless single-instance mode or registration is on.
      if(!ToftConfig.getConfig().isSingleUserInstance() && !regUserInfo)
        return;
      UserInfo info=null;
      info = (UserInfo)paramHttpSessionBindingEvent.getSession().getAttribute("Toft_SessionKey_UserData");    
      if(info==null){
        ToftLogger.info("UserNumberCtrl.valueBound():Session中用户信息类为空！");
        return;
      }
      // getUserType() must be non-null here; types 1 and 2 are only logged, not stored or counted.
      if(info.getUserType().equals("1") ||info.getUserType().equals("2"))
        ;//用户类型1、2不计算在线人数
      else{   
        // The three maps are filled together, so removeSession can clear them by UserInfo or,
        // after a timeout, by session.
        loginUser.put(info.getUuid(), paramHttpSessionBindingEvent.getSession());
        loginUserID.put(info.getLoginName(), info.getUuid());
        
        loginUserMap.put(info.getUuid(), info.getLoginName());
        
        userNumber++;
        ToftLogger.info("当前在线人数:"+userNumber+" 最大登录人数:"+maxNumber);
      }
      
      ToftLogger.debug("当前登录用户:"+"id["+info.getUserId()+"] 登录名["+info.getLoginName()+"]"+" 姓名["+info.getUserName()+"]");
    }

    @Override
    public void valueUnbound(
            HttpSessionBindingEvent paramHttpSessionBindingEvent) {
        ToftLogger.debug("执行valueUnbound");
            HttpSession session = paramHttpSessionBindingEvent.getSession();
            LicenseListener.logout(session);
    		removeSession(session);
    		ToftLogger.info("logout:当前在线人数:"+userNumber);
    }
    private static void removeSession(HttpSession session){
        ToftLogger.debug("进入removeSession");
        UserInfo userInfo = null;
        try{
           ToftLogger.debug("userInfo: " + session.getAttribute("Toft_SessionKey_UserData"));
           userInfo = 
                (UserInfo)session.getAttribute("Toft_SessionKey_UserData");
           //用户信息已不在session中时，转入按session查找的处理
           if(userInfo == null){
               ToftLogger.debug("userInfo 为空，主动抛出异常。");
               // Throwing sends control to the catch block, which finds the entry by the session
               // object instead.
               throw new NullPointerException();
            }
           loginUser.remove(userInfo.getUuid());
           loginUserID.remove(userInfo.getLoginName());
           
           loginUserMap.remove(userInfo.getUuid());
           
           if(!isAdminUser(userInfo.getLoginName())
                    && userNumber >0 )
                userNumber--;
           ToftLogger.info("主动注销，当前注销用户:"+"id["+userInfo.getUserId()+"] 登录名["+userInfo.getLoginName()+"]"+" 姓名["+userInfo.getUserName()+"]");
        }catch(Throwable e){
            ToftLogger.debug("session超时失效");
            // Reached on any Throwable above; the session is found by scanning loginUser for an
            // equal value.
            if(ToftConfig.getConfig().isSingleUserInstance() || regUserInfo){
                if(loginUser.containsValue(session)){
                    String key = null;
                    Object keyObj = null;
                    Iterator ite =  loginUser.keySet().iterator();
                    while(ite.hasNext()){
                        keyObj = ite.next(); 
                        if(session.equals((HttpSession)loginUser.get(keyObj))){
                            key = (String)keyObj;
                            break;
                        }          
                    }
                    loginUser.remove(key);
                    //超时时都会执行valueUnbound
                    String loginName = null;
                    // loginUserMap supplies the login name the missing UserInfo can no longer
                    // give; a null name is not an admin, so the count still drops.
                    loginName = (String)loginUserMap.remove(key);
                    loginUserID.remove(loginName);
                    
                    
                    if(!isAdminUser(loginName) && userNumber >0 )
                        userNumber--;
    
                    ToftLogger.info("sessionc超时失效，当前注销用户:"+"uuid["+key+"] 登录名["+loginName+"]");
                } 
            }   
        }
    }

    public static void setMaxNumber(long _maxNumber) {
      maxNumber = _maxNumber;
    }
    /**
     * A null value keeps the current limit; otherwise the decoded text is parsed, and non-numeric
     * text throws NumberFormatException.
     */
    public static void setMaxNumber(String _maxNumber) {
      if(_maxNumber != null){
        maxNumber = Long.parseLong(expandPasswd(_maxNumber));
      }
      ToftLogger.info("当前设置最大用户连接数量为: "+maxNumber);
    }
    
    /**
     * Uses the first character as an offset and the last minus first as a correction. It then
     * walks the inner characters two at a time from the end, swapping each pair's order on
     * alternate steps. Each pair becomes one character: (first minus offset) times 26, plus
     * (second minus 'a'), minus the correction.
     */
    private static String expandPasswd(String passwd) {
        
        String skey = "";
        String skey5 = "";
        try {
            skey5=passwd.trim();
            char fchar = (char) (skey5.charAt(0) );
            
            char lchar = (char) (skey5.charAt(skey5.length()-1) );
            char lastchar = (char) (lchar - fchar);
           
            skey5 = skey5.substring(1);
            
            skey5 = skey5.substring(0,skey5.length()-1);
            char achar;
            char cchar;
            int itemp = 0;
            // An odd inner length makes the last step read index -1 and throw; empty input also
            // throws, and both end in the fallback.
            for (int i=(skey5.length()-1);i>=0;i=i-2) {
                itemp=itemp+1;
                if ((itemp%2)==1) {
                    achar = (char) (skey5.charAt(i-1));
                    cchar = (char) (skey5.charAt(i));
                } else {
                    achar = (char) (skey5.charAt(i));            
                    cchar = (char) (skey5.charAt(i-1));
                }
                achar = (char) (achar - fchar);
                cchar = (char) (cchar - 97);
                char ichar = (char) ((achar * 26) + cchar - lastchar); 
                skey = skey + String.valueOf(ichar); 
            }
            
        } catch(Exception e){
            // Its last four characters, 0002, parse to a limit of 2.
            skey = "a0002";
            ToftLogger.error("密文解密过程出现错误：" + e.getMessage());
        }
       
        // Only the last four decoded characters are kept; a shorter result makes substring throw
        // outside the try.
        skey = skey.substring(skey.length()-4);
        return skey;
    }
 }
