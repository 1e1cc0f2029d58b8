/*
 * Shows one order on a map with a sliding bottom panel of its details, and hands off to
 * turn-by-turn navigation. onCreate sets up the map and its location layer, reads the OrderDTO
 * from the intent, picks the destination with initEndPoint and fills the panel with showOrder.
 * Each location result that reaches the custom location source becomes startPoint and starts a
 * route search toward endPoint. That search reports its distance into userDistance and the panel.
 * Tapping 导航 passes both points to MyGDNaviActivity, and the map view is forwarded the activity's
 * create, resume, pause and destroy calls.
 */
package com.jaldaza.daihuo.gdmap;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.jaldaza.daihuo.R;
import com.jaldaza.daihuo.gdmap.base.MyGDNaviActivity;
import com.jaldaza.deliver.base.BaseActivity;
import com.jaldaza.deliver.bean.OrderDTO;
import com.jaldaza.deliver.bean.OrderType;
import com.jaldaza.deliver.utils.TimeUtils;
import com.jaldaza.deliver.view.Logger;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.miscwidgets.interpolator.BounceInterpolator;
import org.miscwidgets.interpolator.EasingType;
import org.miscwidgets.widget.Panel;

public class GDMapGuideActivity extends BaseActivity implements
		Panel.OnPanelListener, View.OnClickListener {
	
	@ViewInject(R.id.fragment_menu_textView2)
	private TextView text_title;
	@ViewInject(R.id.fragment_menu_textView3)
	private TextView text_Gps;

	@ViewInject(R.id.map)
	private MapView mapView;
	@ViewInject(R.id.gps_price)
	private TextView tv_yunCost;
	@ViewInject(R.id.order_id)
	private TextView tv_orderId;
	@ViewInject(R.id.text_juli1)
	private TextView tv_distance1;// 距离起点的距离
	@ViewInject(R.id.text_juli2)
	private TextView tv_distance2;// 总距离
	@ViewInject(R.id.gps_time)
	private TextView tv_time;// 时间
	@ViewInject(R.id.gps_send_site)
	private TextView tv_sendSite;
	/**
	 * 送货地址
	 */
	@ViewInject(R.id.gps_take_site)
	private TextView tv_takeSite;
	@ViewInject(R.id.actionbar_lay)
	private LinearLayout lay_back;

	/**
	 * Obtained once from mapView in init; the location callback, the route search and onDestroy
	 * all use this same instance.
	 */
	private AMap aMap;
	@ViewInject(R.id.bottomPanel)
	private Panel bottomPanel;
	private ImageView iv_icon;
	private OrderDTO orderDTO;
	/**
	 * startPoint is filled by the location callback and endPoint by initEndPoint. Either may stay
	 * null, so skipNavi checks both before leaving.
	 */
	private LatLonPoint startPoint = null;
	private LatLonPoint endPoint = null;
	/**
	 * Last distance text from GDRoute.setDistance; while it is still null, showOrder shows a "...
	 * m" placeholder instead.
	 */
	private String userDistance=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gps_show);
		ViewUtils.inject(this);
		init();
		mapView.onCreate(savedInstanceState);
		initview();
		setOnclickListener();
		// The order must be read before initEndPoint() and showOrder(), which both dereference it; a
		// missing "order" extra fails here.
		orderDTO = (OrderDTO) this.getIntent().getExtras()
				.getSerializable("order");
		initEndPoint();
		showOrder();

	}

	
	/**
	 * Picks the navigation target from the order status: 1 uses the send coordinates, 2 and 3 (运送中)
	 * use the take coordinates. Any other status leaves endPoint null, so navigation never starts.
	 */
	private void initEndPoint() {
		if (orderDTO.getStatus() == OrderType.ORDER_TYPE_RECEIVE)
			endPoint = new LatLonPoint(orderDTO.getSendLatitude(),
					orderDTO.getSendLongitude());
		else if (orderDTO.getStatus() == OrderType.ORDER_TYPE_PRINT || orderDTO.getStatus() == OrderType.ORDER_TYPE_PROGRESS)
			endPoint = new LatLonPoint(orderDTO.getTakeLatitude(),
					orderDTO.getTakeLongitude());
	}

	protected void showOrder() {
		Logger.e("123", "orderCode="+orderDTO.getOrderCode());
		tv_orderId.setText(orderDTO.getOrderCode());
		// The stored distance is divided by 1000 before " Km" is appended, so 2500 becomes "2.5
		// Km" and 2000 becomes "2.0 Km".
		tv_distance2.setText(Double.valueOf(orderDTO.getDistance ()) / 1000
				+ " Km");
		tv_time.setText(TimeUtils.getRunningTime(orderDTO.getTime()));
		// The fare is likewise divided by 100 before " 元", so 1250 shows as "12.5 元".
		tv_yunCost.setText(Double.valueOf(orderDTO.getYunCost()) / 100 + " 元");
		// Concatenating with "" turns a null site into the text "null" rather than passing null to
		// setText.
		tv_sendSite.setText(orderDTO.getSendSite()+"");
		tv_takeSite.setText(orderDTO.getTakeSite()+"");
		if (userDistance != null) {
			tv_distance1.setText(userDistance);
		} else
			tv_distance1.setText("... m");

	}

	/**
	 * 初始化标题及底部面板
	 */
	@SuppressWarnings("deprecation")
	public void initview() {
		text_title.setText("订单详情");
		text_Gps.setVisibility(View.VISIBLE);
		text_Gps.setText("导航");
		bottomPanel.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));
		bottomPanel.setOpen(true, false);
	}

	public void skipNavi() {
		// Without a location result or a destination, the 导航 tap does nothing. The four extras use
		// the keys that MyGDNaviActivity.getLatingData reads.
		if (startPoint != null && endPoint != null) {
			Intent in = new Intent(GDMapGuideActivity.this,
					MyGDNaviActivity.class);
			in.putExtra("startLatitude", startPoint.getLatitude());
			in.putExtra("startLongitude", startPoint.getLongitude());
			in.putExtra("endLatitude", endPoint.getLatitude());
			in.putExtra("endLongitude", endPoint.getLongitude());
			startActivity(in);
		}
	}

	public void setOnclickListener() {
		bottomPanel.setOnPanelListener(this);
		text_Gps.setOnClickListener(this);
		lay_back.setOnClickListener(this);
	}

	private void init() {
		// The null check means a repeated call keeps the existing map and its camera instead of
		// resetting the zoom to 15.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		}
		aMap.setTrafficEnabled(true);// 显示实时交通状况
		setUpMap();
	}

	private void setUpMap() {
		// 自定义系统定位小蓝点
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		// The anonymous MyAMapLocation subclass receives location results through setAMapLocation.
		// A non-null result replaces startPoint and starts a fresh route search; null shows a 定位失败
		// toast.
		aMap.setLocationSource(new MyAMapLocation(GDMapGuideActivity.this,
				aMap) {
			@Override
			public void setAMapLocation(AMapLocation amapLocation) {
				if (amapLocation != null) {
					startPoint = new LatLonPoint(amapLocation.getLatitude(),
							amapLocation.getLongitude());
					// endPoint is read at the moment the route is built, so the search uses
					// whatever destination initEndPoint has set by then. setDistance writes both
					// the field and the panel, so a later showOrder keeps the value.
					GDRoute route = new GDRoute(GDMapGuideActivity.this, aMap,
							startPoint, endPoint) {
						@Override
						public void setDistance(String distance) {
							userDistance = distance;
							tv_distance1.setText(userDistance);
						}
					};
					route.searchRouteResult();
				} else {
					Toast.makeText(GDMapGuideActivity.this, "定位失败", Toast.LENGTH_LONG).show();
				}
			}
		});
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
	}

	@Override
	public void onPanelClosed(Panel panel) {
	}

	@Override
	public void onPanelOpened(Panel panel) {
		// Refreshes the panel on every opening so it picks up a userDistance that arrived while it
		// was closed.
		showOrder();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_lay:
			finish();
			break;
		// This header text was made visible as 导航 in initview; tapping it starts navigation.
		case R.id.fragment_menu_textView3:
			skipNavi();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// 关闭定位层，停止定位
		aMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		super.onDestroy();
	}

}
