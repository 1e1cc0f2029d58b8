/** Stand-in for xUtils 2's HttpUtils: real HTTP (HttpURLConnection) on a worker pool, callbacks on the main looper (own code, called members only). */
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpUtils {

	// one pool for all instances (the code makes a new HttpUtils per call); daemon threads, idle ones end
	private static final ThreadPoolExecutor POOL = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "HttpUtils");
					t.setDaemon(true);
					return t;
				}
			});
	static {
		POOL.allowCoreThreadTimeOut(true);
	}

	private int retryCount = 0;
	private int timeout = 15000;
	private String responseCharset = "UTF-8";
	private final Handler main = new Handler(Looper.getMainLooper());

	public HttpUtils configRequestRetryCount(int count) {
		retryCount = count;
		return this;
	}

	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
		synchronized (POOL) {
			if (threadPoolSize > POOL.getMaximumPoolSize()) {
				POOL.setMaximumPoolSize(threadPoolSize);
				POOL.setCorePoolSize(threadPoolSize);
			} else if (threadPoolSize > 0) {
				POOL.setCorePoolSize(threadPoolSize);
				POOL.setMaximumPoolSize(threadPoolSize);
			}
		}
		return this;
	}

	public HttpUtils configResponseTextCharset(String charset) {
		responseCharset = charset;
		return this;
	}

	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	/** The reply text goes to onSuccess as ResponseInfo<String>; a null callBack just makes the request. */
	public <T> HttpHandler<T> send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		start(callBack);
		POOL.execute(new Runnable() {
			public void run() {
				for (int attempt = 0;; attempt++) {
					try {
						HttpURLConnection conn = open(method, url, params);
						int status = conn.getResponseCode();
						if (status >= 300) {
							failStatus(conn, status, callBack);
							return;
						}
						ByteArrayOutputStream buf = new ByteArrayOutputStream();
						copy(conn.getInputStream(), buf, -1, null);
						String text = buf.toString(charsetOf(conn));
						success(callBack, text);
						return;
					} catch (Exception e) {
						if (attempt >= retryCount) {
							failTransport(e, callBack);
							return;
						}
					}
				}
			}
		});
		return new HttpHandler<T>();
	}

	/** GETs url into the file target (parent dirs made); autoResume and autoRename are not used: the file is written anew. */
	public HttpHandler<File> download(final String url, final String target, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callBack) {
		start(callBack);
		POOL.execute(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = open(HttpMethod.GET, url, null);
					int status = conn.getResponseCode();
					if (status >= 300) {
						failStatus(conn, status, callBack);
						return;
					}
					File file = new File(target);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					OutputStream out = new FileOutputStream(file);
					try {
						copy(conn.getInputStream(), out, conn.getContentLengthLong(), callBack);
					} finally {
						out.close();
					}
					success(callBack, file);
				} catch (Exception e) {
					failTransport(e, callBack);
				}
			}
		});
		return new HttpHandler<File>();
	}

	private HttpURLConnection open(HttpMethod method, String url, RequestParams params) throws IOException {
		// the code writes "Http://": the scheme is made lower case
		int colon = url.indexOf("://");
		if (colon > 0) {
			url = url.substring(0, colon).toLowerCase() + url.substring(colon);
		}
		if (params != null) {
			url = params.appendQueryTo(url);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setRequestMethod(method.name());
		boolean withBody = method != HttpMethod.GET;
		if (params != null) {
			params.writeTo(conn, withBody);
		} else if (withBody) {
			new RequestParams().writeTo(conn, true);
		}
		return conn;
	}

	private String charsetOf(HttpURLConnection conn) {
		String type = conn.getContentType();
		if (type != null) {
			for (String part : type.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "").trim();
				}
			}
		}
		return responseCharset == null ? "UTF-8" : responseCharset;
	}

	/** Copies in to out; with a callBack, reports onLoading(total, current, false) on the main looper as bytes arrive. */
	private void copy(InputStream in, OutputStream out, final long total, final RequestCallBack<?> callBack)
			throws IOException {
		try {
			byte[] b = new byte[16384];
			long current = 0;
			int n;
			while ((n = in.read(b)) != -1) {
				out.write(b, 0, n);
				current += n;
				if (callBack != null) {
					final long now = current;
					// Posts one onLoading per chunk of up to 16384 bytes, with isUploading always
					// false, where the SDK's callback is throttled by its rate and also reports
					// upload progress.
					main.post(new Runnable() {
						public void run() {
							callBack.onLoading(total, now, false);
						}
					});
				}
			}
		} finally {
			in.close();
		}
	}

	private void start(final RequestCallBack<?> callBack) {
		if (callBack == null) {
			return;
		}
		main.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private <T> void success(final RequestCallBack<T> callBack, final Object result) {
		if (callBack == null) {
			return;
		}
		main.post(new Runnable() {
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>((T) result));
			}
		});
	}

	private void failStatus(HttpURLConnection conn, int status, RequestCallBack<?> callBack) throws IOException {
		String msg = conn.getResponseMessage();
		if (msg == null || msg.length() == 0) {
			msg = "HTTP " + status;
		}
		conn.disconnect();
		fail(new HttpException(status, msg), msg, callBack);
	}

	private void failTransport(Exception e, RequestCallBack<?> callBack) {
		String msg = e.getMessage() != null ? e.getMessage() : e.toString();
		fail(new HttpException(0, e), msg, callBack);
	}

	private void fail(final HttpException error, final String msg, final RequestCallBack<?> callBack) {
		if (callBack == null) {
			return;
		}
		main.post(new Runnable() {
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
