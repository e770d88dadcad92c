package com.altedex.widgets.login;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftException;
import com.altedex.core2.UserInfo;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.core2.service.AbstractService;
import com.altedex.core2.user.MenuModel;
import com.altedex.core2.user.UnitModel;
import com.altedex.ext2.mail.MailSend;
import com.altedex.ext2.password.PasswordPolicyInfo;
import com.altedex.ext2.reference.SystemParam;
import com.altedex.ext2.safety.cfca.util.CFCACertUtil;
import com.altedex.ui.tags.i18n.I18nTag;
import com.altedex.utils.DateTimeUtils;
import com.altedex.utils.Md5;
import com.altedex.utils.StringUtils;
import com.altedex.utils.ToftLogger;
import com.altedex.utils.UrlCipherUtil;
import com.altedex.utils.web.PathUtils;
import com.altedex.widgets.authentic.data.DataListUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class LoginOperate extends AbstractService {

	// 账号类型，可由参数accountSet覆盖
	private String accountType = "1";

	/**
	 * 
	 * 通过用户名、密码确定用户，登陆后获取权限等信息至UserInfo
	 */
	public void processor() throws ToftException {

		String accountSet = (String) getContext().getParam("accountSet");
		if (accountSet != null && !"".equals(accountSet))
			accountType = accountSet;

		PasswordPolicyInfo passwordpolicyInfo = PasswordPolicyInfo
				.getPasswordpolicyInfo();
		getContext().getRequest().getSession().setAttribute(
				"safeTime",
				DateTimeUtils.getCurrentTimeNoFormat());

		if (PasswordPolicyInfo.isSetUSBKEYLogin())
			getContext().addAttribute("isSetUSBKEYLogin", "true");

		/* 获取用户基本信息，包括：userId、userCode、userName */
		UserInfo userInfo = getUser(passwordpolicyInfo);
		/* 将userInfo加入context属性中 */
		getContext().addAttribute("userInfo", userInfo);
	}

	/**
	 * 依据传入的部门ID，获取该部门对应的权限信息
	 * 
	 * @throws ToftException
	 */
	public void changeAgency() throws ToftException {

		String currentAgencyId = (String) getContext().getParam(
				"currentAgencyId");
		String userId = getContext().getUserInfo().getUserId();
		/* 获取用户在组织机构的相应权限 */
		Map currentModulesMap = getMenus(userId, currentAgencyId);

		getContext().addAttribute("currentModulesMap", currentModulesMap);
	}

	/**
	 * 获取用户在登陆页面登陆验证通过的基本信息
	 * 
	 * @param passwordpolicyInfo
	 * @throws ToftException
	 */
	private UserInfo getUser(final PasswordPolicyInfo passwordpolicyInfo)
			throws ToftException {

		UserInfo userInfo = new UserInfo();
		// 将用户基本信息装配到userInfo中
		packageBasicUserInfo(userInfo, passwordpolicyInfo);
		// 将用户组织机构相关信息、菜单信息等装配到userInfo中
		packageUnits(userInfo);

		// 货币信息集装配
		packageCurrency(userInfo);

		// 将主组织机构相关信息装配到userInfo中
		if (userInfo.getUnits() != null) {
			UnitModel model = (UnitModel) userInfo.getUnitsMap()
					.get(userInfo.getOrgId());
			if (model != null) {

				// 用于标记进入系统时默认显示的组织机构
				userInfo.setUnitId(model.getId());
				userInfo.setUnitCode(model.getCode());
				userInfo.setUnitLevelCode(model.getLevelCode());
				userInfo.setUnitName(model.getName());
			}
		}

		// 读取用户的SPIN并存入session，查询失败时忽略
		String sqlCheck = "SELECT SPIN from SYS_USER where LOGINNAME='"
				+ userInfo.getLoginName() + "'";
		Connection conn = getContext().getConn();
		try {
			Object spin = SqlUtils.selectValue(sqlCheck, conn);
			if (spin != null)
				getContext().getRequest().getSession().setAttribute(
						"TOFT_SPIN_USER", spin);
		} catch (Exception e) {

		}
		return userInfo;
	}

	/**
	 * 装配用户相关的组织机构信息
	 * 显示组织机构信息，如果用户有多个组织机构，则显示多个组织机构名称信息，并显示主组织机构信息
	 * 当用户无相关组织机构信息时，则显示用户信息中配置的主组织机构信息
	 * 
	 * @param userInfo
	 * 
	 * @throws ToftException
	 */
	private void packageUnits(final UserInfo userInfo) throws ToftException {

		// 用于区分是否进行系统登录，或是业务系统

		if ("1".equals(userInfo.getUserType())
				|| "2".equals(userInfo.getUserType())
				|| "5".equals(userInfo.getUserType())) {

			// 装配部门信息的另一种方式，无须从数据库获取数据
			packageUnits4Sys(userInfo);

		} else {

			// 业务系统用户信息添加
			// 获取用户相关的组织机构信息
			userInfo.setUnits(getUnits(this.getUserId()));

			Map modules = new HashMap();

			// 每个组织机构的模块类型均为QT
			for (int i = 0; i < userInfo.getUnits().size(); i++)
				modules.put(((UnitModel) userInfo.getUnits().get(i)).getId(),
						"QT");
			userInfo.setModules(modules);

			// 获取用户的数据范围
			userInfo.setDatas(getDataList(userInfo.getUserId()));

			List units = userInfo.getUnits();

			if (units != null && units.size() > 0) {

				// 用于标记进入系统时默认显示的组织机构
				UnitModel model = (UnitModel) units.get(0);
				userInfo.setUnitId(model.getId());
				userInfo.setUnitCode(model.getCode());
				userInfo.setUnitName(model.getName());
				userInfo.setUnitLevelCode(model.getLevelCode());
				
			} else {
				userInfo.setUnitId(userInfo.getOrgId());
				userInfo.setUnitCode(userInfo.getOrgCode());
				userInfo.setUnitName(userInfo.getOrgName());
			}

			// 获取此用户相关的不同组织机构的菜单信息(只获取当前单位的菜单权限)
			Map menus = new HashMap();

			// 获取默认的组织机构菜单信息，即此用户的基本的（配置）组织机构信息
			String currentAgencyId = userInfo.getOrgId();

			// 必须保证此当前组织机构是可用的
			List unitsList = userInfo.getUnits();
			boolean isQuality = false;
			for (int i = 0; i < unitsList.size(); i++) {
				if (currentAgencyId
						.equals(((UnitModel) unitsList.get(i)).getId())) {
					isQuality = true;
				}
			}
			if (currentAgencyId == null || currentAgencyId.equals("")
					|| isQuality == false)
				currentAgencyId = userInfo.getUnitId();

			// 根据组织机构代码获取相应的菜单树信息
			menus.put(currentAgencyId, getMenus(userInfo.getUserId(),
					currentAgencyId));
			userInfo.setMenus(menus);
		}

	}

	/**
	 * 生成菜单树
	 * 
	 * @param loginName
	 * @param agencyId
	 * @throws ToftException
	 */
	private Map getMenus(String loginName, String agencyId)
			throws ToftException {

		HashMap menusMap = new HashMap();

		String LOCAL = (String) getContext().getRequest().getSession()
				.getAttribute(I18nTag.LOCAL_KEY);

		StringBuffer sb = new StringBuffer();

		sb.append("SELECT DISTINCT T1.AGENCYID,");

		// 叶子菜单需指向module_id
		sb.append("SMD.ID,");
		sb.append("SMD.DIR_CODE,");
		sb.append("SMD.DIR_NAME,");
		sb.append("SMR.MODULE_ID,");
		sb.append("SMD.PARENT_ID,");
		sb.append("SMR.MENU_PATH,");
		sb.append("SMD.ISITEM,");
		sb.append("SMD.DIR_ORDER,");
		sb.append("\tSUBSTR(SMD.ID, 1, LENGTH(SMD.ID) - 2) || '00' ");
		sb.append(",SMR.IS_OFF");
		sb.append(" FROM SYS_R_DUTY_AGENCY T1");
		sb.append(" INNER JOIN SYS_R_DUTY_MENU T2");
		sb.append(" ON T1.DUTYID=T2.DUTY_ID ");
		sb.append(" INNER JOIN (SYS_MENU_DIRECTORY SMD ");
		sb.append(" LEFT JOIN SYS_MENU_RESOURCE SMR ON SMR.ID = SMD.RESOURCE_ID)");
		sb.append(" ON SMD.ID = T2.MENU_ID AND (SMD.LOCALE='" + LOCAL
				+ "' OR SMD.LOCALE is null) ");

		sb.append(" WHERE T1.AGENCYID='" + escapeSql(agencyId) + "' ");

		// 只获取有效的菜单
		sb.append(" and SMD.STATUS = '1'" + "       AND SMD.FLAG = '1' ");

		// 判断该账户功能菜单权限
		sb.append("and t1.id in (select tx.agency_duty_id from sys_r_user_duty_agency tx,sys_r_duty_agency da,sys_duty sd ");
		sb.append("where tx.userid = '"
				+ escapeSql(loginName)
				+ "' and da.id=tx.agency_duty_id and da.dutyid=sd.id and sd.flag='1')");

		// 排序
		sb
				.append(" ORDER BY SUBSTR(SMD.ID, 1, LENGTH(SMD.ID) - 2) || '00',SMD.Dir_Order");

		List menus = DbUtils.select(sb.toString(), this.getContext().getConn());

		if (menus.size() > 0) {

			Map menuMap = null;
			String menuType = "";
			String defaultAgencyId = agencyId;

			if (menus.size() > 0) {

				List modulesList = null;
				MenuModel model = null;
				menuMap = new HashMap();

				List menuRows = new ArrayList(menus);

				for (int j = 0; j < menus.size(); j++) {

					Map row = (Map) menus.get(j);
					menuType = "QT";

					// 调整需要显示的组织机构中的菜单信息
					if (defaultAgencyId.equals(getValue(row, "AGENCYID"))) {

						modulesList = new ArrayList();

						for (int k = 0; k < menuRows.size(); k++) {
							model = packageMenuModel((Map) menuRows.get(k));
							modulesList.add(model);
						}
						menuMap.put(menuType, modulesList);
					}

				}

			}
			return menuMap;
		} else {
			return menusMap;
		}
	}

	/**
	 * 获取用户数据范围权限的集合
	 * 
	 * @param userId
	 *            用户ID
	 * @throws ToftException
	 */
	private Map getDataList(final String userId) throws ToftException {

		Map dataMap = new HashMap();

		StringBuffer sb = new StringBuffer();

		sb
				.append("SELECT distinct C.AGENCYID,G.GROUP_ID,dt.data_code ");
		sb
				.append(" FROM SYS_R_DUTY_GROUP G,SYS_R_USER_DUTY_AGENCY A,SYS_R_DUTY_AGENCY C, sys_data_group dg, sys_data_type dt ");
		sb.append(" WHERE G.DUTY_ID = C.DUTYID AND A.AGENCY_DUTY_ID = C.ID ");

		// 获取此用户相关的信息
		sb.append("AND A.USERID = '" + userId + "' ");

		sb.append(" and g.group_id = dg.group_id and dg.data_id = dt.data_id ");

		Connection conn = getContext().getConn();
		List groupList = DbUtils.select(sb.toString(), conn);
		// 没有查询到数据时直接返回空的dataMap
		if (groupList.size() > 0) {
			ArrayList nodeList = null;
			try {
				nodeList = DataListUtil.getUserDataList(conn, groupList);
			} catch (DBException e) {
				throw ToftException.ThrowDBException("", e);
			}
			if (nodeList != null && nodeList.size() > 0) {
				for (int i = 0; i < nodeList.size(); i++) {

					Map node = (Map) nodeList.get(i);
					for (Map params : (List<Map>) groupList) {

						// 获取组织机构ID
						String agencyId = (String) params.get("AGENCYID");

						if (node != null) {

							Map tempM = null;

							Map sub = null;

							// 如果已经存在相应的权限则继续，否则新建
							if (dataMap.containsKey(agencyId)) {
								sub = (Map) dataMap.get(agencyId);
							} else {
								sub = new HashMap();
							}
							// 将当前的数据信息加入相应的数据权限中
							Map nodeClone = null;

							String key = (String) node.get("dataCode");

							if (sub.containsKey(key)) {

								// 如果此key值已存在，则合并
								nodeClone = (Map) node.get("map");

								tempM = (Map) sub.get(key);

								tempM.putAll(nodeClone);

							} else {

								// 如果此key值不存在
								tempM = (Map) node.get("map");
							}

							// 设置业务权限
							sub.put(key, tempM);

							dataMap.put(agencyId, sub);
						}
					}
				}
			}
		}
		return dataMap;
	}

	/**
	 * 获取用户的组织机构列表信息
	 * 
	 * @param userId
	 * @throws ToftException
	 */
	private List getUnits(final String userId) throws ToftException {

		List<UnitModel> units = new ArrayList();
		UnitModel model = null;

		StringBuffer sb = new StringBuffer();
		sb
				.append("SELECT DISTINCT T3.ID,T3.NAME,T3.CODE,T3.ORGLEVELCODE, T3.MULTIORGTYPE, T3.CODE");
		sb.append(" FROM SYS_USER U INNER JOIN SYS_R_USER_DUTY_AGENCY T1");

		sb.append(" ON U.ID=T1.USERID ");

		sb
				.append(" INNER JOIN SYS_R_DUTY_AGENCY T2 ON T2.ID=T1.AGENCY_DUTY_ID");
		sb
				.append(" INNER JOIN SYS_AGENCY T3 ON T3.ID=T2.AGENCYID WHERE U.LOGINNAME='");
		sb.append(escapeSql(getUserId()));
		sb.append("'");
		sb
				.append(" AND U.FLAG='1' AND U.STATUS='1' AND T3.FLAG='1' AND T3.STATUS='1'");

		sb.append(" ORDER BY T3.MULTIORGTYPE, T3.CODE");

		List orgLists = DbUtils.select(sb.toString(), this.getContext()
				.getConn());
		if (orgLists.size() > 0) {
			Map aMap = null;
			for (int i = 0; i < orgLists.size(); i++) {

				aMap = (Map) orgLists.get(i);

				model = new UnitModel();
				model.setId(getValue(aMap, "ID"));
				model.setName(getValue(aMap, "NAME"));
				model.setCode(getValue(aMap, "CODE"));
				model.setLevelCode(getValue(aMap, "ORGLEVELCODE"));

				units.add(model);

			}
		}
		return units;
	}

	/**
	 * 系统管理用户信息添加
	 * 
	 * @param userInfo
	 * @throws ToftException
	 */
	private void packageUnits4Sys(final UserInfo userInfo)
			throws ToftException {

		List units = new ArrayList();

		// 顶层组织机构ID
		String orgId = "0000";

		UnitModel model = new UnitModel();
		model.setId(orgId);
		model.setCode(orgId);

		// 顶层组织机构名称
		model.setName(getText("agency"));

		// 单位
		units.add(model);
		userInfo.setUnits(units);

		userInfo.setUnitId(orgId);
		userInfo.setOrgId(orgId);

		Map modules = new HashMap();

		// 根据用户类型判断用户权限分类
		Map menus = null;
		if ("1".equals(userInfo.getUserType())) {
			modules.put(orgId, "XT");
			menus = getMenusByType(orgId, "1", "XT");
		} else if ("5".equals(userInfo.getUserType())) {
			modules.put(orgId, "DM");
			menus = getMenusByType(orgId, "5", "DM");
		} else {
			modules.put(orgId, "SS");
			menus = getMenusByType(orgId, "2,4", "SS");
		}

		userInfo.setModules(modules);
		userInfo.setMenus(menus);

		// 获取所有的组权限列表
		userInfo.setDatas(getAllDataList(orgId));

		List unitss = userInfo.getUnits();

		if (unitss != null && unitss.size() > 0) {

			// 用于标记进入系统时默认显示的组织机构
			model = (UnitModel) unitss.get(0);
			userInfo.setUnitId(model.getId());
			userInfo.setUnitCode(model.getCode());
			userInfo.setUnitName(model.getName());
		} else {
			userInfo.setUnitId(userInfo.getOrgId());
			userInfo.setUnitCode(userInfo.getOrgCode());
			userInfo.setUnitName(userInfo.getOrgName());
		}
	}

	/**
	 * 获取权限分类信息，即dataCode分类
	 * 
	 * @param orgId
	 * @throws ToftException
	 */
	public Map getAllDataList(final String orgId) throws ToftException {

		StringBuffer sb = new StringBuffer();
		sb.append("select '").append(orgId)
				.append("' AGENCYID, g.group_id, dt.data_code ");
		sb
				.append("from sys_data_group g, sys_data_type dt where g.data_id = dt.data_id");

		Connection conn = getContext().getConn();

		Map dataMap = new HashMap();

		List groupList = DbUtils.select(sb.toString(), conn);
		if (groupList.size() > 0) {
			ArrayList nodeList = null;

			try {
				nodeList = DataListUtil.getUserDataList(conn, groupList);
			} catch (DBException e) {
				throw ToftException.ThrowDBException("", e);
			}

			if (nodeList != null && nodeList.size() > 0) {
				for (int i = 0; i < nodeList.size(); i++) {

					Map node = (Map) nodeList.get(i);
					for (Map params : (List<Map>) groupList) {

						// 获取组织机构ID
						String organId = (String) params.get("AGENCYID");

						if (node != null) {
							Map tempM = null;
							Map sub = null;

							// 如果已经存在相应的权限则继续，否则新建
							if (dataMap.containsKey(organId)) {
								sub = (Map) dataMap.get(organId);
							} else {
								sub = new HashMap();
							}

							// 将当前的数据信息加入相应的数据权限中
							Map nodeClone = null;

							String key = (String) node.get("dataCode");

							if (sub.containsKey(key)) {

								// 如果此key值已存在，则合并
								nodeClone = (Map) node.get("map");

								tempM = (Map) sub.get(key);

								tempM.putAll(nodeClone);

							} else {

								// 如果此key值不存在
								tempM = (Map) node.get("map");
							}

							// 设置业务权限
							sub.put(key, tempM);

							dataMap.put(organId, sub);
						}
					}
				}
			}
		}
		return dataMap;
	}

	/**
	 * 根据用户类型分类获取菜单树列表
	 * 
	 * @param agencyId
	 * @param dirTypes
	 *            菜单类型列表
	 * @param moduleType
	 *            模块类型
	 * @throws ToftException
	 */
	private Map getMenusByType(final String agencyId, final String dirTypes,
			final String moduleType) throws ToftException {

		Map menusMap = new HashMap();

		String LOCAL = (String) this.getContext().getRequest().getSession()
				.getAttribute(I18nTag.LOCAL_KEY);

		StringBuffer sb = new StringBuffer();

		sb.append("SELECT SMD.ID,");
		sb.append("SMD.DIR_CODE,");
		sb.append("SMD.DIR_NAME,");
		sb.append("SMR.MODULE_ID,");
		sb.append("SMD.PARENT_ID,");
		sb.append("SMR.MENU_PATH,");
		sb.append("SMD.ISITEM,");
		sb.append("SMR.IS_OFF");
		sb.append(" FROM ");
		sb.append("SYS_MENU_DIRECTORY SMD LEFT JOIN SYS_MENU_RESOURCE SMR ON SMR.ID = SMD.RESOURCE_ID");
		sb.append(" WHERE   ");
		sb.append("(SMD.LOCALE='" + LOCAL + "' OR SMD.LOCALE is null)");
		sb.append(" and SMD.STATUS='1'");
		sb.append(" AND SMD.FLAG = '1' " + "and SMD.DIR_TYPE in('" + dirTypes.replace(",", "','")
				+ "')");

		// 排序
		sb
				.append(" ORDER BY ");

		sb.append("SUBSTR(SMD.ID,1,LENGTH(SMD.ID)-2)||'00',SMD.DIR_ORDER");

		List menus = DbUtils.select(sb.toString(), this.getContext().getConn());

		Map menuMap = new HashMap();

		List modulesList = new ArrayList();

		for (int k = 0; k < menus.size(); k++) {

			Map menuM = (Map) menus.get(k);

			MenuModel model = packageMenuModel(menuM);

			modulesList.add(model);

		}

		menuMap.put(moduleType, modulesList);
		menusMap.put(agencyId, menuMap);

		return menusMap;
	}

	/**
	 * 根据menu代码获取相关信息
	 * 
	 * @param menu
	 */
	private MenuModel packageMenuModel(final Map menu) {

		MenuModel model = new MenuModel();
		model.setId(getValue(menu, "ID"));
		model.setCode(getValue(menu, "DIR_CODE"));
		model.setName(getValue(menu, "DIR_NAME"));
		String moduleId = getValue(menu, "MODULE_ID");
		model.setModuleId(moduleId == null ? "" : moduleId);
		model.setParentId(getValue(menu, "PARENT_ID"));
		String url = getValue(menu, "MENU_PATH");
		model.setUrl(UrlCipherUtil.SecurityUrl(url, getContext().getRequest()
				.getSession().getAttribute(
						"safeTime")
						+ ""));
		model.setItem(("1".equals(menu.get("ISITEM") == null ? "0" : menu.get(
				"ISITEM").toString()) ? true : false));
		moduleId = getValue(menu, "IS_OFF");
		model.setIsOp(moduleId == null ? "" : moduleId);

		return model;
	}

	/**
	 * 装配用户基本信息
	 * 
	 * @param userInfo
	 * @param passwordpolicyInfo
	 * @throws ToftException
	 */
	private void packageBasicUserInfo(final UserInfo userInfo,
			final PasswordPolicyInfo passwordpolicyInfo) throws ToftException {

		Map user = queryUser(passwordpolicyInfo);

		userInfo.setUserCode(this.getUserId());
		// 账户类型
		userInfo.setAccountType(this.accountType);

		userInfo.setUserType(getValue(user, "IDENTIFIER"));

		userInfo.setUserRealCode(getValue(user, "USER_CODE"));

		userInfo.setUserId(getValue(user, "USER_ID"));
		userInfo.setUserName(getValue(user, "USER_NAME"));
		userInfo.setPassword(getValue(user, "PASSWORD"));
		userInfo.setOrgId(getValue(user, "ORGID"));
		userInfo.setOrgCode(getValue(user, "ORGCODE"));
		userInfo.setOrgName(getValue(user, "ORGNAME"));
		userInfo.setLoginName(getValue(user, "LOGINNAME"));

		// 用户类型添加
		userInfo.setUserType(getValue(user, "ISADMINISTRATOR"));

		// 装配用户所属部门ID，部门代码
		userInfo.setDeptId(getValue(user, "DEP_ID"));
		userInfo.setDeptCode(getValue(user, "DEP_CODE"));
		userInfo.setDeptName(getValue(user, "DEP_NAME"));
	}

	/**
	 * 
	 * 查询用户信息
	 * 
	 */
	private Map queryUser(final PasswordPolicyInfo passwordpolicyInfo)
			throws ToftException {

		String strQuery = "SELECT u.nativelang,U.ID AS USER_ID,U.NAME AS USER_NAME, U.CODE AS USER_CODE, U.PASSWORD,U.FLAG,U.ORGID,U.IDENTIFIER,U.LOGINNAME,U.ISADMINISTRATOR,"
				+ "CAST(u.modtime as date) MODTIME,CAST(u.pwdmodtime as date) PWDMODTIME, u.starttime, u.endtime,u.usbkey,u.email,"
				+ "AGE.NAME AS ORGNAME, AGE.CODE AS ORGCODE,U.Depid as DEP_ID,B.Branch_Code as DEP_CODE,B.BRANCH_NAME as DEP_NAME "
				+ "FROM SYS_USER U LEFT JOIN SYS_AGENCY AGE ON U.ORGID=AGE.ID "
				+ "LEFT JOIN SYS_DEPARTMENT B ON U.Depid = B.ID " + " WHERE U.LOGINNAME='" + escapeSql(this.getUserId()) + "' and u.status='1'";

		Connection conn = getContext().getConn();
		List users = DbUtils.select(strQuery, conn);

		// 如果用户不存在抛出异常
		if (users.size() == 0) {
			throw ToftException.ThrowToftException("TOFT_LOGIN_00004");
		}

		Map user = (Map) users.get(0);

		if (user == null || user.size() == 0) {
			throw ToftException.ThrowToftException("TOFT_LOGIN_00004");
		}

		String nativeLang = (String) user.get("NATIVELANG");
		if (nativeLang != null && !"".equals(nativeLang)) {
			getContext().getRequest().getSession().setAttribute(I18nTag.LOCAL_KEY,
					nativeLang);
			getContext().setLocal(nativeLang);
		}

		String passwordFromDB = (String) user.get("PASSWORD");// 数据库的密码
		String password = null;
		try {
			password = Md5.md5(this.getPassword());
		} catch (Exception e) {
			throw ToftException.ThrowSYSException(e);
		}
		if (!passwordFromDB.equals(password)) {
			checkAccountLock(conn, passwordpolicyInfo);

			throw ToftException.ThrowToftException("TOFT_LOGIN_00004");
		}

		// 密码安全控制
		// 检查密码是否符合策略
		checkPasswordPolicy(passwordpolicyInfo);

		// 证书验证
		String usbKey = (String) user.get("USBKEY");
		String isUsbKey = passwordpolicyInfo.getIsusbkey();
		checkCert(SystemParam.getSystemParam("SECURITY_PRODUCT"), usbKey,
				isUsbKey);

		// 判断用户是否禁止使用
		if ("0".equals(user.get("FLAG").toString())) {
			throw ToftException.ThrowToftException("TOFT_LOGIN_00005");
		}

		Date sd = new Date();
		Date starttime = (Date) user.get("STARTTIME");
		if (starttime != null && sd.getTime() < starttime.getTime()) {
			throw ToftException.ThrowToftException("TOFT_LOGIN_00007",
					new Object[] { starttime });
		}
		Date endtime = (Date) user.get("ENDTIME");
		if (endtime != null && sd.getTime() > endtime.getTime()) {
			throw ToftException.ThrowToftException("TOFT_LOGIN_00008");
		}
		checkIsExpired(passwordpolicyInfo, user);
		String email = (String) user.get("EMAIL");
		checkDynamicPwd(passwordpolicyInfo, email);
		return user;
	}

	/**
	 * 动态密码登录控制
	 */
	private void checkDynamicPwd(PasswordPolicyInfo passwordpolicyInfo,
			String email) throws ToftException {
		if (passwordpolicyInfo.getDynamicpassword().equals("1")) {
			if (email == null || "".equals(email)) {
				throw ToftException.ThrowToftException("TOFT_LOGIN_00015");
			} else {
				String pw = StringUtils.getRandom(6);
				getContext().addAttribute("dynamicpasswordPw", pw);
				MailSend.send(getUserId(), pw, "dynamicpasswordMsg", getContext()
						.getConn());
			}
		} else {
			getContext().addAttribute("dynamicpasswordPw", "0");
		}
	}

	/**
	 * 密码是否过期控制
	 */
	private void checkIsExpired(PasswordPolicyInfo passwordpolicyInfo, Map user)
			throws ToftException {

		String isExpired = "2";
		if (passwordpolicyInfo.getIfexpire().equals("1")) {
			int expiredays = passwordpolicyInfo.getExpiredays();

			if (expiredays != 0) {
				long expiredate = Long.parseLong(String.valueOf(expiredays))
						* 24 * 60 * 60 * 1000;

				Date nowDate = passwordpolicyInfo.getSd();
				Date modDate = (Date) user.get("PWDMODTIME");
				if (modDate == null) {
					modDate = nowDate;
				}

				if ((nowDate.getTime() - modDate.getTime()) > expiredate) {
					isExpired = "1";
				} else {
					isExpired = "0";
				}
				long remainDays = (expiredays - (nowDate.getTime() - modDate
						.getTime())
						/ (24 * 60 * 60 * 1000));
				if (remainDays == 0) {
					isExpired = "1";
				}
				int clewdays = passwordpolicyInfo.getClewdays();
				if (clewdays != 0 && remainDays <= clewdays) {
					String text = getText("pwdinfo2") + remainDays
							+ getText("pwdinfo3");
					getContext().addAttribute("tipMessage", text);
				}
			}
		}
		getContext().addAttribute("isExpired", isExpired);
	}

	/**
	 * 判断密码的长度是否符合要求
	 * 
	 * @return 如果密码长度符合要求则返回true,否则返回false.
	 */
	private boolean meetsLengRequire(PasswordPolicyInfo passwordpolicyInfo,
			String password) throws ToftException {
		int minlength = passwordpolicyInfo.getMinlength();
		int maxlength = passwordpolicyInfo.getMaxlength();
		int lengthofPw = password.length();
		if (lengthofPw >= minlength && lengthofPw <= maxlength)
			return true;
		else
			return false;
	}

	/**
	 * 判断密码策略是否符合要求
	 */
	private void checkPasswordPolicy(PasswordPolicyInfo passwordpolicyInfo)
			throws ToftException {
		if (passwordpolicyInfo.getIfempty().equals("0")) {
			boolean lengthr = meetsLengRequire(passwordpolicyInfo,
					this.getPassword());
			boolean complexityr = meetsCompRequire(passwordpolicyInfo,
					this.getPassword());
			if (!lengthr || !complexityr) {
				String text = getText("pwdmessage1");
				getContext().addAttribute("pwdComMessage", text);
			}
		}
	}

	/**
	 * 判断密码复杂性是否符合要求
	 */
	private boolean meetsCompRequire(PasswordPolicyInfo passwordpolicyInfo,
			String password) throws ToftException {
		int complexity = (new Integer(passwordpolicyInfo.getPasswordcomplexity()))
				.intValue();
		int needComplexity = 0;
		int actrulComplexity = 0;
		if (complexity == 0)
			needComplexity = 1;
		if (complexity == 1)
			needComplexity = 2;
		if (complexity == 2)
			needComplexity = 3;
		boolean haslowercase = haslowercase(password);
		boolean hasuppercase = hasuppercase(password);
		boolean hasnumber = hasnumber(password);
		boolean hasspecialcase = hasspecialcase(password);
		if (haslowercase)
			actrulComplexity++;
		if (hasuppercase)
			actrulComplexity++;
		if (hasnumber)
			actrulComplexity++;
		if (hasspecialcase)
			actrulComplexity++;
		if (actrulComplexity >= needComplexity)
			return true;
		else
			return false;
	}

	private boolean haslowercase(String password) throws ToftException {
		java.util.regex.Pattern p;
		java.util.regex.Matcher m;
		p = Pattern.compile("[a-z]");
		m = p.matcher(password);
		return m.find();
	}

	private boolean hasuppercase(String password) throws ToftException {
		java.util.regex.Pattern p;
		java.util.regex.Matcher m;
		p = Pattern.compile("[A-Z]");
		m = p.matcher(password);
		return m.find();
	}

	private boolean hasnumber(String password) throws ToftException {
		java.util.regex.Pattern p;
		java.util.regex.Matcher m;
		p = Pattern.compile("[0-9]");
		m = p.matcher(password);
		return m.find();
	}

	private boolean hasspecialcase(String password) throws ToftException {
		java.util.regex.Pattern p;
		java.util.regex.Matcher m;
		p = Pattern.compile("[^a-zA-Z0-9]");
		m = p.matcher(password);
		return m.find();
	}

	/**
	 * 账号锁定
	 */
	private void checkAccountLock(Connection connection,
			PasswordPolicyInfo passwordpolicyInfo) throws ToftException {
		Integer sLimitCount = new Integer(passwordpolicyInfo
				.getAccountlocktimes());

		Integer requestLimitCount = null;
		if (sLimitCount.intValue() != 0) {
			String requestAccounttimes = getContext().getRequest().getSession()
					.getAttribute("requestAccounttimes") == null ? null
					: getContext().getRequest().getSession().getAttribute(
							"requestAccounttimes").toString();

			if (requestAccounttimes == null) {
				requestLimitCount = sLimitCount;
			} else {
				requestLimitCount = new Integer(requestAccounttimes);
			}
		}
		if (sLimitCount.intValue() != 0) {
			int limitcount = requestLimitCount.intValue() - 1;
			if (limitcount == 0) {
				String text = getText("pwdinfo4");
				String strQuery = "UPDATE SYS_USER SET FLAG='0' WHERE LOGINNAME = '"
						+ escapeSql(getUserId()) + "'";
				getContext().getRequest().setAttribute("accountError", text);
				getContext().getRequest().getSession().setAttribute(
						"requestAccounttimes", new Integer(limitcount));
				try {
					SqlUtils.execute(strQuery, connection);
					if (connection != null) {
						connection.commit();
					}
				} catch (SQLException e) {
					try {
						if (connection != null)
							connection.rollback();
					} catch (SQLException e1) {
						throw ToftException.ThrowToftException("TOFT_LOGIN_00011");
					}
				}
			}
			if (limitcount > 0) {
				String text = getText("pwdinfo5") + limitcount
						+ getText("pwdinfo6");
				getContext().getRequest().setAttribute("accountError", text);
				getContext().getRequest().getSession().setAttribute(
						"requestAccounttimes", new Integer(limitcount));
			}
		}
	}

	/**
	 * 获取map中对应的值，去空
	 * 
	 * @param map
	 * @param key
	 */
	private final String getValue(Map map, String key) {
		return map.get(key) == null ? "" : map.get(key).toString();
	}

	/**
	 * 获取页面的userid
	 */
	private final String getUserId() {
		return getContext().getParam("userId") == null ? "" : getContext()
				.getParam("userId").toString().trim();
	}

	/**
	 * 获取页面的password
	 */
	private final String getPassword() {
		return getContext().getParam("password") == null ? "" : getContext()
				.getParam("password").toString().trim();
	}

	/**
	 * 转义sql字符串值中的单引号
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 检验证书合法性
	 * 
	 * @param product
	 *            安全产品
	 * @param usbkey
	 *            用户绑定的证书信息
	 * @param isUsbKeySet
	 *            是否启用usbkey
	 */
	private void checkCert(String product, String usbkey, String isUsbKeySet)
			throws ToftException {

		if (isUsbKeySet.equals("1")) {
			// 获取用户登陆时证书识别号码
			String serialNumber = (String) getContext().getRequest()
					.getSession().getAttribute("certSerialNumber");
			if (serialNumber == null) {
				serialNumber = "";
			}

			/* ===============格尔证书验证开始================== */
			if ("KOAL".equals(product)) {

				ToftLogger.debug("格尔证书验证开始");
				// 只判断证书识别号，而不进行证书验证
				if (usbkey == null
						|| usbkey.toLowerCase().indexOf(
								serialNumber.toLowerCase()) == -1) {
					throw ToftException.ThrowToftException("TOFT_LOGIN_00009");
				}

				ToftLogger.debug("格尔证书验证结束");
				return;
			}
			/* ===============格尔证书验证结束================== */

			// 根据是否是https请求决定是否验证证书
			if (!getContext().getRequest().isSecure()) {
				if (usbkey != null && !"".equals(usbkey)) {
					throw ToftException.ThrowToftException("TOFT_LOGIN_00010");
				} else {
					return;
				}
			}

			if (usbkey == null || "".equals(usbkey)) {
				throw ToftException.ThrowToftException("TOFT_LOGIN_00016");
			}

			if (usbkey.toLowerCase().indexOf(serialNumber.toLowerCase()) == -1) {
				throw ToftException.ThrowToftException("TOFT_LOGIN_00009");
			}

			/* ===============CFCA证书验证开始================== */
			if ("CFCA".equals(product)) {
				System.out.println("---------------->CFCA安全产品");
				String crllocalPath = PathUtils.class.getClassLoader().getResource("log4j.properties").getPath();
				String realPath = crllocalPath.substring(0, crllocalPath
						.indexOf("WEB-INF"));

				String OS = System.getProperty("os.name").toUpperCase();

				if (OS.indexOf("WINDOWS") != -1) {
					realPath = realPath.replaceAll("%20", " ");

					if (realPath.startsWith("file:")) {
						realPath = realPath.substring("file:".length(), realPath
								.length());
					}
					if (realPath.charAt(0) == '/') {
						realPath = realPath.substring(1, realPath.length());
					}
				}

				// 获得证书吊销列表文件的物理路径
				realPath = realPath + "/WEB-INF/cafiles/cfca.crl";
				ToftLogger.debug("realPath：" + realPath);
				File file = new File(realPath);
				if (!file.exists()) {
					realPath = null;
				}
				CFCACertUtil cc = CFCACertUtil.getCFCACertUtil();
				cc.verifyCert(getContext().getRequest(), realPath);
				ToftLogger.debug("验证证书有效性 crl完成");
			}
			/* ===============CFCA证书验证结束================== */

			getContext().getRequest().getSession().setAttribute("certSerialNumber", usbkey);

		}
	}

	/**
	 * 装配货币列表属性
	 * 
	 * @param userInfo
	 */
	private void packageCurrency(final UserInfo userInfo) {

		Map currencyList = userInfo.getDataList("currency");

		if (currencyList != null) {

			// 拼接成以逗号分隔、带引号的货币ID列表
			String strSql = "";

			for (Iterator iter = currencyList.keySet().iterator(); iter
					.hasNext();) {

				if (strSql.equals(""))
					strSql = "'" + iter.next() + "'";
				else
					strSql = strSql + ",'" + iter.next() + "'";
			}

			userInfo.setCurrencyIDS(strSql);
		}

	}

}
