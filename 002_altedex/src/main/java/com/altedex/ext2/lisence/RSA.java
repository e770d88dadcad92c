/*
 * Holds one RSA key set as BigIntegers and does textbook modular exponentiation: the constructor
 * generates fresh primes, the setters load saved values, and encrypt and decrypt raise a number to
 * the public or private exponent modulo the shared modulus.
 */
package com.altedex.ext2.lisence;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * RSA 密钥：公钥指数、私钥指数与模。new RSA(bits) 生成一对新密钥；
 * setPublicKey / setPrivateKey 换成已保存的密钥。
 */
public class RSA {

	private static final BigInteger E = BigInteger.valueOf(65537);

	private BigInteger publicKey;

	private BigInteger privateKey;

	private BigInteger modulus;

	/**
	 * 生成模长为 bits 位的新密钥对
	 */
	public RSA(int bits) {
		SecureRandom random = new SecureRandom();
		while (true) {
			// Primes of bits/2 and bits-bits/2 bits are drawn until they differ, their product has
			// exactly bits bits and phi is coprime to 65537. Example: bits=1024 gives two 512-bit
			// primes, retried whenever the product has only 1023 bits.
			BigInteger p = BigInteger.probablePrime(bits / 2, random);
			BigInteger q = BigInteger.probablePrime(bits - bits / 2, random);
			BigInteger n = p.multiply(q);
			BigInteger phi = p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE));
			if (p.equals(q) || n.bitLength() != bits || !phi.gcd(E).equals(BigInteger.ONE))
				continue;
			publicKey = E;
			privateKey = E.modInverse(phi);
			modulus = n;
			return;
		}
	}

	public BigInteger getPublicKey() {
		return publicKey;
	}

	public BigInteger getPrivateKey() {
		return privateKey;
	}

	public BigInteger getModulus() {
		return modulus;
	}

	/**
	 * @param publicKey
	 *            公钥指数
	 * @param modulus
	 *            模
	 */
	public void setPublicKey(BigInteger publicKey, BigInteger modulus) {
		// Both setters overwrite the one modulus field, so a public and a private key loaded
		// together must share the same modulus.
		this.publicKey = publicKey;
		this.modulus = modulus;
	}

	/**
	 * @param privateKey
	 *            私钥指数
	 * @param modulus
	 *            模
	 */
	public void setPrivateKey(BigInteger privateKey, BigInteger modulus) {
		this.privateKey = privateKey;
		this.modulus = modulus;
	}

	/**
	 * 用公钥加密，m 须小于模
	 */
	BigInteger encrypt(BigInteger m) {
		return m.modPow(publicKey, modulus);
	}

	/**
	 * 用私钥解密
	 */
	BigInteger decrypt(BigInteger c) {
		return c.modPow(privateKey, modulus);
	}
}
