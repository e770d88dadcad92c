/*
 * Picks a stable machine identifier: getAddress filters the network interfaces, sorts the
 * qualifying names, reads the first one's hardware address again by name and formats it, with
 * allZero rejecting all-zero addresses.
 */
package com.altedex.ext2.lisence.info;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * 本机地址，作为 license 的机器标识
 */
public class GetNetAddress {

	/**
	 * 返回本机网卡的 MAC 地址（如 00-1A-2B-3C-4D-5E）：取非回环、非虚拟、有6字节非零硬件地址的网卡中
	 * 名称最小的一块，使结果在每次启动时相同。没有这样的网卡时返回本机 IP 地址。
	 */
	public static String getAddress() throws Exception {
		List names = new ArrayList();
		Enumeration en = NetworkInterface.getNetworkInterfaces();
		while (en != null && en.hasMoreElements()) {
			NetworkInterface ni = (NetworkInterface) en.nextElement();
			byte[] mac = ni.getHardwareAddress();
			if (!ni.isLoopback() && !ni.isVirtual() && mac != null && mac.length == 6 && !allZero(mac))
				names.add(ni.getName());
		}
		if (names.isEmpty())
			return InetAddress.getLocalHost().getHostAddress();
		Collections.sort(names);
		byte[] mac = NetworkInterface.getByName((String) names.get(0)).getHardwareAddress();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mac.length; i++) {
			if (i > 0)
				sb.append('-');
			// Masking with 0xFF makes bytes that read as negative print as 00 to FF, and single
			// digits are zero-padded: byte 0x0A gives 0A, byte -1 gives FF.
			String h = Integer.toHexString(mac[i] & 0xFF).toUpperCase();
			if (h.length() < 2)
				sb.append('0');
			sb.append(h);
		}
		return sb.toString();
	}

	private static boolean allZero(byte[] b) {
		for (int i = 0; i < b.length; i++)
			if (b[i] != 0)
				return false;
		return true;
	}
}
