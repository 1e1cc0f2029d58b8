/*
 * Bitmap helpers: toRoundBitmap draws a circular crop itself, while the EXIF-angle and rotation
 * helpers pass straight through to static methods on RegisterTwoActivity.
 */
package com.jaldaza.deliver.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.jaldaza.daihuo.RegisterTwoActivity;

/**
 * 图片处理：圆形头像、读取照片旋转角度、旋转图片
 */
public class PictureUtil {

	/** 取图片中间的正方形，裁成圆形 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Takes the largest centred square: a 200x100 image gives size 100, left 50, top 0.
		int size = Math.min(width, height);
		int left = (width - size) / 2;
		int top = (height - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps bitmap pixels only where the circle was drawn, so the corners stay
		// transparent; this is why the circle must be drawn before the mode is set.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect src = new Rect(left, top, left + size, top + size);
		Rect dst = new Rect(0, 0, size, size);
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/** 读取照片的Exif方向，返回需要旋转的角度（注册页已有此方法） */
	public static int readPictureDegree(String path) {
		return RegisterTwoActivity.readPictureDegree(path);
	}

	/** 把图片旋转angle度（注册页已有此方法） */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		return RegisterTwoActivity.rotaingImageView(angle, bitmap);
	}
}
