/**
 * Stand-in for the Alipay single-payment helper: the constructor runs the whole payment. No real
 * payment happens here: by default the payer cancels (6001). Only a test's own setPaid(true) makes
 * it pay; then it sends the order's payment notice to the server, as the payment service would, and
 * answers 9000 (own code, called members only).
 */
package com.xilai.ali.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jaldaza.deliver.api.Api;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

public class AliSinglePay {

	public interface CallBack {
		void payResult(int payCode, String payMsg, String sdkVersion);

		Double commodityUnitPrice();

		String commodityRemarks();

		String commodityOrderId();

		Integer commodityNumber();

		String commodityName();

		void checkAliPayUser(boolean existUser);
	}

	/** The payment service's notice of a paid order. */
	public static final String NOTIFY_PATH = "/idh-service/account/aliNotify";
	static final String VERSION = "1.0";

	private static volatile boolean paid = false;

	/** For tests only: whether the payer completes the payment (default false). */
	public static void setPaid(boolean value) {
		paid = value;
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public AliSinglePay(Activity activity, final CallBack callBack) {
		callBack.checkAliPayUser(true);
		if (!paid) {
			answer(callBack, 6001, "用户取消");
			return;
		}
		final String orderId = callBack.commodityOrderId();
		final String amount = String.format(Locale.US, "%.2f",
				callBack.commodityUnitPrice() * callBack.commodityNumber());
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (notifyServer(orderId, amount)) {
					answer(callBack, 9000, "支付成功");
				} else {
					// paid, but the order is not confirmed yet
					answer(callBack, 8000, "正在处理中");
				}
			}
		}).start();
	}

	private void answer(final CallBack callBack, final int code, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.payResult(code, msg, VERSION);
			}
		});
	}

	/** POST out_trade_no, trade_status, total_amount (yuan) as a form; true when the server answered 200. */
	private static boolean notifyServer(String orderId, String amount) {
		HttpURLConnection conn = null;
		try {
			// Only these three fields are posted here, and unsigned; a notice from Alipay itself
			// also carries fields such as notify_time and app_id, plus a sign with its sign_type.
			String body = "out_trade_no=" + URLEncoder.encode(orderId, "UTF-8")
					+ "&trade_status=TRADE_SUCCESS"
					+ "&total_amount=" + URLEncoder.encode(amount, "UTF-8");
			conn = (HttpURLConnection) new URL(Api.HOST + NOTIFY_PATH).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();
			int status = conn.getResponseCode();
			InputStream is = conn.getInputStream();
			while (is.read() != -1) {
			}
			is.close();
			return status == 200;
		} catch (Exception e) {
			Log.e("AliSinglePay", "notify failed", e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
