/*
 * Second registration step, where a driver enters personal, vehicle and payment details, attaches
 * six photos and submits everything as one multipart POST. On start it fetches the car-type list
 * into carTypes and listems for the type-picker dialog. Each photo slot sets the isshowImage code
 * and opens a bottom dialog that launches the camera or gallery; onActivityResult then routes
 * through dealTakePhoto or dealAlbum to isShow, which scales, rotates and displays the image and
 * keeps the resulting File. The shared uri field must hold the image location before isShow runs.
 * The Next button runs isVerification, then saveData copies the inputs into user and calls
 * registerUser.
 */
package com.jaldaza.daihuo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldaza.deliver.api.Api;
import com.jaldaza.deliver.api.ApiClient;
import com.jaldaza.deliver.base.BaseActivity;
import com.jaldaza.deliver.bean.CarType;
import com.jaldaza.deliver.bean.LoginUser;
import com.jaldaza.deliver.utils.Utils;
import com.jaldaza.deliver.view.CleanableEditText;
import com.jaldaza.deliver.view.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.soundcloud.android.crop.util.ImageCompress;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第二步
 */
public class RegisterTwoActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.actionbar_lay)
	private LinearLayout actionbar_lay;// 返回
	@ViewInject(R.id.register_next)
	private Button nextButton;// 下一步

	@ViewInject(R.id.register_car_type)
	private TextView register_carType;// 车辆类型

	@ViewInject(R.id.registerUserName)
	private CleanableEditText registerUserName; // 姓名
	@ViewInject(R.id.registerUserIdCard)
	private CleanableEditText registerUserIdCard; // 身份证
	@ViewInject(R.id.registerUserCarId)
	private CleanableEditText registerUserCarId; // 车牌号
	@ViewInject(R.id.registerUserWeight)
	private CleanableEditText registerUserWeight; // 车辆载重
	@ViewInject(R.id.registeUserAllPay)
	private CleanableEditText registeUserAlipay; // 支付宝账号
	@ViewInject(R.id.wetChatNo)
	private CleanableEditText wetChatNo;

	@ViewInject(R.id.car_picture)
	private ImageView carPicture;// 车辆照片

	@ViewInject(R.id.id_card_picture)
	private ImageView idCardPicture;// 身份证照

	@ViewInject(R.id.travel_picture)
	private ImageView travelPicture;// 行驶证照

	@ViewInject(R.id.drive_picture)
	private ImageView drivePicture;// 驾驶证

	@ViewInject(R.id.user_pic)
	private ImageView userPic;// 头像

	@ViewInject(R.id.id_card_pic)
	private ImageView idCardPic;// 身份证照照

	@ViewInject(R.id.userAgreement)
	private TextView userAgreement;// 用户协议

	// Button 属性
	private Button btn_pic, btn_cancel, btn_photo;
	/**
	 * Shared by the photo chooser and the car-type picker; each reassigns it, so the dismiss calls
	 * act on whichever dialog was built last.
	 */
	private Dialog dialog;

	private Context context;
	static final int REQUEST_IMAGE_CAMERA = 1;// 启动相机
	static final int REQUEST_IMAGE_ALBUM = 2;// 启动相册
	/**
	 * For the camera, the output file set before launch; for the gallery, first the picked content
	 * URI and then the file URI resolved from it. showImageViews reads it.
	 */
	private Uri uri;
	/**
	 * Tells isShow which photo slot is waiting for an image: 1 user, 2 idCardPic, 3 car, 4
	 * idCardPicture, 5 travel, 6 drive, 0 none. isShow resets it to 0 after use.
	 */
	private int isshowImage = 0;
	private LoginUser user = new LoginUser();// 数据存储类
	/**
	 * Replaced by the parsed server list in getCarType; picker row positions index into it.
	 */
	private List<CarType> carTypes = new ArrayList<CarType>();// 车辆类型
	private List<Map<String, Object>> listems = new ArrayList<Map<String, Object>>();
	/**
	 * Set only when a row is picked in isChooseCarType, then posted as carTypeId.
	 */
	private int carTypeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register2);
		ViewUtils.inject(this);
		context = this;
		// Starts the car-type request early so the picker usually has rows by the time the user
		// opens it.
		getCarType();
		ClickListener();

	}

	// 点击事件监听
	private void ClickListener() {
		register_carType.setOnClickListener(this);
		carPicture.setOnClickListener(this);
		idCardPicture.setOnClickListener(this);
		travelPicture.setOnClickListener(this);
		drivePicture.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		userAgreement.setOnClickListener(this);
		actionbar_lay.setOnClickListener(this);
		userPic.setOnClickListener(this);
		idCardPic.setOnClickListener(this);
	}

	/**
	 * Adds one adapter row per car type, keyed "carType" to match the from-array in
	 * isChooseCarType. Positions line up with carTypes, which the row click relies on.
	 */
	private void getData() {
		for (int i = 0; i < carTypes.size(); i++) {
			Map<String, Object> listem = new HashMap<String, Object>();
			listem.put("carType", carTypes.get(i).getCarType());
			listems.add(listem);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_picture:
			// 车辆照片
			isshowImage = 3;
			getDialogPhoto();
			break;
		case R.id.travel_picture:
			// 行驶证局
			isshowImage = 5;
			getDialogPhoto();
			break;
		case R.id.actionbar_lay:
			finish();
			break;
		case R.id.register_next:
			// 下一步
			if (isVerification()) {
				// The progress dialog shown here is closed only in registerUser's callbacks.
				UIHelper.startProgressDialog("请稍等...", this);
				saveData();
			}
			break;
		case R.id.register_car_type:
			isChooseCarType();
			break;
		case R.id.user_pic:
			isshowImage = 1;
			getDialogPhoto();
			break;
		case R.id.id_card_pic:
			isshowImage = 2;
			getDialogPhoto();
			break;
		case R.id.id_card_picture:
			isshowImage = 4;
			getDialogPhoto();
			break;
		case R.id.drive_picture:
			isshowImage = 6;
			getDialogPhoto();
			break;
		case R.id.userAgreement:
			startActivity(new Intent(context, UserAgreementActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 显示照片弹出层
	 */
	private void getDialogPhoto() {
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog,
				null);
		btn_pic = (Button) view.findViewById(R.id.photo_choose_btn1);
		btn_photo = (Button) view.findViewById(R.id.photo_choose_btn2);
		btn_cancel = (Button) view.findViewById(R.id.photo_choose_btn3);
		// Bottom sheet: the window y is set to the display height to push it to the bottom edge,
		// width fills the screen, and touching outside dismisses it.
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 设置显示位置
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围可消失
		dialog.setCanceledOnTouchOutside(true);
		// 设置按钮监听
		btn_pic.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				openAlbum();
			}
		});
		btn_photo.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				openCamera();
			}
		});
		btn_cancel.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * 启动相机
	 */
	private void openCamera() {
		dialog.dismiss();
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The file URI is made before the capture intent, so the camera writes into it and
		// dealTakePhoto can read uri with no data from the result intent.
		uri = ImageCompress.createUriImageFile();
		// If no app handles the intent, nothing launches and the dialog has already closed.
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAMERA);
		}
	}

	/**
	 * 启动相册
	 */
	private void openAlbum() {
		dialog.dismiss();
		Intent takePictureIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(takePictureIntent, REQUEST_IMAGE_ALBUM);
		}
	}

	/**
	 * 处理拍照返回的图片
	 */
	private void dealTakePhoto() {
		isShow();
	}

	/**
	 * 处理从相册返回的图片
	 * 
	 * @param data
	 */
	private void dealAlbum(Intent data) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
		if (cursor == null) {
			UIHelper.toastBottom(context, "获取照片失败，请重新选择！");
			return;
		}
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// 将光标移至开头 ，这个很重要，不小心很容易引起越界
		cursor.moveToFirst();
		// 最后根据索引值获取图片路径
		String path = cursor.getCount() > 0 ? cursor.getString(column_index) : null;
		cursor.close();
		System.out.println("path:" + path);
		if (path == null || path.trim().equals("")) {
			UIHelper.toastBottom(context, "获取照片失败，请重新选择！");
			return;
		}
		File imageFile = new File(path);
		uri = Uri.fromFile(imageFile);
		isShow();
	}

	private File userPicFile, idCardPicFile, carPicFile, userCardPicFile, travelPicFile,
			drivePicFile;

	/**
	 * 根据调用显示图片
	 */
	private void isShow() {
		switch (isshowImage) {
		case 1:
			// 显示照片1
			userPicFile = showImageViews(userPicFile, userPic);
			isshowImage = 0;
			break;
		case 2:
			// 显示照片2
			idCardPicFile = showImageViews(idCardPicFile, idCardPic);
			isshowImage = 0;
			break;
		case 3:
			// 显示照片3
			carPicFile = showImageViews(carPicFile, carPicture);
			isshowImage = 0;
			break;
		case 4:
			// 显示照片
			userCardPicFile = showImageViews(userCardPicFile, idCardPicture);
			isshowImage = 0;
			break;
		case 5:
			// 显示照片
			travelPicFile = showImageViews(travelPicFile, travelPicture);
			isshowImage = 0;
			break;
		case 6:
			// 显示照片
			drivePicFile = showImageViews(drivePicFile, drivePicture);
			isshowImage = 0;
			break;
		default:
			break;
		}
	}

	/**
	 * Passes uri to ImageCompress.scal, decodes the returned file, and rotates the bitmap by the
	 * EXIF angle read from uri's path, not from the returned file. It shows the result and returns
	 * the scal file, which is what gets uploaded. The file argument is not read.
	 */
	private File showImageViews(File file, ImageView imageView) {
		File cropFile = ImageCompress
				.scal(uri);
		Bitmap bitmap = BitmapFactory.decodeFile(cropFile
				.getAbsolutePath());
		bitmap = rotaingImageView(readPictureDegree(uri.getPath()),
				bitmap);
		imageView.setImageBitmap(bitmap);
		return cropFile;
	}

	/**
	 * 启动页面结果回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_IMAGE_CAMERA && resultCode == RESULT_OK) {
			dealTakePhoto();
		} else if (requestCode == REQUEST_IMAGE_ALBUM && resultCode == RESULT_OK) {
			uri = data.getData();
			if (uri != null) {
				System.out.println(uri.getPath());
				dealAlbum(data);
			} else {
				System.out.println("uri为空");
			}
		}
	}

	/**
	 * Maps the EXIF orientation tag to clockwise degrees, for example ROTATE_90 gives 90. Any
	 * other tag value, or an IOException opening the file, gives 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/*
	 * 旋转图片
	 * 
	 * @param angle
	 * 
	 * @param bitmap
	 * 
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 保存数据
	 */
	private void saveData() {
		// Phone and password come from the intent that started this screen. The WeChat field is
		// not stored in user; registerUser reads it straight from the view.
		user.setPhone(String.valueOf(getIntent().getStringExtra("phone")));
		user.setPassWord(String.valueOf(getIntent().getStringExtra("passWord")));
		user.setUserName(registerUserName.getText().toString().trim());
		user.setCarNo(registerUserCarId.getText().toString().trim());
		user.setIdCard(registerUserIdCard.getText().toString().trim());
		String weight = registerUserWeight.getText().toString().trim();
		// Validation only guarantees the weight text is not empty, so the parse depends on the
		// field's input accepting numbers only.
		user.setCapacity(Integer.valueOf(weight));
		user.setAlipay(registeUserAlipay.getText().toString().trim());
		registerUser();
	}

	/**
	 * 检验数据完整性，有效性
	 */
	private boolean isVerification() {
		boolean result = false;
		if (registerUserName.getText().toString().trim().equals("")) {
			UIHelper.toastBottom(context, "姓名不能为空！");
		} else if (registerUserIdCard.getText().toString().trim().equals("")) {
			UIHelper.toastBottom(context, "身份证不能为空！");
		} else if (!Utils.IDCardValidate(registerUserIdCard.getText().toString()
				.trim())) {
			UIHelper.toastBottom(context, "身份证格式不正确！");
		} else if (registeUserAlipay.getText().toString().trim().equals("")) {
			UIHelper.toastBottom(context, "支付宝不能为空！");
		} else if (Utils.isMobileNO(registeUserAlipay.getText().toString()
				.trim())
				|| Utils.checkEmail(registeUserAlipay.getText().toString()
						.trim())) {
			if (registerUserCarId.getText().toString().trim().equals("")) {
				UIHelper.toastBottom(context, "车牌号不能为空！");
			} else if (!Utils.isCarnumberNO(registerUserCarId.getText()
					.toString().trim())) {
				UIHelper.toastBottom(context, "车牌号格式不正确！");
			} else if (register_carType.getText().toString().trim()
					.equals("请选择")) {
				UIHelper.toastBottom(context, "请选择车辆类型！");
			} else if (registerUserWeight.getText().toString().trim()
					.equals("")) {
				UIHelper.toastBottom(context, "请填写车辆载重！");
			} else if (wetChatNo.getText().toString().trim().equals("")) {
				UIHelper.toastBottom(context, "请填写微信账号！");
			} else if (userPicFile == null || idCardPicFile == null
					|| carPicFile == null || userCardPicFile == null
					|| travelPicFile == null || drivePicFile == null) {
				UIHelper.toastBottom(context, "请按要求拍摄照片！");
			} else {
				result = true;
			}
		} else {
			UIHelper.toastBottom(context, "支付宝格式不正确！");
		}
		return result;
	}

	/**
	 * 选择车辆类型			
	 */
	private void isChooseCarType() {
		dialog = new Dialog(context);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.dialog_car_type, null);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentView);
		ListView carTypeList = (ListView) contentView
				.findViewById(R.id.carType);
		carTypeList.setAdapter(new SimpleAdapter(context, listems,
				R.layout.dialog_list_item, new String[] { "carType",
						"carWeight" }, new int[] { R.id.listItem_type,
						R.id.listItem_weight }));
		dialog.show();
		carTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				carTypeId = carTypes.get(position).getId();
				register_carType.setText(carTypes.get(position).getCarType());
				register_carType.setTextColor(getResources().getColor(
						R.color.crop__button_text));
				dialog.dismiss();
			}
		});
	}

	/**
	 * 获取车辆类型
	 */
	private void getCarType() {
		// On code 0 the "message" field holds a JSON array that Gson parses into CarType objects.
		// Any other code shows the message text. A malformed body is only printed, so the picker
		// stays empty.
		RequestParams params = ApiClient.getRequestParams();
		ApiClient.getInstance().send(HttpRequest.HttpMethod.POST,
				Api.ACTION_LIST_CAR_TYPE, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						UIHelper.ToastFailure(context, "获取车型失败，请点击选择获取");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								Gson gson = new Gson();
								carTypes = gson
										.fromJson(
												jsonObject.getString("message"),
												new TypeToken<ArrayList<CarType>>() {
												}.getType());
								getData();
							} else {
								UIHelper.toastBar(context,
										jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 注册用户
	 */
	private void registerUser() {
		// The button is disabled before the request and re-enabled in both callbacks, so taps
		// during an upload do nothing.
		nextButton.setClickable(false);
		nextButton.setTextColor(getResources().getColor(R.color.gray));
		RequestParams params = ApiClient.getRequestParams();
		// 上传文件设置请求头
		params.addHeader("enctype", "multipart/form-data");
		params.addBodyParameter("userName", user.getUserName());
		params.addBodyParameter("phone", user.getPhone());
		// The password is sent after Utils.md5ForLower, not as entered.
		params.addBodyParameter("passWord",
				Utils.md5ForLower(user.getPassWord()));
		params.addBodyParameter("carTypeId", String.valueOf(carTypeId));
		params.addBodyParameter("idCard", user.getIdCard());
		params.addBodyParameter("carNo", user.getCarNo());
		params.addBodyParameter("capacity", String.valueOf(user.getCapacity()));
		params.addBodyParameter("alipay", user.getAlipay());
		params.addBodyParameter("wetChatNo", wetChatNo.getText().toString());
		// All six photos go as file parts. isVerification has already ensured none is null.
		params.addBodyParameter("userPic", userPicFile);
		params.addBodyParameter("idCardPic", idCardPicFile);
		params.addBodyParameter("carPic", carPicFile);
		params.addBodyParameter("userCardPic", userCardPicFile);
		params.addBodyParameter("travelPic", travelPicFile);
		params.addBodyParameter("drivalPic", drivePicFile);

		ApiClient.getInstance().send(HttpRequest.HttpMethod.POST,
				Api.ACTION_LOGIIN_REGIST_USER, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						UIHelper.ToastFailure(context, "提交失败！");
						UIHelper.stopProgressDialog();
						nextButton.setClickable(true);
						nextButton.setTextColor(getResources().getColor(
								R.color.white));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UIHelper.stopProgressDialog();
						nextButton.setClickable(true);
						nextButton.setTextColor(getResources().getColor(
								R.color.white));
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							int code = jsonObject.getInt("code");
							// Code 0 moves on to RegisterThreeActivity and finishes this screen,
							// so Back does not return here. Other codes show the server message
							// and keep the form for another try.
							if (code == 0) {
								startActivity(new Intent(
										RegisterTwoActivity.this,
										RegisterThreeActivity.class));
								finish();
							} else {
								UIHelper.toastBar(context,
										jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UIHelper.ToastFailure(context, "提交失败！");
						}
					}
				});
	}
}
