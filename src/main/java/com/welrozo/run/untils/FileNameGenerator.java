/*
 * Gives the app's storage directory path and the MD5 hex digest of a string, which RequestUtils
 * also uses to build request signs.
 */
package com.welrozo.run.untils;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileNameGenerator {

	/** 应用的外部文件目录，没有外部存储时用内部 files 目录 */
	public static String getExternalDir(Context context) {
		File dir = context.getExternalFilesDir(null);
		return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
	}

	/** 文本的 MD5（32 位小写十六进制） */
	public static String generator(String key) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
			// Sign 1 makes the digest a positive number, and %032x restores the leading zeros that
			// BigInteger would drop.
			return String.format("%032x", new BigInteger(1, md5));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
