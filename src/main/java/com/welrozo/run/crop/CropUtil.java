/*
 * Helpers for picking and cropping a photo. compressPhotoByte and makeTempFile both encode a
 * Bitmap as lossless PNG in memory. The first returns the bytes, and the second writes them into a
 * "runing" subfolder of the external directory that FileNameGenerator supplies. closeIO closes
 * whichever of its streams are non-null, and makeTempFile calls it in its finally block.
 * cropImageUri passes the data URI of a picked image to the system crop action and waits for the
 * result under request code 2.
 */
package com.welrozo.run.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.welrozo.run.untils.FileNameGenerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪工具类
 */
public class CropUtil {
	/**
	 * 将bitmap以PNG格式输出后返回字节数组
	 * 
	 * @param photo
	 * @param size
	 *            未使用
	 * @param max
	 *            未使用
	 * @return
	 */
	public static byte[] compressPhotoByte(Bitmap photo, int size, int max) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect and the whole image is kept.
		photo.compress(Bitmap.CompressFormat.PNG, 100, baos);

		System.out.println("压缩后的图片大小：" + baos.size());

		return baos.toByteArray();
	}

	/**
	 * 关闭IO流
	 * 
	 * @param is
	 * @param os
	 */
	public static void closeIO(InputStream is, OutputStream os) {
		// An IOException is printed and swallowed, so callers never see close failures.
		try {
			if (is != null)
				is.close();
			if (os != null)
				os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将图片写入外部目录下runing中的文件，写入失败时返回null
	 */
	public static File makeTempFile(Context mcontext, Bitmap photo,
			String nameKey) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] tempData = baos.toByteArray();
		File dir = new File(FileNameGenerator.getExternalDir(mcontext)
				+ "/runing");
		if (dir.exists() && dir.isDirectory()) {
			dir.delete();
		}
		dir.mkdir();
		File file = new File(FileNameGenerator.getExternalDir(mcontext)
				+ "/runing", nameKey);

		FileOutputStream outputStream = null;

		try {
			outputStream = new FileOutputStream(file);
			// 写数据
			outputStream.write(tempData);
			outputStream.flush();

			// The file counts as written only when it exists and is non-empty; otherwise the
			// caller gets null.
			if (file.exists() && file.length() > 0) {
				return file;
			} else {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// This runs on both return paths and on the exception path, and closeIO accepts the
			// null stream left when the FileOutputStream constructor throws.
			closeIO(null, outputStream);
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param intent
	 *            含待裁剪图片地址的Intent
	 */
	public static void cropImageUri(Activity mcontext, Intent intent) {
		// A null intent makes the call do nothing.
		if (intent != null) {
			// The crop is fixed at a 1:1 aspect and 180x180 pixels, and return-data asks for the
			// cropped image inside the result Intent.
			Intent intent2 = new Intent("com.android.camera.action.CROP");
			intent2.setDataAndType(intent.getData(), "image/*");
			intent2.putExtra("crop", "true");
			intent2.putExtra("aspectX", 1);
			intent2.putExtra("aspectY", 1);
			intent2.putExtra("outputX", 180);
			intent2.putExtra("outputY", 180);
			intent2.putExtra("scale", true);
			intent2.putExtra("return-data", true);
			intent2.putExtra("outputFormat", Bitmap.CompressFormat.JPEG
					.toString());
			intent2.putExtra("noFaceDetection", true);
			// The result comes back to mcontext's onActivityResult with request code 2.
			mcontext.startActivityForResult(intent2, 2);
		}
	}

}
