/*
 * Prepares image files for avatar upload: createImageName builds a timestamp name, createImageFile
 * creates it under a directory, saveImage writes a bitmap into it as JPEG, and the two intent
 * builders start the camera with that output file or open the gallery picker.
 */
package com.welleno.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 头像上传用的图片文件与拍照、选图意图
 */
public class ImageUploadUtil {

	/** 大于此字节数的图片先压缩再上传 */
	public static final long MIN_IMAGE_SIZE = 200 * 1024;

	/** 拍照与压缩图片的保存目录 */
	public static final String CAMERA_SAVEDIR2 = Environment.getExternalStorageDirectory() + "/zhaixiu/image/";

	public static String createImageName() {
		// Millisecond timestamp in the yyyyMMddHHmmssSSS pattern plus ".jpg"; two calls within the
		// same millisecond yield the same name.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date()) + ".jpg";
	}

	/**
	 * 在目录dir下创建名为name的空文件，失败时返回null
	 */
	public static File createImageFile(String dir, String name) {
		File folder = new File(dir);
		// Creates any missing parent folders; an existing folder is left as it is.
		folder.mkdirs();
		File file = new File(folder, name);
		try {
			// createNewFile returns false when the file already exists, and that file is still
			// returned; only an IOException yields null.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file;
	}

	/**
	 * 以JPEG写入文件
	 */
	public static void saveImage(Bitmap bitmap, File file) throws FileNotFoundException {
		FileOutputStream out = new FileOutputStream(file);
		// JPEG at quality 80; a FileNotFoundException from opening the stream reaches the caller,
		// while a failed close is only printed.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拍照，照片写入file
	 */
	public static Intent intentImageCapture(File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full photo to this file URI rather than returning a thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}

	/**
	 * 从相册选择图片
	 */
	public static Intent intentChooseImg() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		// Accepts any image MIME type; the chosen image's Uri comes back as the result intent's
		// data.
		intent.setType("image/*");
		return intent;
	}
}
