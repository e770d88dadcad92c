/*
 * Serializable session record of the logged-in user: identity, the current organisation,
 * department and unit, the units the user may switch to, and maps for menus, modules and data
 * permissions. Most members are plain accessors; getUnitsMap and getDataList derive views from
 * units and datas. ToftContext.getUserInfo reads it from the session under USER_KEY, and
 * getAccountType uses its account type. Because it is Serializable, persisting the session also
 * needs the objects placed in units, menus, modules and datas to be serializable.
 */
package com.altedex.core2;


/**
 * 登录用户：身份、当前机构、可选机构、菜单、模块和数据权限，保存在会话中。
 */
public class UserInfo implements java.io.Serializable {

	/**
	 * An explicit value keeps the serialization version fixed when members change, instead of one
	 * computed from the class.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;

	private String userCode;

	private String userRealCode;

	private String loginName;

	private String userName;

	private String password;

	private String userType;

	/**
	 * Returned by ToftContext.getAccountType when set, ahead of the accountSet parameter.
	 */
	private String accountType;

	private String uuid;

	private String url;

	private String operateDate;

	private java.util.Date loginTime;

	private String orgId;

	private String orgCode;

	private String orgName;

	private String deptId;

	private String deptCode;

	private String deptName;

	/**
	 * Key into datas for getDataList, so the data permissions returned follow the current unit.
	 */
	private String unitId;

	private String unitCode;

	private Object unitName;

	private Object unitLevelCode;

	/**
	 * getUnitsMap casts each element to UnitModel, so any other element type fails there with
	 * ClassCastException.
	 */
	private java.util.List units;

	private String currencyIDS;

	private java.util.Map menus;

	private java.util.Map modules;

	/**
	 * Two levels: unit ID to a map from data type code to that type's data items.
	 */
	private java.util.Map datas;

	private String expired;

	private String tipMessage;

	private String pwdComMessage;

	private String dynamicpasswordMsg;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserRealCode() {
		return userRealCode;
	}

	public void setUserRealCode(String userRealCode) {
		this.userRealCode = userRealCode;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getOperateDate() {
		return operateDate;
	}

	public void setOperateDate(String operateDate) {
		this.operateDate = operateDate;
	}

	public java.util.Date getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(java.util.Date loginTime) {
		this.loginTime = loginTime;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getUnitCode() {
		return unitCode;
	}

	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}

	public Object getUnitName() {
		return unitName;
	}

	public void setUnitName(Object unitName) {
		this.unitName = unitName;
	}

	public Object getUnitLevelCode() {
		return unitLevelCode;
	}

	public void setUnitLevelCode(Object unitLevelCode) {
		this.unitLevelCode = unitLevelCode;
	}

	public java.util.List getUnits() {
		return units;
	}

	public void setUnits(java.util.List units) {
		this.units = units;
	}

	public String getCurrencyIDS() {
		return currencyIDS;
	}

	public void setCurrencyIDS(String currencyIDS) {
		this.currencyIDS = currencyIDS;
	}

	public java.util.Map getMenus() {
		return menus;
	}

	public void setMenus(java.util.Map menus) {
		this.menus = menus;
	}

	public java.util.Map getModules() {
		return modules;
	}

	public void setModules(java.util.Map modules) {
		this.modules = modules;
	}

	public java.util.Map getDatas() {
		return datas;
	}

	public void setDatas(java.util.Map datas) {
		this.datas = datas;
	}

	public String getExpired() {
		return expired;
	}

	public void setExpired(String expired) {
		this.expired = expired;
	}

	public String getTipMessage() {
		return tipMessage;
	}

	public void setTipMessage(String tipMessage) {
		this.tipMessage = tipMessage;
	}

	public String getPwdComMessage() {
		return pwdComMessage;
	}

	public void setPwdComMessage(String pwdComMessage) {
		this.pwdComMessage = pwdComMessage;
	}

	public String getDynamicpasswordMsg() {
		return dynamicpasswordMsg;
	}

	public void setDynamicpasswordMsg(String dynamicpasswordMsg) {
		this.dynamicpasswordMsg = dynamicpasswordMsg;
	}

	/**
	 * Stamps loginTime with the moment this object is created.
	 */
	public UserInfo() {
		loginTime = new java.util.Date();
	}

	/** 可选机构，键为机构id */
	public java.util.Map getUnitsMap() {
		// Builds a new LinkedHashMap on each call, keeping the order of units. A repeated ID keeps
		// its first position but maps to the last such unit, and a null or empty list gives an
		// empty map.
		java.util.Map map = new java.util.LinkedHashMap();
		if (units != null)
			for (Object unit : units)
				map.put(((com.altedex.core2.user.UnitModel) unit).getId(), unit);
		return map;
	}

	/** 当前机构一类数据权限的数据项（datas按机构ID、再按数据类型代码保存） */
	public java.util.Map getDataList(String dataType) {
		// Returns null when datas is null or has no entry for the current unitId or for the data
		// type; for example, datas {U1={BANK={...}}} with unitId U1 and type BANK yields the inner
		// BANK map.
		java.util.Map unit = datas == null ? null : (java.util.Map) datas.get(unitId);
		return unit == null ? null : (java.util.Map) unit.get(dataType);
	}
}
