/*
 * Mutable bean carrying one attachment record's values as strings plus the uploaded file; every
 * accessor simply reads or writes its field, so nulls and empty strings pass through unchanged and
 * nothing is validated.
 */
package com.altedex.ext2.appendage;

import java.io.File;

/**
 * 附件（SYS_APPENDAGE 的一行）及上传的文件
 */
public class AppendageItem {

	/**
	 * busId, billId and orderId are independent strings; the bean does not check that any of them
	 * is set or that they agree.
	 */
	private String busId;

	private String billId;

	private String orderId;

	private String fileType;

	/**
	 * filePath, fileName and oldName are stored separately and are not joined into a path here.
	 */
	private String filePath;

	private String fileName;

	private String oldName;

	/**
	 * Date and time are kept as separate strings in whatever format the caller gives; no parsing
	 * happens in this class.
	 */
	private String uploadDate;

	private String uploadTime;

	private String description;

	private String remark;

	private String userId;

	private String userName;

	private String appageType;

	private String fileUrl;

	/**
	 * The uploaded file is held as a java.io.File reference, a handle to a path on disk rather
	 * than the file's bytes.
	 */
	private File file;

	public String getBusId() {
		return busId;
	}

	public void setBusId(String busId) {
		this.busId = busId;
	}

	public String getBillId() {
		return billId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getOldName() {
		return oldName;
	}

	public void setOldName(String oldName) {
		this.oldName = oldName;
	}

	public String getUploadDate() {
		return uploadDate;
	}

	public void setUploadDate(String uploadDate) {
		this.uploadDate = uploadDate;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAppageType() {
		return appageType;
	}

	public void setAppageType(String appageType) {
		this.appageType = appageType;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
}
