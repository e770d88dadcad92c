/*
 * Serial check that always passes, used when none is configured.
 */
package com.altedex.core2.control;

/**
 * 取消序列号认证检测
 */
public class EmptyCheckSerial implements ICheckSerial {

	public boolean checkSerial() {
		return true;
	}

}
