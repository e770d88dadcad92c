/*
 * Mutable holder for one file record's values, all kept as strings behind plain getters and
 * setters that do no validation or conversion. Dates, versions and status therefore arrive in
 * whatever text form the caller sets, and every field starts as null.
 */
package com.altedex.widgets.file.upload;

/**
 * 档案文件信息（SYS_FILE_INFO 的一行）：上传时填写，UploadManager.addFile 保存
 */
public class FileInfoItem {

	private String fileID;

	private String fileName;

	private String fileDesc;

	private String planID;

	/**
	 * Spelled creatDate, as are its getter and setter; bean property names follow that spelling,
	 * so renaming breaks any caller that binds by property name.
	 */
	private String creatDate;

	private String fileVersion;

	private String inputUserID;

	private String inputOrgID;

	private String inputDate;

	private String serverFileName;

	private String clientFileName;

	private String serverPath;

	private String status;

	private String menuID;

	private String innerTact;

	private String fileType;

	/**
	 * Accessors pass values straight through; a null that is set is kept and returned as null.
	 */
	public String getFileID() {
		return fileID;
	}

	public void setFileID(String fileID) {
		this.fileID = fileID;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileDesc() {
		return fileDesc;
	}

	public void setFileDesc(String fileDesc) {
		this.fileDesc = fileDesc;
	}

	public String getPlanID() {
		return planID;
	}

	public void setPlanID(String planID) {
		this.planID = planID;
	}

	public String getCreatDate() {
		return creatDate;
	}

	public void setCreatDate(String creatDate) {
		this.creatDate = creatDate;
	}

	public String getFileVersion() {
		return fileVersion;
	}

	public void setFileVersion(String fileVersion) {
		this.fileVersion = fileVersion;
	}

	public String getInputUserID() {
		return inputUserID;
	}

	public void setInputUserID(String inputUserID) {
		this.inputUserID = inputUserID;
	}

	public String getInputOrgID() {
		return inputOrgID;
	}

	public void setInputOrgID(String inputOrgID) {
		this.inputOrgID = inputOrgID;
	}

	public String getInputDate() {
		return inputDate;
	}

	public void setInputDate(String inputDate) {
		this.inputDate = inputDate;
	}

	public String getServerFileName() {
		return serverFileName;
	}

	public void setServerFileName(String serverFileName) {
		this.serverFileName = serverFileName;
	}

	public String getClientFileName() {
		return clientFileName;
	}

	public void setClientFileName(String clientFileName) {
		this.clientFileName = clientFileName;
	}

	public String getServerPath() {
		return serverPath;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMenuID() {
		return menuID;
	}

	public void setMenuID(String menuID) {
		this.menuID = menuID;
	}

	public String getInnerTact() {
		return innerTact;
	}

	public void setInnerTact(String innerTact) {
		this.innerTact = innerTact;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
}
