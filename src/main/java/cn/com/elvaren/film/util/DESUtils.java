/*
 * Triple-DES encryption of strings, with the key and the ciphertext both written as hex text. The
 * public encrypt and decrypt check their inputs, turn hex into bytes through hexStr2ByteArr and
 * the HEX_DECODE_CHAR table, run a javax.crypto Cipher, and encrypt writes its result back as
 * uppercase hex. getHexStr builds random hex strings of a chosen length. Every failure surfaces as
 * a plain Exception whose message carries the cause.
 */
package cn.com.elvaren.film.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class DESUtils {
	public final static String des3 = "DESede";

	public static String encrypt(String data,String key) throws Exception {
		if (data == null || "".equals(data)) {
			throw new Exception("加密数据不能为空");
		} else {
			if (key == null || "".equals(key)) {
				throw new Exception("密钥不能为空");
			} else {
				// 48 hex characters decode to the 24 bytes a DESede key takes.
				if (key.length() != 48) {
					throw new Exception("密钥长度必须为48字节");
				} else {
					byte[] arrKey = hexStr2ByteArr(key);
					// getBytes here and new String in decrypt both use the platform default
					// charset, so both sides must share it for text to round-trip.
					return byteArr2HexStr(encrypt(data.getBytes(), arrKey));
				}
			}
		}
	}

	// 数据加密，算法(3DES)
	private static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		try {
			SecretKey secretKey = new SecretKeySpec(key, des3);
			Cipher c = Cipher.getInstance(des3 + "/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, secretKey);
			return c.doFinal(data);
		} catch (Exception e) {
			throw new Exception("加密数据失败," + e.toString());
		}
	}

	// 16进制字符串--->byte[]
	private static byte[] hexStr2ByteArr(String hex) throws Exception {
		try {
			byte[] bHex = hex.getBytes();
			// Two hex characters make one byte, so an odd trailing character is dropped.
			byte[] b = new byte[bHex.length / 2];
			for (int i = 0; i < b.length; i++) {
				// For example "1F" gives 1*16+15 = 31. Characters outside 0-9, A-F and a-f read as
				// 0 because the table starts zeroed; bytes above 127 are negative indexes, throw,
				// and are rewrapped below.
				b[i] = (byte) (HEX_DECODE_CHAR[bHex[i * 2]] * 16 + HEX_DECODE_CHAR[bHex[i * 2 + 1]]);
			}
			return b;
		} catch (Exception e) {
			throw new Exception("输入不是十六进制字符串," + e.toString());
		}
	}

	// byte[]--->16进制字符串
	private static String byteArr2HexStr(byte[] bArray) {
		StringBuffer sb = new StringBuffer(bArray.length);
		String sTemp;
		for (int i = 0; i < bArray.length; i++) {
			// Masking with 0xFF turns a negative byte into 0-255 before formatting, so -1 gives
			// "ff". Values under 16 get a leading '0', so 10 becomes "0A".
			sTemp = Integer.toHexString(0xFF & bArray[i]);
			if (sTemp.length() < 2)
				sb.append(0);
			sb.append(sTemp.toUpperCase());
		}
		return sb.toString();
	}

	// 解密
	public static String decrypt(String data,String key) throws Exception {
		if (data == null || "".equals(data)) {
			throw new Exception("解密数据不能为空");
		} else {
			if (key == null || "".equals(key)) {
				throw new Exception("密钥不能为空");
			} else {
				byte[] tmp = hexStr2ByteArr(data);
				byte[] arrKey = hexStr2ByteArr(key);
				return new String(decrypt(tmp, arrKey));
			}
		}
	}

	//解密算法(3DES)
	private static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		try {
			SecretKey secretKey = new SecretKeySpec(key, des3);
			Cipher c = Cipher.getInstance(des3);
			c.init(Cipher.DECRYPT_MODE, secretKey);
			return c.doFinal(data);
		} catch (Exception e) {
			throw new Exception("解密数据失败" + e.toString());
		}
	}

	/**
	 * Indexed by a character's byte value; only the hex-digit slots are set in the static block.
	 */
	private static byte[] HEX_DECODE_CHAR = new byte[256];

	// 十六进制字符到数值的映射
	static {
		HEX_DECODE_CHAR['0'] = 0x00;
		HEX_DECODE_CHAR['1'] = 0x01;
		HEX_DECODE_CHAR['2'] = 0x02;
		HEX_DECODE_CHAR['3'] = 0x03;
		HEX_DECODE_CHAR['4'] = 0x04;
		HEX_DECODE_CHAR['5'] = 0x05;
		HEX_DECODE_CHAR['6'] = 0x06;
		HEX_DECODE_CHAR['7'] = 0x07;
		HEX_DECODE_CHAR['8'] = 0x08;
		HEX_DECODE_CHAR['9'] = 0x09;
		HEX_DECODE_CHAR['A'] = 0x0A;
		HEX_DECODE_CHAR['B'] = 0x0B;
		HEX_DECODE_CHAR['C'] = 0x0C;
		HEX_DECODE_CHAR['D'] = 0x0D;
		HEX_DECODE_CHAR['E'] = 0x0E;
		HEX_DECODE_CHAR['F'] = 0x0F;
		HEX_DECODE_CHAR['a'] = 0x0A;
		HEX_DECODE_CHAR['b'] = 0x0B;
		HEX_DECODE_CHAR['c'] = 0x0C;
		HEX_DECODE_CHAR['d'] = 0x0D;
		HEX_DECODE_CHAR['e'] = 0x0E;
		HEX_DECODE_CHAR['f'] = 0x0F;
	}

	private static String HEXSTRING ="0123456789ABCDEF";
	
	public static String getHexStr(int len){
		byte[] hex = HEXSTRING.getBytes();
		byte[] res = new byte[len];
		SecureRandom r = new SecureRandom();
		
		for(int i=0 ;i<len ;i++){
			// Each character is drawn independently from the 16 hex digits, so getHexStr(48)
			// yields a string that the key check in encrypt accepts.
			res[i] = hex[r.nextInt(hex.length)];
		}
		
		return new String(res);
	}
	
}
