package com.altedex.ext2.safety.netsign.info;

/**
 * 签名信息：待签名的数据项（名称与值按下标成对），或签名原文，及签名值。
 */
public class SignatureInfo {

	private String[] nameArray = new String[0];

	private String[] valueArray = new String[0];

	/** 签名原文；为空时由数据项组织（SignatureUtil.formatData） */
	private String originalData;

	/** Base64编码的签名值 */
	private String signatureValue;

	public String[] getNameArray() {
		return nameArray;
	}

	public void setNameArray(String[] nameArray) {
		this.nameArray = nameArray;
	}

	public String[] getValueArray() {
		return valueArray;
	}

	public void setValueArray(String[] valueArray) {
		this.valueArray = valueArray;
	}

	public String getOriginalData() {
		return originalData;
	}

	public void setOriginalData(String originalData) {
		this.originalData = originalData;
	}

	public String getSignatureValue() {
		return signatureValue;
	}

	public void setSignatureValue(String signatureValue) {
		this.signatureValue = signatureValue;
	}
}
