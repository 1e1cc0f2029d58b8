/*
 * Loads one image URL into an ImageView off the main thread, with a disk cache keyed by the URL.
 * doInBackground normalises the scheme, reuses or downloads the cache file, decodes it and
 * optionally rounds it. onPostExecute applies the result only if the view's tag still points at
 * this task; onPreExecute sets that tag before the work starts.
 */
package com.jaldaza.daihuo.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.jaldaza.deliver.utils.PictureUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片加载：先读磁盘缓存（应用缓存目录，文件名取自URL的hash），没有再下载并缓存，
 * 最后在主线程设置到ImageView上。mode 0：圆形头像；mode 1：原图。
 */
public class CacheImageAsyncTask extends AsyncTask<String, Void, Bitmap> {

	private static final int MODE_ROUND = 0;

	private ImageView imageView;
	private Context context;
	private int mode;

	public CacheImageAsyncTask(ImageView imageView, Context context, int mode) {
		this.imageView = imageView;
		this.context = context;
		this.mode = mode;
	}

	@Override
	protected void onPreExecute() {
		// 列表中的ImageView会被复用，只显示最后请求的那张图
		imageView.setTag(this);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String url = params[0];
		if (url == null || url.trim().length() == 0) {
			return null;
		}
		url = url.trim();
		if (url.regionMatches(true, 0, "http://", 0, 7)) {
			url = "http://" + url.substring(7);
		} else if (url.regionMatches(true, 0, "https://", 0, 8)) {
			url = "https://" + url.substring(8);
		}
		// The name depends only on the normalised URL, and String.hashCode is fixed by the
		// language, so the same URL maps to the same file across runs.
		File file = new File(context.getCacheDir(), "img_" + Integer.toHexString(url.hashCode()));
		// Short-circuit: download runs only when no cache file exists, and a failed download
		// returns null with no cache file left behind.
		if (!file.exists() && !download(url, file)) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			// 缓存的不是图片，下次重新下载
			file.delete();
			return null;
		}
		if (mode == MODE_ROUND) {
			bitmap = PictureUtil.toRoundBitmap(bitmap);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null && imageView.getTag() == this) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/** 下载到临时文件，完整后再改名为缓存文件 */
	private static boolean download(String url, File file) {
		// The body goes to a .tmp file and is renamed only after it has fully arrived, so a
		// half-finished download never appears under the name that doInBackground checks.
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any final status other than 200 counts as failure, and nothing is written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return tmp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			tmp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
