/*
 * Shows and edits the logged-in user's profile: name, phone, plate number, sex, city and avatar.
 * onCreate binds the views and loads the login user from AppContext, which createFile, initUser
 * and every request read. Values saved in SharedPreferences take precedence over the login user,
 * and a city code is resolved into a name by a server call. The avatar flow runs from showDialog
 * to the camera or gallery, through a square crop written to cropFile, and then to setPicToView,
 * which saves and uploads that file. A sex change runs from showActionSheet to onItemClick and
 * toService, and the reply updates preferences and the label through handler.
 */
package com.jaldaza.daihuo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaldaza.deliver.adapter.ArrayAdapter;
import com.jaldaza.deliver.api.Api;
import com.jaldaza.deliver.api.ApiClient;
import com.jaldaza.deliver.app.AppContext;
import com.jaldaza.deliver.base.BaseActivity;
import com.jaldaza.deliver.bean.Account;
import com.jaldaza.deliver.bean.LoginUserDTO;
import com.jaldaza.deliver.bean.UserDTO;
import com.jaldaza.deliver.utils.PictureUtil;
import com.jaldaza.deliver.utils.SPUtils;
import com.jaldaza.deliver.utils.Utils;
import com.jaldaza.deliver.view.ActionSheet;
import com.jaldaza.deliver.view.Logger;
import com.jaldaza.deliver.view.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料
 */
public class Mans_Details_Activity extends BaseActivity implements
		OnClickListener, ActionSheet.MenuItemClickListener {

	/**
	 * Set to this in onCreate; the asynchronous request callbacks use it for toasts and preference
	 * writes.
	 */
	private Context context;
	/**
	 * Login user taken from AppContext; createFile, initUser and all requests dereference it, and
	 * onItemClick changes its sex before toService sends it.
	 */
	private LoginUserDTO user;
	private ArrayAdapter<String> addressInfoArrayAdapter;
	/**
	 * Decoded from cropFile in initUser and recycled in onDestroy.
	 */
	private Bitmap bitmap;
	/**
	 * Recreated on every showDialog call; the button listeners dismiss whichever dialog this field
	 * holds.
	 */
	private Dialog dialog;
	// 标题
	@ViewInject(R.id.fragment_menu_textView2)
	private TextView text_title;
	@ViewInject(R.id.actionbar_lay)
	private LinearLayout lay_back;
	@ViewInject(R.id.fragment_menu_textView3)
	private TextView text_tx;
	// 更换头像
	@ViewInject(R.id.mans_details_headlay)
	private LinearLayout details_head;
	@ViewInject(R.id.fragment_mans_details_imageView1)
	private ImageView image_head;
	/**
	 * Looked up again from each newly inflated dialog layout, so they always belong to the current
	 * dialog.
	 */
	private Button btn_pic, btn_photo, btn_cancel;
	// 用户名、电话
	@ViewInject(R.id.fragment_mans_details_textView3)
	private TextView text_name;
	@ViewInject(R.id.fragment_mans_details_textView7)
	private TextView text_phone;
	// 性别
	@ViewInject(R.id.mans_details_lay_sex)
	private LinearLayout lay_sex;
	@ViewInject(R.id.mans_details_sex)
	private TextView text_sex;
	// 现居城市
	@ViewInject(R.id.mans_deatails_city)
	private TextView text_city;
	@ViewInject(R.id.change_city_lay)
	private LinearLayout lay_changeCity;
	// 车牌
	@ViewInject(R.id.fragment_mans_details_textView9)
	private TextView text_plate_number;
	/**
	 * Last known city name, set from preferences in initUser or from the server reply in
	 * setCityAddress; it is passed to the city screen and may still be null if neither has run.
	 */
	private String cityAddress;
	@ViewInject(R.id.linear_addCar)
	private LinearLayout addCar;
	// 修改密码
	@ViewInject(R.id.mans_details_layupdatePassword)
	private LinearLayout lay_updatePassword;

	/**
	 * Assigned only when preferences hold a saved sex, meaning a value other than the sentinel 3.
	 */
	private Integer userSex;
	// 更新性别
	private Handler handler;
	private Account account;
	/**
	 * Application object cast to AppContext, used here only to read the login user.
	 */
	private AppContext appContext;
	
	// 保存拍照图片路径的临时文件夹名
		private static final String CACHDIR = "ImgCach";
		// 拍照
		private static final int PHOTO_CARMERA = 1;
		// 选取照片
		private static final int PHOTO_PICK = 2;
		// 结果处理
		private static final int PHOTO_CUT = 3;
		//拍照的返回的Code
		private static final int REQUEST_CODE_CAPTURE_CAMEIA = 1458;
		//拍照的文件(图片)
		private File cropFile;
		private String filePath;
		/** 临时文件夹 */
		private File mTempDir;
		private SharedPreferences.Editor edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ViewUtils.inject must run before any view field is touched, and user must be loaded
		// before createFile (which uses the phone) and initUser.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mans_details);
		ViewUtils.inject(this);
		text_title.setText("个人资料");
		text_tx.setText("完成");
		context = this;
		appContext = (AppContext) getApplication();
		addCar.setOnClickListener(this);
		user = appContext.getLoginUser();
		createFile(); //创建图片文件
		initUser();
		//更新度界面
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// arg1 carries the sex sent by toService: 0 shows 男 and 1 shows 女, while any other
				// value leaves the label unchanged.
				switch (msg.arg1) {
				case 0:
					// 男
					text_sex.setText("男");
					break;
				case 1:
					text_sex.setText("女");
					break;
				}
			}
		};
		lay_sex.setOnClickListener(this);
		details_head.setOnClickListener(this);
		lay_back.setOnClickListener(this);
		lay_changeCity.setOnClickListener(this);
		lay_updatePassword.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		// Runs every time the screen becomes visible, so the plate number is fetched again after
		// returning from another screen such as ListCarActivity.
		initCarNo();
		super.onStart();
	}

	@Override
	protected void onRestart() {
		// Re-reads preferences and the login user, so values stored while another screen was on
		// top are shown on return.
		initUser();
		super.onRestart();
	}

	/**
	 * Posts the phone number; code 0 shows message.carNo, any other code shows message as a toast,
	 * and network failures are silently ignored.
	 */
	private void initCarNo() {
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("phone", user.getPhone());
		ApiClient.getInstance().send(HttpRequest.HttpMethod.POST,
				Api.HOST + "/idh-service/userCar/findUsingCar", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("123", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								JSONObject object = jsonObject
										.getJSONObject("message");
								text_plate_number.setText(object.getString("carNo"));
							} else {
								UIHelper.toastBottom(context,
										jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							UIHelper.toastBottom(context, "数据解析异常");
							Log.e("123", e.getMessage());
						}
					}
				});
	}

	public void initUser() {
		// 3 is the "nothing saved" sentinel for sex, and "address" plays the same role for the
		// city.
		int sex = (Integer) SPUtils.get(context, "userSex", 3);
		String cityAddress = (String) SPUtils.get(context, "cityAddress",
				"address");
		if (user != null) {
			text_name.setText(user.getUserName());
			text_phone.setText(user.getPhone());
			text_plate_number.setText(user.getCarNo());
		}
		// cropFile is set by createFile, which onCreate calls first; if no avatar has been saved
		// yet, decodeFile returns null and the default drawable is shown.
		if (cropFile != null) {
			bitmap = BitmapFactory.decodeFile(cropFile.getAbsolutePath());
			if (bitmap != null) {
				image_head.setImageBitmap(PictureUtil.toRoundBitmap(bitmap));
			} else {
				image_head.setImageResource(R.drawable.fragment_menu_user1);
			}
		}
		// The saved preference beats the login user. For example, a stored 1 shows 女 and sets
		// userSex to 1; with no stored value and user.getSex() equal to 0 it shows 男. Any non-zero
		// value counts as female.
		if (sex != 3) {
			if (sex == 0) {
				text_sex.setText("男");
			} else {
				text_sex.setText("女");
			}
			userSex = sex;
		} else {
			if (user.getSex() == 0) {
				text_sex.setText("男");
			} else {
				text_sex.setText("女");
			}
		}

		// Order of precedence for the city: the name saved in preferences, then a server lookup by
		// the user's city code, then the preference value again, whose default 西安 applies when the
		// key is absent.
		if (!cityAddress.trim().equals("address")) {
			text_city.setText(cityAddress);
			this.cityAddress = cityAddress;
		} else {
			if (user.getCityCode() != null
					&& !user.getCityCode().trim().equals("")) {
				setCityAddress(user.getCityCode());
			} else {
				text_city.setText(SPUtils.get(this, "cityAddress", "西安").toString());
			}
		}
	}
	
	/**
	 * 更换头像
	 */
	private void showDialog() {
		// A return of 0 is treated as offline, and the picker dialog is not shown.
		if (Utils.isNetworkAvailable(this) == 0) {
			UIHelper.ToastFailure(this, "请检查您的网络");
		} else {
			//填充对话框的布局
			View inflate = getLayoutInflater().inflate(
					R.layout.photo_choose_dialog, null);
			//初始化控件
			btn_pic = (Button) inflate.findViewById(R.id.photo_choose_btn1);
			btn_photo = (Button) inflate.findViewById(R.id.photo_choose_btn2);
			btn_cancel = (Button) inflate.findViewById(R.id.photo_choose_btn3);
			//初始化dialog
			dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
			dialog.setContentView(inflate, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			Window window = dialog.getWindow();
			//设置出现动画效果
			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// Setting y to the screen height pushes the window to the bottom edge, and
			// MATCH_PARENT width makes it span the screen.
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			// 设置显示在底部
			wl.width = WindowManager.LayoutParams.MATCH_PARENT;
			wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// Applies the edited attributes to the dialog window.
			dialog.onWindowAttributesChanged(wl);
			// 设置点击外围解散
			dialog.setCanceledOnTouchOutside(true);
			//设置选择图片监听
			btn_pic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startPick(dialog);
				}
			});
			//设置拍照监听
			btn_photo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startCamera(dialog);
				}
			});
			//设置取消按钮监听
			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
	

	// 创建头像图片文件及其所在目录
	public void createFile() {
		String mask = "userPic";
		String fileName="";
		// The same path is used for camera output, crop output and upload, so each new avatar
		// overwrites the last. For example, phone 13800000000 gives ImgCach/13800000000userPic.jpg
		// on external storage.
		fileName = String.valueOf(user.getPhone()) + mask + ".jpg";
		this.mTempDir = new File(Environment.getExternalStorageDirectory(),
				CACHDIR);
		//拍照图片，统一这个地址
		this.cropFile = new File(this.mTempDir, fileName);
		// The result of mkdirs is not checked; the file itself is only created later by the
		// camera, the crop or saveCropPic.
		if (!this.mTempDir.exists()) {
			// 创建文件目录
			this.mTempDir.mkdirs();
		}
		
	}
	
	/**
	 * Closes the chooser first; the photo is written to cropFile through EXTRA_OUTPUT, which is
	 * why the PHOTO_CARMERA result crops cropFile rather than reading the returned Intent.
	 */
	protected void startCamera(DialogInterface dialog) {
		dialog.dismiss();
		// 调用系统的拍照功能
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra("camerasensortype", 2); // 调用前置摄像头
		intent.putExtra("autofocus", true); // 自动对焦
		intent.putExtra("fullScreen", false);
		intent.putExtra("showActionIcons", false);
		// 指定调用相机拍照后照片的储存路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
		// 启动相机，回调码为PHOTO_CARMERA
		startActivityForResult(intent, PHOTO_CARMERA);

	}

	/**
	 * Closes the chooser and opens the gallery; the chosen image comes back as data.getData()
	 * under PHOTO_PICK.
	 */
	protected void startPick(DialogInterface dialog) {
		dialog.dismiss();
		// 激活系统图库
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		// 由于PHOTO_PICK是一个整形值所以它的值必须是>=0 否则他能不能获取到图片
		startActivityForResult(intent, PHOTO_PICK);
	}
	
	/**
	 * Requests a 1:1 crop scaled to outputX by outputY (300 by 300 from onActivityResult). The
	 * source is the rotated copy made by getUri, and the result is written to cropFile and also
	 * returned inline, which setPicToView reads.
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(getUri(uri), "image/*");
		// crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_CUT);
	}
	
	/**
	 * Loads the image, reads its rotation from uri.getPath(), rotates it and inserts the rotated
	 * bitmap into MediaStore, then returns the new content Uri. It returns null when loading
	 * throws.
	 */
	public Uri getUri(Uri uri) {
		Bitmap bitmap = null;
		Bitmap bm = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(
					getContentResolver(), uri);
			int degree = PictureUtil.readPictureDegree(uri.getPath());
			bm = PictureUtil.rotaingImageView(degree, bitmap);
			return Uri.parse(MediaStore.Images.Media.insertImage(
					getContentResolver(), bm, null, null));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Both bitmaps are recycled only after insertImage has used them, on the success path
			// as well as on errors.
			if (bitmap != null) {
				bitmap.recycle();
			}
			if(bm!=null){
				bm.recycle();
			}
		}
		return null;
	}

	/**
	 * 把结果显示
	 * 
	 * @param data
	 */
	private void setPicToView(Intent data) {
		// If the crop returned no extras, nothing is shown, saved or uploaded.
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The inline crop result is shown as is; the rounded version appears only when
			// initUser decodes cropFile.
			Bitmap bmp = extras.getParcelable("data");
			image_head.setImageBitmap(bmp);// 显示到imageview上
			// Must come before updateUserPic, because the upload sends the contents of cropFile.
			saveCropPic(bmp);
			updateUserPic();
			Log.i("MainActivity", cropFile.getAbsolutePath());
		}
	}
	
	/**
	 * Shows a progress dialog and posts the phone number plus cropFile as a multipart upload; both
	 * callbacks stop the dialog, and only code 0 counts as success.
	 */
	private void updateUserPic() {
		UIHelper.startProgressDialog("请稍等...", this);
		RequestParams params = ApiClient.getRequestParams();
		params.addBodyParameter("phone", user.getPhone());
		params.addBodyParameter("userPic", cropFile);
		ApiClient.getInstance().send(HttpRequest.HttpMethod.POST,
				Api.ACTION_UPDATE_USE_PIC, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UIHelper.ToastFailure(context, "更新失败！");
						UIHelper.stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UIHelper.stopProgressDialog();
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								UIHelper.toastBottom(context, "头像更新成功！");
							} else {
								UIHelper.toastBottom(context, "头像更新失败！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param bitmap
	 */
	private void saveCropPic(Bitmap bitmap) {
		// Encodes the bitmap as PNG in memory, then overwrites cropFile with those bytes; errors
		// are only printed.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileOutputStream fos = null;
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos); // （format|quality|stream）压缩方式
		try {
			fos = new FileOutputStream(cropFile);
			fos.write(baos.toByteArray());
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null)
					baos.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 取消了拍照、选图或裁剪：不再继续
		if (resultCode != RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		// Camera result: crop the photo at cropFile. Gallery result: crop the picked Uri. Crop
		// result: display, save and upload.
		switch (requestCode) {
		case PHOTO_CARMERA:// 相机返回码
			cropImageUri(Uri.fromFile(cropFile), 300, 300);
			break;
		case PHOTO_PICK:// 相册返回码
			if (data != null) {
				cropImageUri(data.getData(), 300, 300);
			}
			break;
		case PHOTO_CUT:// 裁剪返回码
			if (data != null) {
				setPicToView(data);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mans_details_headlay:
			showDialog();
			break;
		// 点击弹出选择性别
		case R.id.mans_details_lay_sex:
			Logger.e("123", "男女按钮切换");
			// The theme is set before showActionSheet so that the sheet is built with the
			// ActionSheetStyleIOS7 style.
			setTheme(R.style.ActionSheetStyleIOS7);
			showActionSheet();
			break;
		// 点击跳转选择城市页面
		case R.id.change_city_lay:
			Logger.e("123", "我点击了现居城市这个Item");
			Intent cityIntent = new Intent();
			// Passes the current city name, which may be null if no lookup has completed yet.
			cityIntent.putExtra("cityAddress", cityAddress);
			cityIntent.setClass(this, Mans_ChangeCityActivity.class);
			startActivity(cityIntent);
			break;
		case R.id.linear_addCar:
			Intent intent = new Intent(Mans_Details_Activity.this,
					ListCarActivity.class);
			// The car list is requested for this user's phone number.
			intent.putExtra("phone", user.getPhone());
			startActivity(intent);
			break;
		case R.id.mans_details_layupdatePassword:
			Intent passwordIntent = new Intent();
			passwordIntent.setClass(this, UpdateUserPasswordActivity.class);
			startActivity(passwordIntent);
			break;
		case R.id.actionbar_lay:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the avatar bitmap decoded in initUser.
		super.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	/**
	 * Refreshes the sex label and the city from a given user: 0 shows 男 and anything else 女. The
	 * city comes from a city-code lookup, otherwise from preferences under the sentinel
	 * "cityaddress", otherwise 西安.
	 */
	public void updateUser(LoginUserDTO user) {
		if (user != null) {
			if (user.getSex() == 0) {
				// 男
				text_sex.setText("男");
			} else {
				// 女
				text_sex.setText("女");
			}
			if (user.getCityCode() != null
					&& !user.getCityCode().trim().equals("")) {
				// 根据citycode获取 城市名称
				setCityAddress(user.getCityCode());
			} else {
				String cityAddress = (String) SPUtils.get(this, "cityAddress",
						"cityaddress");
				if (!cityAddress.trim().equals("cityaddress")) {
					text_city.setText(cityAddress);
				} else {
					// 默认值是西安
					text_city.setText("西安");
				}
			}
		}
	}

	/**
	 * Sends the phone number and the sex already set on user by onItemClick. On code 0, message is
	 * parsed as a UserDTO, its sex and city are saved to preferences, and the sex is posted to
	 * handler to update the label.
	 */
	private void toService() {
		UIHelper.startProgressDialog("请稍等...", this);
		RequestParams params = new RequestParams("UTF-8");
		if (user != null) {
			params.addBodyParameter("phone", user.getPhone());
			// toString requires getSex to be non-null here.
			params.addBodyParameter("sex", user.getSex().toString());
			ApiClient.getInstance().send(HttpRequest.HttpMethod.POST,
					Api.ACTION_UPDATE_USER, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							UIHelper.ToastFailure(context, "更新失败！");
							UIHelper.stopProgressDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							UIHelper.stopProgressDialog();
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								int code = jsonObject.getInt("code");
								if (code == 0) {
									Logger.e("123", responseInfo.result);
									Gson gson = new Gson();
									UserDTO userdto = gson
											.fromJson(
													jsonObject.getString("message"),
													UserDTO.class);
									if (userdto != null) {

										SPUtils.put(context, "userSex",
												userdto.getSex());
										Logger.e("123", "userdto.getSex()="
												+ userdto.getSex());
										// The label changes through handler, not directly, once
										// the server has confirmed the new sex.
										Message msg = handler.obtainMessage();
										msg.arg1 = userdto.getSex();
										handler.sendMessage(msg);
										// A null or empty city from the server is not stored, so
										// the previously saved name is kept.
										if (userdto.getCityaddress() != null
												&& !userdto.getCityaddress()
														.equals("")) {
											SPUtils.put(context, "cityAddress",
													userdto.getCityaddress());
										}
										UIHelper.toastBottom(context, "更新成功");
									}
								} else {
									UIHelper.ToastFailure(context, "更新失败");
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	//性别选择器
	public void showActionSheet() {
		// Options are added in the order 男 then 女, giving positions 0 and 1 for onItemClick.
		ActionSheet menuView = new ActionSheet(this);
		menuView.setCancelButtonTitle("取消");// before add items
		menuView.addItems("男", "女");
		menuView.setItemClickListener(this);
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}

	/**
	 * Shows a toast when offline. Otherwise it posts the city code (null is sent as empty), and on
	 * code 0 shows message as the city name and keeps it in cityAddress without writing it to
	 * preferences.
	 */
	private void setCityAddress(String cityCode) {
		if (Utils.isNetworkAvailable(this) == 0) {
			UIHelper.ToastFailure(this, "请检查您的网络");
		} else {
			UIHelper.startProgressDialog("请稍等...", this);
			RequestParams params = new RequestParams("UTF-8");
			if (cityCode != null) {
				params.addBodyParameter("citycode", cityCode);
			} else {
				params.addBodyParameter("citycode", "");
			}
			ApiClient.getInstance().send(HttpRequest.HttpMethod.POST,
					Api.HOST + "/idh-service/city/findByCitycode", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							UIHelper.ToastFailure(context, "城市查询失败！");
							UIHelper.stopProgressDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							UIHelper.stopProgressDialog();
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								int code = jsonObject.getInt("code");
								if (code == 0) {
									String cityaddress = jsonObject
											.getString("message");
									text_city.setText(cityaddress);
									cityAddress = cityaddress;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	@Override
	public void onItemClick(int position) {
		// A request is sent only when the choice differs from the label. For example, with 女
		// showing, position 0 sets sex to 0 and calls toService, while position 1 does nothing;
		// for position 1, any label other than 女 triggers the update.
		if (position == 0) {
			if (text_sex.getText().toString().trim().equals("女")) {
				user.setSex(0);
				toService();
			}
		} else {
			if (!text_sex.getText().toString().trim().equals("女")) {
				user.setSex(1);
				toService();
			}
		}

	}

}
