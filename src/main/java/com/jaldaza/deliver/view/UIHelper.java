/*
 * Shared UI operations for activities: short toasts and one app-wide progress dialog held in a
 * static field. It also shows a one-button notice built with MyCustomDialog, hides the keyboard,
 * and handles logout or exit through AppContext and AppManager. Pair startProgressDialog and
 * stopProgressDialog around the same work, since each start closes whatever is open.
 */
package com.jaldaza.deliver.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.jaldaza.deliver.app.AppContext;
import com.jaldaza.deliver.app.AppManager;

/**
 * 界面公共操作：提示、等待框、退出
 */
public class UIHelper {

	// 全局唯一的等待框
	private static ProgressDialog progressDialog;

	/** 失败提示 */
	public static void ToastFailure(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 成功提示 */
	public static void ToastSuccess(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 错误提示 */
	public static void toastErro(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 底部提示 */
	public static void toastBottom(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 条形提示 */
	public static void toastBar(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 打开等待框（已有的先关闭） */
	public static void startProgressDialog(String msg, Context context) {
		// Closing first keeps at most one progress dialog alive, so the static field never loses
		// track of a visible one.
		stopProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		// Taps outside the dialog do not close it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/** 关闭等待框，没有打开时什么也不做 */
	public static void stopProgressDialog() {
		if (progressDialog != null) {
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				// 所在页面已关闭
			}
			// The field is cleared even when dismiss failed, so the next start does not touch the
			// dead dialog.
			progressDialog = null;
		}
	}

	/** 提示框，点确定关闭 */
	public static void startCustomDialog(String msg, Context context) {
		MyCustomDialog.Builder builder = new MyCustomDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The listener dismisses explicitly because MyCustomDialog's buttons do not close
				// it on their own.
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/** 收起软键盘 */
	public static void closeInputMethod(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With no focused view, the decor view supplies the window token, so the keyboard can
			// still be hidden.
			view = activity.getWindow().getDecorView();
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 注销：清除本地保存的登录用户（跳转登录页由调用者负责） */
	public static void Logout(Activity activity) {
		// The cast holds only when the application object is an AppContext.
		AppContext appContext = (AppContext) activity.getApplication();
		appContext.cleanLoginInfo();
	}

	/** 退出程序 */
	public static void Exit(Activity activity) {
		AppManager.getAppManager().finishAllActivity();
	}
}
