/*
 * Holds the loaded license and enforces it per HTTP session. init loads the license properties,
 * creating a default license when read returns null. It checks the stored key against this
 * machine's address, then copies the user limit and the date range into static fields. addModule
 * rejects dates outside that range, caps distinct sessions at the user limit and counts users per
 * module against each module's limit in config. logout releases a session's module. moduleMap and
 * sessionMap are shared static state, and addModule returns without checking while config is null.
 */
package com.altedex.ext2.lisence;

import com.altedex.core2.ToftException;
import com.altedex.ext2.lisence.info.GetNetAddress;
import com.altedex.utils.DateTimeUtils;
import com.altedex.utils.StringUtils;
import com.altedex.utils.ToftLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpSession;

public class LicenseListener {

	private static LicenseListener instance;

	/**
	 * 保存模块对应的在线人数 key : ModuleID 如:SYS0001 value : Integer 当前系统存在的人数
	 */
	private static Map moduleMap = new HashMap();

	/**
	 * 保存sessionId对应的 模块号 key : session Id value : ModlueID
	 */
	private static Map sessionMap = new HashMap();

	/**
	 * lisence程序提供的 所有配置信息
	 */
	private static Properties config;

	/**
	 * 系统启动日期
	 */
	private static String startdate = null;

	/**
	 * 系统到期日
	 */
	private static String enddate = null;

	/**
	 * This default session limit applies until init replaces it with the license's "user" value.
	 */
	private static int user = 2;

	/**
	 * Holds the last session passed to addModule. The private addModule uses it to drop that
	 * session's entry when a module has no configured limit.
	 */
	private static HttpSession currentSession = null;

	// 单例
	public static LicenseListener getInstance() {
		if (instance == null) {
			instance = new LicenseListener();
		}
		return instance;
	}

	private static Map getModuleMap() {
		return moduleMap;
	}

	private static Map getSessionMap() {
		return sessionMap;
	}
	
	public static String getEnddate() {
		return enddate;
	}

	/**
	 * 在服务器启动时，初始化license
	 */
	public static void init() throws Exception{
		config = LisenceCreator.read();
		if(config == null)
			config = LisenceCreator.createInit();
			
		String id = GetNetAddress.getAddress();
		String encryId = StringUtils.cipher(id);
		
		String key = config.getProperty("key");
		if (key==null) 
			throw ToftException.ThrowToftException("TOFT_LICENSE_00007");
		
		String encrykey = StringUtils.decipher(encryId);
		String decrykey = StringUtils.decipher(key);
		
		if (encrykey.equals(decrykey)) {
			user = Integer.parseInt(config.getProperty("user"));
			startdate = config.getProperty("startdate");
			enddate = config.getProperty("enddate");
		} else {
			throw ToftException.ThrowToftException("TOFT_LICENSE_00001");
		}
	}
	/**
	 * 增加用户
	 * 
	 * @param moduleID
	 * @param sess
	 */
	public static void addModule(String moduleID, HttpSession sess)
			throws ToftException {
		if (config == null)
			return;
        
		LicenseListener.currentSession = sess;
		
		String sysdate = DateTimeUtils.getCurrentDate();
		// These checks compare date strings lexically, so sysdate, startdate and enddate must
		// share one zero-padded format for the order to hold.
		if (sysdate.compareTo(startdate) < 0) {
			throw ToftException.ThrowToftException("TOFT_LICENSE_00003",
					startdate);
		}
		if (sysdate.compareTo(enddate) > 0) {
			throw ToftException.ThrowToftException("TOFT_LICENSE_00004");
		}

		/**
		 * 已登记的会话先释放原模块；新会话需检查在线用户数是否已达上限
		 */
		if (getSessionMap().containsKey(sess.getId())) {
			// A session that is already counted switches modules. Its old module count drops by
			// one and the session total stays the same, so the user limit never refuses it.
			String newMid = (String) getSessionMap().get(sess.getId());
			getInstance().delModule(newMid);
		} else {
			// New sessions are refused once the map holds user entries. For example, with user 5
			// the sixth distinct session fails with TOFT_LICENSE_00002.
			int moudelNum = getSessionMap().size();
			if (moudelNum >= user) {
				throw ToftException.ThrowToftException("TOFT_LICENSE_00002");
			}
		}
		// The session is recorded only after the module count succeeds, so a failed module check
		// leaves a new session uncounted.
		getInstance().addModule(moduleID);
		getSessionMap().put(sess.getId(), moduleID);
	}

	public static void logout(HttpSession sess) {
		ToftLogger.debug("注销，释放该用户占用的模块 ");
		if (getSessionMap().containsKey(sess.getId())) {
			String newMid = (String) getSessionMap().get(sess.getId());
			getInstance().delModule(newMid);
			getSessionMap().remove(sess.getId());
		}
		ToftLogger.debug("注销后  ModuleMap: "+getModuleMap());
		ToftLogger.debug("注销后 SessionIdMap: "+getSessionMap());
	}

	/**
	 * 删除用户
	 * 
	 * @param moduleID
	 */
	private void delModule(String moduleID) {

		// Counts never go below zero, because a missing or zero entry is stored as 0.
		Integer mn = (Integer) getModuleMap().get(moduleID);
		if (mn != null && mn.intValue() > 0) {
			int newNum = mn.intValue() - 1;
			mn = new Integer(newNum);
			getModuleMap().put(moduleID, mn);
		} else {
			getModuleMap().put(moduleID, new Integer(0));
		}
	}

	/**
	 * 增加用户
	 * 
	 * @param moduleID
	 */
	private void addModule(String moduleID) throws ToftException {

		// 当前模块的使用人数
		Integer mn = (Integer) getModuleMap().get(moduleID);

		// 当前模块的使用人数上限：
		// 该功能是在配置文件中设置各模块的上限
		String nn = config.getProperty(moduleID);
		if (nn == null) {
			// 删除当前的SessionMap
			if (getSessionMap().containsKey(currentSession.getId()))
				getSessionMap().remove(currentSession.getId());
			// 该模块未指定上限，不能启动
			throw ToftException.ThrowToftException("TOFT_LICENSE_00005");
		}
		// With limit "2" and a current count of 2, newNum becomes 3, which is greater than 2, so
		// the third user is refused and the map keeps 2. A missing or zero count becomes 1, which
		// is refused only when the limit is below 1.
		int size = Integer.parseInt(nn);

		if (mn != null && mn.intValue() > 0) {
			int newNum = mn.intValue() + 1;
			mn = new Integer(newNum);
			if (newNum > size)
				throw ToftException.ThrowToftException("TOFT_LICENSE_00006");
			getModuleMap().put(moduleID, mn);

		} else {
			if (1 > size)
				throw ToftException.ThrowToftException("TOFT_LICENSE_00006");
			getModuleMap().put(moduleID, new Integer(1));
		}
	}

}
