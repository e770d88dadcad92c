/*
 * Holds the system password policy as one shared instance that is reloaded from the database on
 * every request. getPasswordpolicyInfo creates the instance on first use and then, on every call,
 * fills all fields from the first row that SYS_PASSWORDPOLICY returns. The query runs through
 * DbUtils.select with the current ToftContext account type. Flag columns stay strings and count
 * columns are parsed to int, so callers see current database values rather than a cached copy.
 * isSetUSBKEYLogin builds on that reload to answer a single yes/no question.
 */
package com.altedex.ext2.password;

import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.database.DbUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * <p><b>功能说明:</b>密码策略信息
 *
 */
public class PasswordPolicyInfo {

	/** 主键ID */
	private String id;
	/** 是否检查密码安全规则  */
	private String ifcheckrule;
	/** 密码是否可以为空 */
	private String ifempty;
	/** 密码长度，最小长度开始 */
	private int minlength;
	/** 密码长度，最大长度开始 */
	private int maxlength;
	/** 密码是否需要复杂  */
	private String ifcomplex;
	
	/** 1：表示有其中1项必须包含其一;2.表示2项必须包含其中2项；...*/
	private String passwordcomplexity;
	/** 密码是否需要小写字母	*/
	private String needlowercase;
	/** 密码是否需要大写字母 */
	private String needuppercase;
	/** 密码是否需要数字 */
	private String neednumber;
	/** 密码是否需要特殊字符 */
	private String needspecialchar;
	/** 密码是否过期 */
	private String ifexpire;
	/** 密码过期期限 */
	private int expiredays;
	/** 密码是否需要校验码	 */ 
	private String needvalidatecode;
	/** 状态，0-无效；1-有效  */
	private String status;
	/** 标识，0-无效；1-有效 */
	private String flag;
	/** 是否设置USBKey登录 */
	private String isusbkey;
	/** 密码过期前几天提示次数 */
	private int clewdays;
	/** 历史密码保留份数 */
	private int passwordhistory;
	/** 锁定次数开关 */
	private String ifaccountlock;
	/** 登陆失败超过几次锁定账号 */
	private int accountlocktimes;
	/** 是否启用密码安全设置 */
	private String ifpasswordsecurity;
	/** 动态密码开启状态 */
	private String dynamicpassword;
	/** 系统日期 */
	private Date sd;
	
	/**
	 * The one instance shared by all callers; queryPasswordPolicyInfo writes into this static
	 * reference, not into the object it is called on, so the two must be the same object, which
	 * getPasswordpolicyInfo ensures.
	 */
	private static PasswordPolicyInfo passwordpolicyInfo;
	
	/**
	 * Private so that new instances are created only inside getPasswordpolicyInfo.
	 */
	private PasswordPolicyInfo() {}
	
	/**
	 * Both branches run the query, so each call costs one database round trip and the query's
	 * exceptions reach the caller; if the very first load fails, the empty instance stays assigned
	 * and the next call retries the load into it.
	 */
	public static PasswordPolicyInfo getPasswordpolicyInfo() throws ToftException
	{
		/* 每次取密码信息，都从数据库中再取一次 */		
		if ( passwordpolicyInfo==null ) {
			passwordpolicyInfo = new PasswordPolicyInfo();
			passwordpolicyInfo.queryPasswordPolicyInfo();
		} else 
			passwordpolicyInfo.queryPasswordPolicyInfo();
		
		return passwordpolicyInfo;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getPasswordcomplexity() {
		return passwordcomplexity;
	}

	public void setPasswordcomplexity(String passwordcomplexity) {
		this.passwordcomplexity = passwordcomplexity;
	}

	public String getIfcheckrule() {
		return ifcheckrule;
	}

	public void setIfcheckrule(String ifcheckrule) {
		this.ifcheckrule = ifcheckrule;
	}

	public String getIfempty() {
		return ifempty;
	}

	public void setIfempty(String ifempty) {
		this.ifempty = ifempty;
	}

	public int getMinlength() {
		return minlength;
	}

	public void setMinlength(int minlength) {
		this.minlength = minlength;
	}

	public int getMaxlength() {
		return maxlength;
	}

	public void setMaxlength(int maxlength) {
		this.maxlength = maxlength;
	}

	public String getIfcomplex() {
		return ifcomplex;
	}

	public void setIfcomplex(String ifcomplex) {
		this.ifcomplex = ifcomplex;
	}

	public String getNeedlowercase() {
		return needlowercase;
	}

	public void setNeedlowercase(String needlowercase) {
		this.needlowercase = needlowercase;
	}

	public String getNeeduppercase() {
		return needuppercase;
	}

	public void setNeeduppercase(String needuppercase) {
		this.needuppercase = needuppercase;
	}

	public String getNeednumber() {
		return neednumber;
	}

	public void setNeednumber(String neednumber) {
		this.neednumber = neednumber;
	}

	public String getNeedspecialchar() {
		return needspecialchar;
	}

	public void setNeedspecialchar(String needspecialchar) {
		this.needspecialchar = needspecialchar;
	}

	public String getIfexpire() {
		return ifexpire;
	}

	public void setIfexpire(String ifexpire) {
		this.ifexpire = ifexpire;
	}

	public int getExpiredays() {
		return expiredays;
	}

	public void setExpiredays(int expiredays) {
		this.expiredays = expiredays;
	}

	public String getNeedvalidatecode() {
		return needvalidatecode;
	}

	public void setNeedvalidatecode(String needvalidatecode) {
		this.needvalidatecode = needvalidatecode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getIsusbkey() {
		return isusbkey;
	}

	public void setIsusbkey(String isusbkey) {
		this.isusbkey = isusbkey;
	}

	public int getClewdays() {
		return clewdays;
	}

	public void setClewdays(int clewdays) {
		this.clewdays = clewdays;
	}

	public int getPasswordhistory() {
		return passwordhistory;
	}

	public void setPasswordhistory(int passwordhistory) {
		this.passwordhistory = passwordhistory;
	}

	public String getIfaccountlock() {
		return ifaccountlock;
	}

	public void setIfaccountlock(String ifaccountlock) {
		this.ifaccountlock = ifaccountlock;
	}

	public int getAccountlocktimes() {
		return accountlocktimes;
	}

	public void setAccountlocktimes(int accountlocktimes) {
		this.accountlocktimes = accountlocktimes;
	}

	public String getIfpasswordsecurity() {
		return ifpasswordsecurity;
	}

	public void setIfpasswordsecurity(String ifpasswordsecurity) {
		this.ifpasswordsecurity = ifpasswordsecurity;
	}
	
	public String getDynamicpassword() {
		return dynamicpassword;
	}

	public void setDynamicpassword(String dynamicpassword) {
		this.dynamicpassword = dynamicpassword;
	}
	
	/**
	 * Replaces the shared instance; passing null makes the next getPasswordpolicyInfo create a
	 * fresh one, and any instance passed in has its fields overwritten by the next reload.
	 */
	public static void setPasswordpolicyInfo(PasswordPolicyInfo passwordpolicyInfo) {
		PasswordPolicyInfo.passwordpolicyInfo = passwordpolicyInfo;
	}

	public Date getSd() {
		return sd;
	}

	public void setSd(Date sd) {
		this.sd = sd;
	}

	/**
	 * 将密码策略查询出来并赋值
	 * @throws ToftException 
	 */
	private void queryPasswordPolicyInfo() throws ToftException {
		ToftContext.getToftContext();
		try {		
			// SYSDATE AS SD returns the database server's current date with the policy, so sd
			// reflects the database clock at load time rather than the JVM clock.
			String sqlString = "SELECT ID,IFCHECKRULE,IFEMPTY,MINLENGTH,MAXLENGTH,IFCOMPLEX,NEEDLOWERCASE,NEEDUPPERCASE,NEEDNUMBER,NEEDSPECIALCHAR,IFEXPIRE,EXPIREDAYS,NEEDVALIDATECODE,STATUS,FLAG,ISUSBKEY,CLEWDAYS,PASSWORDHISTORY,IFACCOUNTLOCK,ACCOUNTLOCKTIMES,IFPASSWORDSECURITY,DYNAMICPASSWORD,SYSDATE AS SD,PASSWORDCOMPLEXITY FROM SYS_PASSWORDPOLICY";

			// Rows come back as maps keyed by the upper-case column names read below, and the
			// current context's account type is passed along with the SQL.
			List resultList = DbUtils.select(sqlString,ToftContext.getToftContext().getAccountType());
			// Only the first row is used; an empty result makes get(0) throw
			// IndexOutOfBoundsException, and a NULL column makes the toString calls below throw
			// NullPointerException, both reaching the caller.
			Map map = (Map)resultList.get(0);		
			
			passwordpolicyInfo.setId(map.get("ID").toString());
			passwordpolicyInfo.setIfcheckrule(map.get("IFCHECKRULE").toString());
			passwordpolicyInfo.setIfempty(map.get("IFEMPTY").toString());
			// Count columns go through their text form: a value whose text is "8" becomes 8, while
			// text that is not a plain integer, such as "8.0", throws NumberFormatException.
			passwordpolicyInfo.setMinlength(Integer.valueOf(map.get("MINLENGTH").toString()));
			passwordpolicyInfo.setMaxlength(Integer.valueOf(map.get("MAXLENGTH").toString()));
			passwordpolicyInfo.setIfcomplex(map.get("IFCOMPLEX").toString());
			passwordpolicyInfo.setNeedlowercase(map.get("NEEDLOWERCASE").toString());
			passwordpolicyInfo.setNeeduppercase(map.get("NEEDUPPERCASE").toString());
			passwordpolicyInfo.setNeednumber(map.get("NEEDNUMBER").toString());
			passwordpolicyInfo.setNeedspecialchar(map.get("NEEDSPECIALCHAR").toString());
			passwordpolicyInfo.setIfexpire(map.get("IFEXPIRE").toString());
			passwordpolicyInfo.setExpiredays(Integer.valueOf(map.get("EXPIREDAYS").toString()));
			passwordpolicyInfo.setNeedvalidatecode(map.get("NEEDVALIDATECODE").toString());
			passwordpolicyInfo.setStatus(map.get("STATUS").toString());
			passwordpolicyInfo.setFlag(map.get("FLAG").toString());
			passwordpolicyInfo.setIsusbkey(map.get("ISUSBKEY").toString());
			passwordpolicyInfo.setClewdays(Integer.valueOf(map.get("CLEWDAYS").toString()));
			passwordpolicyInfo.setPasswordhistory(Integer.valueOf(map.get("PASSWORDHISTORY").toString()));
			passwordpolicyInfo.setIfaccountlock(map.get("IFACCOUNTLOCK").toString());
			passwordpolicyInfo.setAccountlocktimes(Integer.valueOf(map.get("ACCOUNTLOCKTIMES").toString()));
			passwordpolicyInfo.setIfpasswordsecurity(map.get("IFPASSWORDSECURITY").toString());
			passwordpolicyInfo.setDynamicpassword(map.get("DYNAMICPASSWORD").toString());
			// SD is cast directly, so the driver has to return a java.util.Date or a subclass such
			// as java.sql.Timestamp; a NULL value leaves sd null.
			passwordpolicyInfo.setSd((java.util.Date)map.get("SD"));
			passwordpolicyInfo.setPasswordcomplexity(map.get("PASSWORDCOMPLEXITY").toString());
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * 返回系统是否设置了USB KEY登录
	 * @return 是否设置了USB KEY登录
	 */
	public static boolean isSetUSBKEYLogin()
	{
		PasswordPolicyInfo info = null;
		try {
			// Triggers a full reload from the database; a ToftException is printed and answered as
			// no USB key login.
			info = PasswordPolicyInfo.getPasswordpolicyInfo();
		} catch (ToftException e) {			
			e.printStackTrace();
			return false;
		}
		
		if ( info == null )
			return false;
		
		// Both the password security switch and the USB key flag must equal "1", so
		// ifpasswordsecurity "1" with isusbkey "0" gives false; comparing from the literal side
		// keeps null fields from throwing.
		return "1".equals(info.getIfpasswordsecurity()) && "1".equals(info.getIsusbkey());
		
	}	
}
