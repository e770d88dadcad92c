/*
 * Encry and Decry are inverse passes over whole files held in memory, sharing blockLength and the
 * 0x01 block framing; readAll and writeAll load and replace files in one go, and the RSA object
 * must carry the exponent each pass needs plus the modulus.
 */
package com.altedex.ext2.lisence;

import com.altedex.utils.web.PathUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

/**
 * license 文件的加密与解密，文件都在 PathUtils.getLisencePath() 下。
 * <p>
 * Encry 用公钥把明文文件加密成 license.dat；Decry 用私钥把 license.dat 解密成 license.temp。
 * 明文按 (模的字节数 - 2) 分块，每块前加一个 0x01 字节后作整数加密，密文每块占模的字节数。
 */
public class RSAFormat {

	private static final String DAT_FILE = "license.dat";

	private static final String TEMP_FILE = "license.temp";

	/**
	 * 用 rsa 的公钥把 fileName 加密，写成 license.dat
	 */
	public static void Encry(RSA rsa, String fileName) throws IOException {
		String path = PathUtils.getLisencePath();
		byte[] plain = readAll(new File(path + fileName));
		int k = blockLength(rsa);
		// Two bytes of room keep each framed block below the modulus: len+1 is at most k-1 bytes,
		// and a k-byte modulus is at least 2^(8(k-1)). Example: a 1024-bit modulus gives k=128 and
		// chunk 126, so a 300-byte file yields blocks of 126, 126 and 48 and a 384-byte
		// license.dat.
		int chunk = k - 2;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int off = 0; off < plain.length; off += chunk) {
			int len = Math.min(chunk, plain.length - off);
			byte[] block = new byte[len + 1];
			// The 0x01 prefix keeps leading zero bytes of the plaintext from vanishing when the
			// block becomes a BigInteger.
			block[0] = 1;
			System.arraycopy(plain, off, block, 1, len);
			out.write(toFixed(rsa.encrypt(new BigInteger(1, block)), k));
		}
		writeAll(new File(path + DAT_FILE), out.toByteArray());
	}

	/**
	 * 用 rsa 的私钥把 fileName 解密，写成 license.temp。先删除旧的 license.temp，
	 * 解密失败时不留下 license.temp。
	 * 
	 * @throws IOException
	 *             文件不存在、长度不对，或与密钥不符
	 */
	public static void Decry(RSA rsa, String fileName) throws IOException {
		String path = PathUtils.getLisencePath();
		File temp = new File(path + TEMP_FILE);
		if (temp.exists() && !temp.delete())
			throw new IOException("cannot delete " + temp);
		byte[] data = readAll(new File(path + fileName));
		int k = blockLength(rsa);
		// Encry always writes whole k-byte blocks, so any other length cannot be its output; an
		// empty file passes and yields an empty license.temp.
		if (data.length % k != 0)
			throw new IOException(fileName + " is damaged");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int off = 0; off < data.length; off += k) {
			byte[] block = new byte[k];
			System.arraycopy(data, off, block, 0, k);
			BigInteger c = new BigInteger(1, block);
			// A block at or above the modulus cannot come from Encry, whose ciphertext is always
			// reduced modulo it.
			if (c.compareTo(rsa.getModulus()) >= 0)
				throw new IOException(fileName + " does not match the key");
			byte[] m = rsa.decrypt(c).toByteArray();
			// 正整数的 toByteArray 无前导零（首字节为 0x01 时），首字节必须是加密时加的 0x01
			if (m.length < 1 || m.length > k - 1 || m[0] != 1)
				throw new IOException(fileName + " does not match the key");
			out.write(m, 1, m.length - 1);
		}
		writeAll(temp, out.toByteArray());
	}

	/**
	 * 模的字节数
	 */
	private static int blockLength(RSA rsa) {
		return (rsa.getModulus().bitLength() + 7) / 8;
	}

	/**
	 * 把非负整数写成定长 k 字节（大端，左补0）
	 */
	private static byte[] toFixed(BigInteger v, int k) {
		byte[] b = v.toByteArray();
		byte[] r = new byte[k];
		if (b.length > k)
			System.arraycopy(b, b.length - k, r, 0, k); // 去掉符号位的前导 0
		else
			System.arraycopy(b, 0, r, k - b.length, b.length);
		return r;
	}

	private static byte[] readAll(File f) throws IOException {
		InputStream in = new FileInputStream(f);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static void writeAll(File f, byte[] data) throws IOException {
		OutputStream out = new FileOutputStream(f);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
