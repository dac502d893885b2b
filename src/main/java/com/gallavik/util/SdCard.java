/*
 * Saves images as PNG and reads them back with BitmapFactory, always by file name within one fixed
 * folder on external storage.
 */
package com.gallavik.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片在SD卡上的存取: the images are kept under their names in the app's folder on external
 * storage.
 */
public class SdCard {
	private static File folder() {
		return new File(Environment.getExternalStorageDirectory(), "shangnong");
	}

	/** 取出保存过的图片，没有时返回null */
	public static Bitmap getBitMap(String name) {
		File file = new File(folder(), name);
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	/** 把图片保存到SD卡 */
	public static void saveImg(String name, Bitmap bitmap) {
		try {
			File dir = folder();
			// The folder is created on the first save, and any exception is printed and dropped,
			// so the caller never learns that a save failed.
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
