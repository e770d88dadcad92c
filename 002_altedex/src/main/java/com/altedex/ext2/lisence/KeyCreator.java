/*
 * Binds the license key material to this machine's network address. create ciphers the address and
 * compares it with the key stored in keyConfig.properties under the license path. It rewrites that
 * file with fresh RSA values when the key is missing or deciphers to a different address, and
 * returns the ciphered address either way.
 */
package com.altedex.ext2.lisence;

import com.altedex.ext2.lisence.info.GetNetAddress;
import com.altedex.utils.StringUtils;
import com.altedex.utils.ToftLogger;
import com.altedex.utils.web.PathUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class KeyCreator {

	/**
	 * 生成 keyConfig.properties 文件
	 * 
	 * @return 加密后的IP地址
	 * @throws Exception
	 */
	public static String create() throws Exception {
		String address = GetNetAddress.getAddress();
		String md5address = StringUtils.cipher(address);

		Properties p = new Properties();
		String path = PathUtils.getLisencePath();
		try {
			p.load(new FileInputStream(path + "keyConfig.properties"));
		} catch (Exception e) {
			ToftLogger.error("读取文件失败 : " + path + "keyConfig.properties");
		}
		// A file that failed to load leaves p empty, so this branch also regenerates the file in
		// that case.
		if (!p.containsKey("key")) {
			createProp(md5address);
		} else {
			String savedAddr = p.getProperty("key");
			String decryStr = StringUtils.decipher(savedAddr);
			if (!address.equals(decryStr)) {
				createProp(md5address);
			}
		}
		return md5address;
	}

	private static void createProp(String key) throws Exception {
		// 初始化RSA ,获取公钥,私钥,模
		RSA rsa = new RSA(512);

		// The rewritten file holds only these four entries, and the key and each RSA number are
		// stored through StringUtils.cipher.
		Properties p = new Properties();
		p.setProperty("key", key);
		p.setProperty("PrivateKey", StringUtils.cipher(String.valueOf(rsa
				.getPrivateKey())));
		p.setProperty("PublicKey", StringUtils.cipher(String.valueOf(rsa
				.getPublicKey())));
		p.setProperty("Modulus", StringUtils.cipher(String.valueOf(rsa
				.getModulus())));
		String addr = "";
		String path = PathUtils.getLisencePath();
		p.store(new FileOutputStream(path + "keyConfig.properties"),
				"keyConfig.properties");
	}

	public static void main(String[] args) throws Exception {
		System.out.println(create());
	}

}
