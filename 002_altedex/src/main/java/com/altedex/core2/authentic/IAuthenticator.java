/*
 * Declares what an authentication back end supplies: checking a request, registering, finding,
 * removing and listing users, loading a user's base data and named dictionaries, listing the
 * modules and menus a user may use, and setting up permission data. Authenticator picks the
 * implementation from configuration, and DefaultAuthenticator is the fallback that does nothing.
 */
package com.altedex.core2.authentic;

import com.altedex.core2.ToftException;
import com.altedex.core2.UserInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface IAuthenticator {
	/**默认数据字典KEY*/
	public static final String DataListKey = "dataListKey";
	
	/**拥有的模块列表*/
	public static final String ModulesKey = "ModulesKey";
	/**拥有的菜单列表*/
	public static final String MenusKey = "MenusKey";
	
	/**添加用户 */
	public void addUser(UserInfo userInfo);
	/**获取用户*/
	public UserInfo getUser(String uuid);
	/**删除用户*/
	public void removeUser(String uuid);
	/**认证 */
	public boolean authenticate(HttpServletRequest request);
	/**获取基础数据 */
	public java.util.Map getDataList(UserInfo userInfo) throws ToftException ;
	/**获取字典 */
	public List getDataList(UserInfo userInfo, String key) throws ToftException;
	
	/**
	 * 获取用户权限内模块*/
	public List getUserModules(UserInfo userInfo) throws ToftException ;
	/**
	 * 获取用户权限内菜单*/
	public List getUserMenus(UserInfo userInfo) throws ToftException ;
	/**
	 * 获取当前模块下用户的权限内的菜单 */
	public List getUserMenus(String moduleKey,UserInfo userInfo) throws ToftException ;
	/**
	 * 初始化用户权限数据*/
	public void initPurview(String contextName) ; 
	/**
	 * 获取所有用户*/
	public Collection getUsers() ;
}
