/** Stand-in for the crop library's ImageCompress: makes camera target files and scaled-down JPEG copies (own code, called members only). */
package com.soundcloud.android.crop.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageCompress {

	/** The longer side of a scaled image is at most this many pixels. */
	private static final int MAX_SIDE = 1000;

	private static File picturesDir() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		return dir;
	}

	/** A new empty .jpg file in the pictures folder, as a file Uri (the camera writes into it). */
	public static Uri createUriImageFile() {
		File file = new File(picturesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Uri.fromFile(file);
	}

	/** Decodes the image at the file Uri, scaled down to MAX_SIDE, and writes it as a new JPEG. */
	public static File scal(Uri uri) {
		String path = uri.getPath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		File out = new File(picturesDir(), "SCAL_" + System.currentTimeMillis() + ".jpg");
		if (bitmap == null) {
			return out;
		}
		OutputStream os = null;
		try {
			os = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
		return out;
	}
}
