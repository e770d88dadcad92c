/*
 * Reads and writes the license files under the PathUtils license path. readKeyConfig loads
 * keyConfig.properties, and its ciphered RSA numbers feed the other methods. create sets the
 * public key and modulus and passes license.properties to RSAFormat.Encry. read sets the private
 * key and modulus, runs RSAFormat.Decry on license.dat and loads the resulting license.temp.
 * createInit writes a default license.properties and then calls create.
 */
package com.altedex.ext2.lisence;

import com.altedex.core2.dao.database.DbUtils;
import com.altedex.utils.DateTimeUtils;
import com.altedex.utils.StringUtils;
import com.altedex.utils.ToftLogger;
import com.altedex.utils.web.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class LisenceCreator {

	/**
	 * 读取 keyConfig.properties 文件
	 * 
	 * @return Properties
	 */
	public static Properties readKeyConfig() {
		Properties p = new Properties();
		String path = PathUtils.getLisencePath();
		try {
			p.load(new FileInputStream(path + "keyConfig.properties"));
		} catch (Exception e) {
			ToftLogger.error("读取文件失败 : " + path + "keyConfig.properties");
		}
		// A missing or unreadable file is only logged, so callers receive an empty Properties and
		// test for "key" to tell the difference.
		return p;
	}
	
	public static Properties createInit() throws Exception {
		String key = KeyCreator.create();
		Properties p = new Properties();
		p.put("key", key);
		p.put("unitname", "测试单位");
		p.put("user", "5");
		String sd = DateTimeUtils.getCurrentDate();
		p.put("startdate", sd);
		// The start date loses its dashes before addMonth, and the result, three months later, is
		// formatted back to yyyy-MM-dd.
		sd = DateTimeUtils.formatDate(DateTimeUtils.addMonth(sd.replaceAll("-",""), 3),"yyyy-MM-dd");
		p.put("enddate", sd);

		List rs = DbUtils.select("SELECT ID FROM SYS_MODULE", "1");
		if (rs != null && rs.size() > 0) {
			for (int i = 0; i < rs.size(); i++) {
				// Each module ID read with account type "1" becomes a key with the value "2",
				// which LicenseListener reads as that module's user cap.
				p.put((String) ((Map) rs.get(i)).get("ID"), "2");
			}
		}
		
		String path = PathUtils.getLisencePath();
		File f = new File(path + "license.properties");
		if (!f.exists()) {
			boolean flag = f.createNewFile();
			ToftLogger.info("创建文件 [" + flag + "] : " + f);
		}
		// The plain file is stored first because create reads license.properties and passes it on
		// to RSAFormat.Encry.
		p.store(new FileOutputStream(f), "license.properties");
		
		//对license文件进行加密
        create();
		
		return p;
	}


	/**
	 * 读取 license.properties 文件，并对其进行加密
	 * 
	 * @throws Exception
	 */
	public static void create() throws Exception {
		RSA rsa = new RSA(512);
		Properties p = readKeyConfig();
		if (p.containsKey("key")) {
			rsa.setPublicKey(new BigInteger(StringUtils.decipher(p.getProperty("PublicKey"))),
					new BigInteger(StringUtils.decipher(p.getProperty("Modulus"))));

			RSAFormat.Encry(rsa, "license.properties");
		}
	}
	
	/**
	 * 读取 license.dat 文件，并对其进行解密,并加载license.properties
	 * 
	 * @return Properties
	 * @throws Exception
	 */
	public static Properties read() throws Exception {

		RSA rsa = new RSA(512);
		Properties p = readKeyConfig();
		Properties cfg = new Properties();
		if (p.containsKey("key")) {
			rsa.setPrivateKey(new BigInteger(StringUtils.decipher(p.getProperty("PrivateKey"))),
					new BigInteger(StringUtils.decipher(p.getProperty("Modulus"))));

			RSAFormat.Decry(rsa, "license.dat");
			String path = PathUtils.getLisencePath();
			try {
				new FileInputStream(path + "license.temp").toString();
				cfg.load(new FileInputStream(path + "license.temp"));
			} catch (Exception ee) {
				ee.printStackTrace();
				ToftLogger.error("读取文件失败 : " + path + "license.temp");
			}
		} else {
			// A null result differs from the empty cfg returned when license.temp fails to load.
			// LicenseListener.init calls createInit only on null.
			cfg = null;
		}
		return cfg;
	}

	public static void main(String args[]) throws Exception {
		create();
		read();
	}

}
