/*
 * Serializable bean for one node of the menu tree; each accessor reads or writes its field
 * unchanged, with no validation and no defaults beyond Java's.
 */
package com.altedex.core2.user;


/**
 * 菜单树的一个节点：目录或菜单项。
 */
public class MenuModel implements java.io.Serializable {

	/**
	 * Fixed serial version so serialized instances are not tied to a computed class fingerprint.
	 */
	private static final long serialVersionUID = 1L;

	private String id;

	private String code;

	private String name;

	private String parentId;

	/**
	 * url, moduleId and isOp are typed as Object, so whatever value a caller sets is returned as
	 * is, without conversion.
	 */
	private Object url;

	private Object moduleId;

	private Object isOp;

	private boolean item;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public Object getUrl() {
		return url;
	}

	public void setUrl(Object url) {
		this.url = url;
	}

	public Object getModuleId() {
		return moduleId;
	}

	public void setModuleId(Object moduleId) {
		this.moduleId = moduleId;
	}

	public Object getIsOp() {
		return isOp;
	}

	public void setIsOp(Object isOp) {
		this.isOp = isOp;
	}

	public boolean isItem() {
		return item;
	}

	public void setItem(boolean item) {
		this.item = item;
	}

}
