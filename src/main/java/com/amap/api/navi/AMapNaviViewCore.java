/*
 * Runs a navigation screen built around a MapView whose overlays depend on a car-lock state. init
 * inflates the layout, creates the uiController and finds the child views. onCreate then binds the
 * map, applies the options and registers listeners, so init must run first. Touches, zooming,
 * compass taps and the overview button unlock the map. A MapViewListenerTriggerHandler message
 * relocks it after CAR_LOCK_DELAY_TIME, and setCarLock switches the footer, zoom, overview and
 * traffic-bar visibility to match. AMapNaviViewOptions reach the views, the map type, the
 * uiController and the navigation settings through checkViewOptions. layout() repositions overlays
 * only when the map's measured size changes.
 */
package com.amap.api.navi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.col.ba;
import com.amap.api.col.bb;
import com.amap.api.col.bu;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.DirectionView;
import com.amap.api.navi.view.DriveWayView;
import com.amap.api.navi.view.NextTurnTipView;
import com.amap.api.navi.view.OverviewButtonView;
import com.amap.api.navi.view.TrafficBarView;
import com.amap.api.navi.view.TrafficButtonView;
import com.amap.api.navi.view.ZoomButtonView;
import com.amap.api.navi.view.ZoomInIntersectionView;
import com.jaldaza.daihuo.R;

import java.lang.ref.WeakReference;

public class AMapNaviViewCore implements View.OnClickListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener,
        AMap.OnMapTouchListener, IAMapNaviView {
	/**
	 * Screen size in pixels. The defaults apply until buildScreenInfo fills them from the display
	 * metrics, and nHeight is passed to the traffic bar positioning in layout().
	 */
	int nWidth = 480, nHeight = 800;
	boolean isLandscape = false;
	/**
	 * Last recorded map size, zero until onMapLoaded or setCustomizedLockCenter measures it.
	 * ifSizeChanged compares against it, so the size-dependent work in layout() runs once per
	 * change rather than on every pass.
	 */
	int mapHeight = 0, mapWidth = 0;
	private MapView mapView;
	private AMapNaviView mAMapNaviView;
	private Context mContext;
	DirectionView mDefaultDirectionView;
	DirectionView mDefaultDirectionHorizontalView;

	/**
	 * Being static, these sizes are shared by every instance. onMapLoaded overwrites them from the
	 * map height: a 1600 px tall map gives 1600*5/8 = 1000 px width in landscape and 1600*4/8 =
	 * 800 px height in portrait.
	 */
	private static int ENLARGED_ROAD_WIDTH_PIXEL_WHEN_LANDSCAPE = 1000;
	private static int ENLARGED_ROAD_HEIGHT_PIXEL_WHEN_PORTRAIT = 500;
	DriveWayView mDefaultDriveWayView;
	ZoomInIntersectionView mDefaultZoomInIntersectionView;
	NextTurnTipView mDefaultNextTurnTipView;
	TrafficBarView mDefaultTrafficBarView;

	TrafficButtonView mDefaultTrafficButtonView;

	RelativeLayout footerLayout, containerRelativeLayout;

	FrameLayout showNaviInfoBottomBarLayout, keepOnNavigationLayout,
			arriveEndBottomBarLayout;

	LinearLayout footerLinearLayout, roadSignLayout, roadNameLayout,
			zoomAndPreviewLayout, monitorCamera, upLeftCornerNaviLayout;

	ImageView dividingLineLeftOfMenu, dividingLineRightOfBack, naviSettingView, naviBackView;

	TextView navigationGoOnTV, nextRoadNameAtTopBarTV,
			remainingDisAndTimeAtTopBarWhenLandscapeTV,
			remainingDisAtBottomBarTV, remainingTimeAtBottomBarTV,
			speedCamera, curRoadNameTV, nextRoadDisBelowRoadSignTV;
	private ZoomButtonView mDefaultZoomButtonView;
	OverviewButtonView mDefaultOverviewButtonView;

	private DirectionView mLazyDirectionView;
	private DriveWayView mLazyDriveWayView;
	private NextTurnTipView mLazyNextTurnTipView;
	private OverviewButtonView mLazyOverviewButtonView;
	private TrafficBarView mLazyTrafficBarView;
	private TrafficButtonView mLazyTrafficButtonView;
	private ZoomButtonView mLazyZoomButtonView;
	private ZoomInIntersectionView mLazyZoomInIntersectionView;

	Drawable trafficOpen, trafficClose;

	private AMap aMap;
	boolean isArrivedEnd = false;
	boolean isLayOutVisible = true;
	boolean isShowRoadEnlarge = false;
	private boolean isRouteOverviewNow = false;

	/**
	 * Anchor fractions of the map's width and height that become the map's center point. For
	 * example, 0.5 and 0.7 on a 1080x1600 map give the pixel point (540, 1120).
	 */
	private double mAnchorX = 0f, mAnchorY = 0f;
	/**
	 * These mirror the options' zoom and tilt and are refreshed by changeCamera. setLockZoom and
	 * setLockTilt compare against them to skip re-applying unchanged values.
	 */
	private int mLockZoom = 18;
	private int mLockTilt = 60;

	/**
	 * What-codes for MapViewListenerTriggerHandler. Posting them queues the work on the handler's
	 * looper instead of running it inside the current call, and delayed MESSAGE_CAR_LOCK posts act
	 * as the relock timer.
	 */
	private static final int MESSAGE_CAR_LOCK = 0;
	private static final int MESSAGE_SETTING = 1;
	private static final int MESSAGE_QUIT = 2;
	private static final int MESSAGE_QUIT_CONFIRMED = 3;
	private static final int MESSAGE_CAR_UNLOCK = 4;
	private static final int MESSAGE_MAP_LOADED = 5;

	/**
	 * The only two values setNaviMode accepts; any other int makes it throw
	 * IllegalArgumentException.
	 */
	public static final int CAR_UP_MODE = 0;
	public static final int NORTH_UP_MODE = 1;

	private AMapNaviViewListener mAMapNaviViewListener;

	private AMapNavi aMapNavi;
	private AMapNaviViewOptions aMapNaviViewOptions = null;
	/**
	 * Relock delay in milliseconds; checkViewOptions replaces the 5000 ms default with the
	 * options' lock-map delay.
	 */
	private long CAR_LOCK_DELAY_TIME = 5000L;
	/**
	 * True while the map follows the car, false while the user browses. setCarLock is the only
	 * place that changes it after construction.
	 */
	private boolean isCarLock = true;

	private f uiController;
	/**
	 * Counts taps on the next-turn view; the third tap resets it to zero and calls showDebugInfo.
	 */
	private int roadSignClickCount = 0;
	/**
	 * Copied from the options; when false, showCross and hideCross do nothing.
	 */
	private boolean isCrossDisplayShow = true;
	private boolean isAutoChangeZoom = false;
	private int currentNaviMode = CAR_UP_MODE;
	private MapViewListenerTriggerHandler mMapViewListenerTriggerHandler;

	/**
	 * Only stores references and the context; no view, map or handler exists until init and
	 * onCreate run.
	 */
	public AMapNaviViewCore(AMapNaviView mAMapNaviView, AMapNaviViewOptions aMapNaviViewOptions) {
		this.aMapNaviViewOptions = aMapNaviViewOptions;
		this.mAMapNaviView = mAMapNaviView;
		mContext = mAMapNaviView.getContext();
	}

	/**
	 * Instance setters that write the shared static sizes; onMapLoaded calls them with values
	 * derived from the measured map height.
	 */
	private void setEnlargedRoadWidthPixelWhenLandscape(int enlargeWidth){
		ENLARGED_ROAD_WIDTH_PIXEL_WHEN_LANDSCAPE = enlargeWidth;
	}
	private void setEnlargedRoadHeightPixelWhenPortrait(int enlargeHeight){
		ENLARGED_ROAD_HEIGHT_PIXEL_WHEN_PORTRAIT = enlargeHeight;
	}

	@Override
	public double getAnchorX() {
		return this.mAnchorX;
	}

	@Override
	public double getAnchorY() {
		return this.mAnchorY;
	}

	@Override
	public int getLockZoom() {
		return this.mLockZoom;
	}

	@Override
	public void setLockZoom(int nLockZoom) {
		if (nLockZoom != mLockZoom) {
			aMapNaviViewOptions.setZoom(nLockZoom);
			setViewOptions(aMapNaviViewOptions);
		}
	}

	@Override
	public int getLockTilt() {
		return this.mLockTilt;
	}

	@Override
	public void setLockTilt(int nLockTilt) {

		if (nLockTilt != mLockTilt) {
			aMapNaviViewOptions.setTilt(nLockTilt);
			setViewOptions(aMapNaviViewOptions);
		}
	}

	@Override
	public int getNaviMode() {
		return currentNaviMode;
	}

	@Override
	public void setNaviMode(int currentNaviMode) {

		if (currentNaviMode != NORTH_UP_MODE && currentNaviMode != CAR_UP_MODE){
			throw new IllegalArgumentException("参数无效 0-CAR_UP_MODE 1-NORTH_UP_MODE");
		}

		if (currentNaviMode != this.currentNaviMode) {
			this.currentNaviMode = currentNaviMode;
			setCarLock(true);
			if(currentNaviMode == NORTH_UP_MODE){
				openNorthUpMode();
			}
			else if(currentNaviMode == CAR_UP_MODE){
				openCarUpMode();
			}
		}
	}

	@Override
	public boolean isAutoChangeZoom() {
		return isAutoChangeZoom;
	}

	@Override
	public AMapNaviViewOptions getViewOptions() {
		return aMapNaviViewOptions;
	}

	@Override
	public void setViewOptions(AMapNaviViewOptions options) {
		aMapNaviViewOptions = options;
		checkViewOptions();
	}

	@Override
	public AMap getMap() {
		return aMap;
	}

	@Override
	public void init() {
		try {
			if (aMapNaviViewOptions == null)
				aMapNaviViewOptions = new AMapNaviViewOptions();
			aMapNavi = AMapNavi.getInstance(mContext);

			bb.a(mContext.getApplicationContext());

			// The cast needs mContext to be an Activity; with any other context it throws, and
			// init stops here.
			naviLayout = bb.a((Activity) mContext,
					R.layout.activity_initi, null);

			mAMapNaviView.addView(naviLayout);

			mapView = (MapView) naviLayout.findViewById(R.dimen.picture_album_title_text_size);

			ba.a(mContext);
			isLandscape = isLandscape();
			// The uiController is built only once, so a repeated init keeps the existing one bound
			// to the first mapView.
			if (uiController == null) {
				uiController = new f(mContext, mapView,
						this);
			}

			findView();
			// Created last. onTouch, setCarLock and onMapLoaded post to it, so they fail into
			// their catch blocks if init stopped earlier.
			mMapViewListenerTriggerHandler = new MapViewListenerTriggerHandler(this);

		} catch (Throwable e) {
			ba.a(e);
			bu.b(e, "AMapNaviView", "init()");
		}
	}

	/**
	 * Counts as landscape when the activity explicitly requests SCREEN_ORIENTATION_LANDSCAPE or
	 * the current configuration is landscape. Other requested landscape variants are detected only
	 * through the configuration.
	 */
	private boolean isLandscape(){
		if(((Activity) mContext).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
				mAMapNaviView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Reads the full display size, not the view size. It is refreshed in onCreate, onResume and on
	 * configuration changes.
	 */
	private void buildScreenInfo() {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		nWidth = dm.widthPixels;
		nHeight = dm.heightPixels;
	}

	/**
	 * Needs aMap from onCreate and the views from findView. Registering the uiController as a
	 * navigation listener is undone in onDestroy. The traffic, overview and zoom buttons get their
	 * own listeners in findView instead of this one.
	 */
	private void initListener() {
		try{

			aMap.setOnMapLoadedListener(this);
			aMap.setOnCameraChangeListener(this);
			aMap.setOnMapTouchListener(this);
			aMapNavi.addAMapNaviListener(uiController);

			keepOnNavigationLayout.setOnClickListener(this);
			naviSettingView.setOnClickListener(this);
			naviBackView.setOnClickListener(this);
			mDefaultNextTurnTipView.setOnClickListener(this);
			mDefaultDirectionView.setOnClickListener(this);
			mDefaultDirectionHorizontalView.setOnClickListener(this);
			curRoadNameTV.setOnClickListener(this);

		} catch (Throwable e) {
			ba.a(e);
			bu.b(e, "AMapNaviView", "initListener()");
		}
	}

	/**
	 * The traffic bar is created in code rather than found, and addTMCChartLayoutToMap attaches it
	 * later. The intersection view is searched from mAMapNaviView, which already contains
	 * naviLayout. The first failing lookup aborts the rest and leaves the remaining fields null.
	 */
	private void findView() {
		try{
			mDefaultTrafficBarView = new TrafficBarView(mContext);
			mDefaultZoomInIntersectionView = (ZoomInIntersectionView)mAMapNaviView.findViewById(R.dimen.picture_pull_to_refresh_last_update_time_top_margin);
			mDefaultDirectionView = (DirectionView) naviLayout.findViewById(R.dimen.picture_album_column_margin);
			mDefaultDirectionHorizontalView = (DirectionView) naviLayout.findViewById(R.dimen.picture_pull_to_refresh_loading_text_size);
			containerRelativeLayout = (RelativeLayout) naviLayout.findViewById(R.dimen.picture_reload_text_size);
			mDefaultDriveWayView = (DriveWayView) naviLayout.findViewById(2131296285);
			// The drive-way view gets a reference to the hosting navigation view.
			mDefaultDriveWayView.setAMapNaviView(mAMapNaviView);
			speedCamera = (TextView) naviLayout.findViewById(R.dimen.picture_album_item_title_height);
			monitorCamera = (LinearLayout) naviLayout.findViewById(R.dimen.picture_album_top_margin);
			mDefaultNextTurnTipView = (NextTurnTipView) naviLayout.findViewById(R.dimen.picture_album_view_margin_bottom);
			nextRoadDisBelowRoadSignTV = (TextView) naviLayout.findViewById(R.dimen.picture_album_text_margin);
			nextRoadNameAtTopBarTV = (TextView) naviLayout.findViewById(R.dimen.picture_user_guide_margin);
			remainingDisAndTimeAtTopBarWhenLandscapeTV = (TextView) naviLayout.findViewById(R.dimen.picture_loading_text_top_margin);
			remainingDisAtBottomBarTV = (TextView) naviLayout.findViewById(2131296291);
			remainingTimeAtBottomBarTV = (TextView) naviLayout.findViewById(2131296292);

			keepOnNavigationLayout = (FrameLayout) naviLayout.findViewById(2131296295);
			showNaviInfoBottomBarLayout = (FrameLayout) naviLayout.findViewById(2131296290);
			dividingLineLeftOfMenu = (ImageView) naviLayout.findViewById(2131296297);
			dividingLineRightOfBack = (ImageView) naviLayout.findViewById(2131296289);
			naviSettingView = (ImageView) naviLayout.findViewById(2131296298);
			naviBackView = (ImageView) naviLayout.findViewById(2131296288);
			upLeftCornerNaviLayout = (LinearLayout) naviLayout.findViewById(R.dimen.picture_album_view_margin);
			arriveEndBottomBarLayout = (FrameLayout) naviLayout.findViewById(2131296293);

			footerLinearLayout = (LinearLayout) naviLayout.findViewById(2131296287);
			curRoadNameTV = (TextView) naviLayout.findViewById(2131296294);
			navigationGoOnTV = (TextView) naviLayout.findViewById(2131296296);
			mDefaultTrafficButtonView = (TrafficButtonView) naviLayout.findViewById(R.dimen.picture_pull_to_refresh_last_update_time_text_size);
			// The traffic and overview buttons use dedicated listeners, so taps on them never
			// reach onClick(View).
			mDefaultTrafficButtonView.setOnClickListener(trafficButtonOnClickListener);
			mDefaultOverviewButtonView = (OverviewButtonView) naviLayout.findViewById(2131296284);
			mDefaultOverviewButtonView.setOnClickListener(mDefaultOverviewButtonOnClickListener);

			trafficOpen = bb.a()
					.getDrawable(R.drawable.dialogbg);
			trafficClose = bb.a()
					.getDrawable(R.drawable.dialog_bottom_bg);


			footerLayout = (RelativeLayout) naviLayout.findViewById(2131296286);
			roadSignLayout = (LinearLayout) naviLayout.findViewById(R.dimen.picture_count_text_size);
			roadNameLayout = (LinearLayout) naviLayout.findViewById(R.dimen.picture_action_bar_page_index_text_size);
			zoomAndPreviewLayout = (LinearLayout) naviLayout
					.findViewById(R.dimen.picture_pull_to_refresh_footer_height);


			mDefaultZoomButtonView = (ZoomButtonView) naviLayout.findViewById(2131296283);
			// Both zoom buttons unlock the car through zoomIn and zoomOut, which also starts the
			// relock timer.
			mDefaultZoomButtonView.getZoomInBtn().setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							zoomIn();
						}
					});
			mDefaultZoomButtonView.getZoomOutBtn().setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							zoomOut();
						}
					});

		} catch (Throwable e) {
			ba.a(e);
			bu.b(e, "AMapNaviView", "findView()");
		}
	}

	/**
	 * 横竖屏切换
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Orientation is re-read from the activity and resources rather than from newConfig.
		// Screen metrics are refreshed first so later layout work sees the new size.
		try{
			buildScreenInfo();
			isLandscape = isLandscape();
			setConfigurationChanged(isLandscape);
		}catch (Throwable e) {
			e.printStackTrace();
			bu.b(e, "AMapNaviView",
					"onConfigurationChanged(Configuration newConfig)");
		}

	}

	/**
	 * In landscape, the footer gets a fixed 320 dp width, the map has no bottom margin, the zoom
	 * panel sits 10 dp from the right and the horizontal compass shows. In portrait, the footer
	 * wraps its content, the map keeps a 40 dp bottom margin when panels are visible, the zoom
	 * panel gets 30 dp at the bottom and the vertical compass shows. A visible intersection view
	 * is resized for the new orientation.
	 */
	private void setConfigurationChanged(boolean landscape) {
		if(mLazyTrafficBarView != null)
			mLazyTrafficBarView.onConfigurationChanged(landscape);
		if (mDefaultTrafficBarView != null) {
			mDefaultTrafficBarView.onConfigurationChanged(landscape);
		}
		if (landscape) {
			// After arrival, the landscape distance and time text stays hidden, as arrivedEnd left
			// it.
			if(!isArrivedEnd)
				remainingDisAndTimeAtTopBarWhenLandscapeTV.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) footerLayout
					.getLayoutParams();
			layoutParams.width = dp2px(320);
			footerLayout.setLayoutParams(layoutParams);
			setMapLayoutParams(0);
			setZoomLayoutParams(0, 0, 10, 0);
			mDefaultDirectionView.setVisibility(View.GONE);
			mDefaultDirectionHorizontalView.setVisibility(View.VISIBLE);
			if(mDefaultZoomInIntersectionView.getVisibility() == View.VISIBLE)
				setEnlargedRoadLayout();
		} else {
			remainingDisAndTimeAtTopBarWhenLandscapeTV.setVisibility(View.GONE);
			RelativeLayout.LayoutParams myParams = (RelativeLayout.LayoutParams) footerLayout
					.getLayoutParams();
			myParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			footerLayout.setLayoutParams(myParams);
			setMapLayoutParams(40);
			setZoomLayoutParams(0, 0, 10, 30);
			mDefaultDirectionView.setVisibility(View.VISIBLE);
			mDefaultDirectionHorizontalView.setVisibility(View.INVISIBLE);
			if(mDefaultZoomInIntersectionView.getVisibility() == View.VISIBLE)
				setEnlargedRoadLayout();
		}
		// Re-applies the current lock state so footer visibility fits the new orientation. When
		// unlocked, this also restarts the relock countdown, because setCarLock(false) reschedules
		// MESSAGE_CAR_LOCK.
		setCarLock(isCarLock);

	}

	/**
	 * Copies option values into fields, then pushes them to views, the map, the uiController and
	 * the navigation settings. Any throwable, such as aMap being null before onCreate, stops the
	 * remaining steps inside the catch.
	 */
	void checkViewOptions() {
		try{
			mAnchorX = aMapNaviViewOptions.getMapCenter_X();
			mAnchorY = aMapNaviViewOptions.getMapCenter_Y();
			setLayOutVisible(aMapNaviViewOptions.isLayoutVisible());
			CAR_LOCK_DELAY_TIME = aMapNaviViewOptions.getLockMapDelayed();
			isAutoChangeZoom = aMapNaviViewOptions.isAutoChangeZoom();
			isCrossDisplayShow = aMapNaviViewOptions.isCrossDisplayShow();

			// With the compass disabled, both compass views are hidden. With it enabled, the
			// orientation picks which one shows, and onCameraChange later hides both whenever the
			// bearing is due north.
			if(!aMapNaviViewOptions.isCompassEnabled()){
				mDefaultDirectionView.setVisibility(View.INVISIBLE);
				mDefaultDirectionHorizontalView.setVisibility(View.INVISIBLE);

			}else{
				if(isLandscape){
					mDefaultDirectionView.setVisibility(View.INVISIBLE);
					mDefaultDirectionHorizontalView.setVisibility(View.VISIBLE);
				}else{
					mDefaultDirectionView.setVisibility(View.VISIBLE);
					mDefaultDirectionHorizontalView.setVisibility(View.INVISIBLE);
				}

			}


			// The traffic bar shows only when enabled, when the engine type is 0 and while the car
			// is locked; otherwise it is gone.
			if (aMapNaviViewOptions.isTrafficBarEnabled()
					&& aMapNavi.getEngineType() == 0){
				mDefaultTrafficBarView.setVisibility(isCarLock ? View.VISIBLE : View.GONE);
			}else{
				mDefaultTrafficBarView.setVisibility(View.GONE);
			}

			if (!aMapNaviViewOptions.isTrafficLayerEnabled()) {
				mDefaultTrafficButtonView.setVisibility(View.GONE);
			}else{
				mDefaultTrafficButtonView.setVisibility(View.VISIBLE);
			}

			// When enabled, the overview button is shown here only while unlocked. While locked,
			// its visibility is left for setCarLock, which hides it.
			if (!aMapNaviViewOptions.isRouteListButtonShow()){
				mDefaultOverviewButtonView.setVisibility(View.GONE);
			}else{
				if(!isCarLock)
					mDefaultOverviewButtonView.setVisibility(View.VISIBLE);
			}


			// The night option selects the night map type; otherwise the normal type is restored,
			// so turning the option off reverts the map.
			if(aMapNaviViewOptions.isNaviNight())
				aMap.setMapType(AMap.MAP_TYPE_NIGHT);
			else
				aMap.setMapType(AMap.MAP_TYPE_NORMAL);


			uiController.e(aMapNaviViewOptions.isTrafficLine());
			uiController.a(aMapNaviViewOptions.getLeaderLineColor());
			uiController.a(aMapNaviViewOptions.isAutoDrawRoute());
			uiController.b(aMapNaviViewOptions.isLaneInfoShow());

			Bitmap startPointBitmap = aMapNaviViewOptions.getStartMarker();
			Bitmap endPointBitmap = aMapNaviViewOptions.getEndMarker();
			Bitmap wayPointBitmap = aMapNaviViewOptions.getWayMarker();
			Bitmap monitorPointBitmap = aMapNaviViewOptions.getMonitorMarker();

			Bitmap carBitmap = aMapNaviViewOptions.getCarBitmap();
			Bitmap fourCornersBitmap = aMapNaviViewOptions
					.getFourCornersBitmap();
			RouteOverlayOptions routeOverlayOptions = aMapNaviViewOptions.getRouteOverlayOptions();

			uiController.a(startPointBitmap);
			uiController.b(endPointBitmap);
			uiController.c(wayPointBitmap);

			uiController.d(monitorPointBitmap);
			uiController.d(aMapNaviViewOptions.isMonitorCameraEnabled());

			uiController.e(carBitmap);
			uiController.f(fourCornersBitmap);
			uiController.a(routeOverlayOptions);

			aMapNavi.getNaviSetting().setScreenAlwaysBright(aMapNaviViewOptions
					.isScreenAlwaysBright());
			aMapNavi.getNaviSetting().setTrafficInfoUpdateEnabled(
					aMapNaviViewOptions.isTrafficInfoUpdateEnabled());
			aMapNavi.getNaviSetting().setCameraInfoUpdateEnabled(
					aMapNaviViewOptions.isCameraInfoUpdateEnabled());
			aMapNavi.getNaviSetting().setMonitorCameraEnabled(aMapNaviViewOptions.isMonitorCameraEnabled());

			aMapNavi.setReCalculateRouteForYaw(aMapNaviViewOptions.isReCalculateRouteForYaw());
			aMapNavi.setReCalculateRouteForTrafficJam(aMapNaviViewOptions.isReCalculateRouteForTrafficJam());
			if(aMapNaviViewOptions.isSettingMenuEnabled()){
				dividingLineLeftOfMenu.setVisibility(View.VISIBLE);
				naviSettingView.setVisibility(View.VISIBLE);
			}else{
				dividingLineLeftOfMenu.setVisibility(View.GONE);
				naviSettingView.setVisibility(View.GONE);
			}
			// Runs after the flags above and reads zoom and tilt from the options into mLockZoom
			// and mLockTilt before moving the camera.
			changeCamera();
			// Topics 0 to 3 choose the top-bar and corner drawables and the text colors. Topics 1
			// to 3 share the footer and divider drawables and differ mainly in the top-bar art and
			// accent color, and topic 3 alone uses black top-bar text. Any other value leaves the
			// current styling untouched.
			switch (aMapNaviViewOptions.getNaviViewTopic()) {
				case 0:
					nextRoadNameAtTopBarTV.setBackgroundDrawable(bb
							.a().getDrawable(R.drawable.dir6));
					remainingDisAndTimeAtTopBarWhenLandscapeTV
							.setBackgroundDrawable(bb.a()
									.getDrawable(R.drawable.dir6));
					upLeftCornerNaviLayout.setBackgroundDrawable(bb.a()
							.getDrawable(R.drawable.dir12));
					nextRoadDisBelowRoadSignTV.setTextColor(Color.WHITE);
					nextRoadNameAtTopBarTV.setTextColor(Color.WHITE);
					remainingDisAndTimeAtTopBarWhenLandscapeTV
							.setTextColor(Color.WHITE);

					Drawable footerLinearBlueBackground = bb
							.a().getDrawable(R.drawable.dir2);
					footerLinearLayout
							.setBackgroundDrawable(footerLinearBlueBackground);

					Drawable blueDownSign = bb
							.a().getDrawable(R.drawable.downarrow);
					dividingLineLeftOfMenu.setBackgroundDrawable(blueDownSign);
					dividingLineRightOfBack.setBackgroundDrawable(blueDownSign);

					naviBackView.setImageDrawable(bb.a()
							.getDrawable(R.drawable.fragment_menu_sign3));
					naviSettingView.setImageDrawable(bb.a()
							.getDrawable(R.drawable.fragment_menu_user1));

					curRoadNameTV.setTextColor(Color.WHITE);
					navigationGoOnTV.setTextColor(Color.WHITE);

					uiController.a("#ffffff","#ffffff");
					break;
				case 1:
					nextRoadNameAtTopBarTV.setBackgroundDrawable(bb
							.a().getDrawable(R.drawable.dir7));
					remainingDisAndTimeAtTopBarWhenLandscapeTV
							.setBackgroundDrawable(bb.a()
									.getDrawable(R.drawable.dir7));
					upLeftCornerNaviLayout.setBackgroundDrawable(bb.a()
							.getDrawable(R.drawable.dir13));
					nextRoadDisBelowRoadSignTV.setTextColor(Color.WHITE);
					nextRoadNameAtTopBarTV.setTextColor(Color.WHITE);
					remainingDisAndTimeAtTopBarWhenLandscapeTV
							.setTextColor(Color.WHITE);

					Drawable footerLinearDarkGrayBackground = bb
							.a().getDrawable(R.drawable.dir3);
					footerLinearLayout
							.setBackgroundDrawable(footerLinearDarkGrayBackground);

					Drawable blackDownSign = bb
							.a().getDrawable(R.drawable.down_sign);
					dividingLineLeftOfMenu.setBackgroundDrawable(blackDownSign);
					dividingLineRightOfBack.setBackgroundDrawable(blackDownSign);

					naviBackView.setImageDrawable(bb.a()
							.getDrawable(R.drawable.fragment_menu_sign2));
					naviSettingView.setImageDrawable(bb.a()
							.getDrawable(R.drawable.fragment_menu_user));

					curRoadNameTV.setTextColor(Color.parseColor("#007aff"));
					navigationGoOnTV.setTextColor(Color.parseColor("#007aff"));

					uiController.a("#007aff","#28303b");
					break;
				case 2:
					nextRoadNameAtTopBarTV.setBackgroundDrawable(bb
							.a().getDrawable(R.drawable.dir8));
					remainingDisAndTimeAtTopBarWhenLandscapeTV
							.setBackgroundDrawable(bb.a()
									.getDrawable(R.drawable.dir8));
					upLeftCornerNaviLayout.setBackgroundDrawable(bb.a()
							.getDrawable(R.drawable.dir14));
					nextRoadDisBelowRoadSignTV.setTextColor(Color.WHITE);
					nextRoadNameAtTopBarTV.setTextColor(Color.WHITE);
					remainingDisAndTimeAtTopBarWhenLandscapeTV
							.setTextColor(Color.WHITE);

					Drawable footerLinearPinkBackground = bb
							.a().getDrawable(R.drawable.dir3);
					footerLinearLayout
							.setBackgroundDrawable(footerLinearPinkBackground);

					Drawable pinkDownSign = bb
							.a().getDrawable(R.drawable.down_sign);
					dividingLineLeftOfMenu.setBackgroundDrawable(pinkDownSign);
					dividingLineRightOfBack.setBackgroundDrawable(pinkDownSign);

					naviBackView.setImageDrawable(bb.a()
							.getDrawable(R.drawable.fragment_menu_sign2));
					naviSettingView.setImageDrawable(bb.a()
							.getDrawable(R.drawable.fragment_menu_user));

					curRoadNameTV.setTextColor(Color.parseColor("#ec3a8a"));
					navigationGoOnTV.setTextColor(Color.parseColor("#ec3a8a"));

					uiController.a("#ec3a8a","#28303b");
					break;
				case 3:
					nextRoadNameAtTopBarTV.setBackgroundDrawable(bb
							.a().getDrawable(R.drawable.dir9));
					remainingDisAndTimeAtTopBarWhenLandscapeTV
							.setBackgroundDrawable(bb.a()
									.getDrawable(R.drawable.dir9));
					upLeftCornerNaviLayout.setBackgroundDrawable(bb.a()
							.getDrawable(R.drawable.dir15));
					nextRoadDisBelowRoadSignTV.setTextColor(Color.BLACK);
					nextRoadNameAtTopBarTV.setTextColor(Color.BLACK);
					remainingDisAndTimeAtTopBarWhenLandscapeTV
							.setTextColor(Color.BLACK);

					Drawable footerLinearWhiteBackground = bb
							.a().getDrawable(R.drawable.dir3);
					Drawable whiteDownSign = bb
							.a().getDrawable(R.drawable.down_sign);
					dividingLineLeftOfMenu.setBackgroundDrawable(whiteDownSign);
					dividingLineRightOfBack.setBackgroundDrawable(whiteDownSign);

					footerLinearLayout
							.setBackgroundDrawable(footerLinearWhiteBackground);
					naviBackView.setImageDrawable(bb.a()
							.getDrawable(R.drawable.fragment_menu_sign2));
					naviSettingView.setImageDrawable(bb.a()
							.getDrawable(R.drawable.fragment_menu_user));

					curRoadNameTV.setTextColor(Color.parseColor("#007aff"));
					navigationGoOnTV.setTextColor(Color.parseColor("#007aff"));

					uiController.a("#007aff","#28303b");
					break;
				default:
					break;
			}

		}catch(Throwable e){
			ba.a(e);
			bu.b(e, "AMapNaviView", "checkViewOptions()");
		}
	}

	/**
	 * Zero returns 0 without touching resources. A null context or a failed conversion returns the
	 * input unchanged as a pixel count. Otherwise the value is scaled by density and truncated: 40
	 * dp at density 3.0 gives 120 px.
	 */
	private int dp2px(int dipValue) {
		Context context = this.mContext;
		if (dipValue == 0)
			return 0;
		if (context != null) {
			try {
				return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
						context.getResources().getDisplayMetrics());
			} catch (Exception ex) {
				ex.printStackTrace();
				bu.b(ex, "AMapNaviView", "dp2px(int dipValue)");
			}
		}
		return dipValue;
	}

	/**
	 * Divides by density and adds 0.5 before truncating, which rounds positive values to the
	 * nearest integer: 1000 px at density 3.0 gives 333.33 + 0.5, so 333. Zero returns 0, and a
	 * null context returns the input truncated.
	 */
	private int px2dp(float pxValue) {
		Context context = this.mContext;
		if (pxValue == 0.0f)
			return 0;
		if (context == null)
			return (int) pxValue;
		return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5F);
	}

	@Override
	public final void onCreate(Bundle bundle) {
		try {
			mapView.onCreate(bundle);
			aMap = mapView.getMap();
			aMap.getUiSettings().setZoomControlsEnabled(false);
			checkViewOptions();
			initListener();
			buildScreenInfo();
			setConfigurationChanged(isLandscape);

		} catch (Throwable e) {

			ba.a(e);
			bu.b(e, "AMapNaviView", "onCreate(Bundle bundle)");
		}
	}

	@Override
	public final void onResume() {
		try {
			// Screen metrics are re-read on every resume so later layout work uses the current
			// display size.
			mapView.onResume();
			buildScreenInfo();
		} catch (Throwable e) {
			e.printStackTrace();
			bu.b(e, "AMapNaviView", "onResume()");
		}
	}

	@Override
	public final void onPause() {
		try {
			mapView.onPause();
		} catch (Throwable e) {
			e.printStackTrace();
			bu.b(e, "AMapNaviView", "onPause()");
		}
	}

	@Override
	public final void onDestroy() {
		try {
			aMapNavi.removeAMapNaviListener(uiController);
			uiController.f();
			mapView.onDestroy();
			bb.b();
			ensureResourceRecycled();
			mAMapNaviView.removeAllViews();
			mMapViewListenerTriggerHandler.removeCallbacksAndMessages(null);
		} catch (Throwable e) {
			ba.a(e);
			bu.b(e, "AMapNaviView", "onDestroy()");
		}
	}

	/**
	 * Hides each existing overlay and asks it to release its resources; the zoom button views are
	 * only hidden. Null checks let this run after a partial init.
	 */
	private void ensureResourceRecycled() {
		if (mDefaultZoomInIntersectionView != null) {
			mDefaultZoomInIntersectionView.setVisibility(View.GONE);
			mDefaultZoomInIntersectionView.recycleResource();
		}
		if (mLazyZoomInIntersectionView != null) {
			mLazyZoomInIntersectionView.setVisibility(View.GONE);
			mLazyZoomInIntersectionView.recycleResource();
		}
		if (mDefaultDriveWayView != null) {
			mDefaultDriveWayView.setVisibility(View.GONE);
			mDefaultDriveWayView.recycleResource();
		}
		if (mLazyDriveWayView != null) {
			mLazyDriveWayView.setVisibility(View.GONE);
			mLazyDriveWayView.recycleResource();
		}
		if (mDefaultDirectionHorizontalView != null) {
			mDefaultDirectionHorizontalView.setVisibility(View.GONE);
			mDefaultDirectionHorizontalView.recycleResource();
		}
		if (mDefaultDirectionView != null) {
			mDefaultDirectionView.setVisibility(View.GONE);
			mDefaultDirectionView.recycleResource();
		}
		if (mLazyDirectionView != null) {
			mLazyDirectionView.setVisibility(View.GONE);
			mLazyDirectionView.recycleResource();
		}
		if (mDefaultTrafficBarView != null) {
			mDefaultTrafficBarView.setVisibility(View.GONE);
			mDefaultTrafficBarView.recycleResource();
		}
		if (mLazyTrafficBarView != null) {
			mLazyTrafficBarView.setVisibility(View.GONE);
			mLazyTrafficBarView.recycleResource();
		}
		if (mDefaultNextTurnTipView != null) {
			mDefaultNextTurnTipView.setVisibility(View.GONE);
			mDefaultNextTurnTipView.recycleResource();
		}
		if (mLazyNextTurnTipView != null) {
			mLazyNextTurnTipView.setVisibility(View.GONE);
			mLazyNextTurnTipView.recycleResource();
		}
		if (mDefaultTrafficButtonView != null) {
			mDefaultTrafficButtonView.setVisibility(View.GONE);
			mDefaultTrafficButtonView.recycleResource();
		}
		if (mLazyTrafficButtonView != null) {
			mLazyTrafficButtonView.setVisibility(View.GONE);
			mLazyTrafficButtonView.recycleResource();
		}
		if (mDefaultOverviewButtonView != null) {
			mDefaultOverviewButtonView.setVisibility(View.GONE);
			mDefaultOverviewButtonView.recycleResource();
		}
		if (mLazyOverviewButtonView != null) {
			mLazyOverviewButtonView.setVisibility(View.GONE);
			mLazyOverviewButtonView.recycleResource();
		}
		if (mDefaultZoomButtonView != null) {
			mDefaultZoomButtonView.setVisibility(View.GONE);
		}
		if (mLazyZoomButtonView != null) {
			mLazyZoomButtonView.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle bundle) {
		try {
			mapView.onSaveInstanceState(bundle);
		} catch (Throwable e) {
			e.printStackTrace();
			bu.b(e, "AMapNaviView",
					"onSaveInstanceState(android.os.Bundle paramBundle)");
		}
	}

	@Override
	public void onMapLoaded() {

		try {
			mapHeight = mapView.getHeight();
			mapWidth = mapView.getWidth();
			setEnlargedRoadHeightPixelWhenPortrait(mapHeight * 4/8);
			setEnlargedRoadWidthPixelWhenLandscape(mapHeight * 5/8);
			if (mapHeight != 0 && mapWidth != 0) {
				aMap.setPointToCenter(
						(int) (mapWidth * mAnchorX), (int) (mapHeight * mAnchorY));
			}

			uiController.a();
			uiController.a(aMapNavi.getNaviPath());

		} catch (Throwable e) {

			ba.a(e);
			bu.b(e, "AMapNaviView", "onMapLoaded() ");
		} finally{
			mMapViewListenerTriggerHandler.sendEmptyMessage(MESSAGE_MAP_LOADED);
		}

	}

	/**
	 * Keeps the current target and bearing and replaces zoom and tilt with the option values.
	 * moveCamera applies this at once, without animation.
	 */
	private void changeCamera() {
		mLockZoom = aMapNaviViewOptions.getZoom();
		mLockTilt = aMapNaviViewOptions.getTilt();
		CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(aMap
				.getCameraPosition().target, (float) mLockZoom, (float) mLockTilt,
				aMap.getCameraPosition().bearing));
		aMap.moveCamera(cu);
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		try {

			if (position.bearing == 0 || position.bearing == 360f) {
				mDefaultDirectionView.setVisibility(View.INVISIBLE);
				mDefaultDirectionHorizontalView.setVisibility(View.INVISIBLE);
			}else{
				if(aMapNaviViewOptions.isCompassEnabled()){
					if(isLandscape){
						mDefaultDirectionHorizontalView.setVisibility(View.VISIBLE);
					}else{
						mDefaultDirectionView.setVisibility(View.VISIBLE);
					}
				}
			}

			mDefaultDirectionView
					.setRotate(360 - position.bearing);
			mDefaultDirectionHorizontalView
					.setRotate(360 - position.bearing);

		} catch (Throwable e) {
			ba.a(e);
			bu.b(e, "AMapNaviView", "onCameraChange(CameraPosition arg0)");
		}
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {

	}

	/**
	 * 展示全局视图
	 */
	@Override
	public void displayOverview() {
		setIsRouteOverviewNow(true);
		setCarLock(false,false);
		uiController.b();
	}

	private void openNorthUpMode(){
		uiController.d();
	}

	/**
	 * 切换为正北向上模式
	 */
	@Override
	public void openNorthMode() {
		currentNaviMode = NORTH_UP_MODE;
		setCarLock(true);
		uiController.d();
	}

	/**
	 * The intersection view is sized before it is shown, so it appears with the orientation's
	 * dimensions. When crosses are disabled, isShowRoadEnlarge stays false.
	 */
	void showCross(AMapNaviCross aMapNaviCross) {
		if (isCrossDisplayShow) {
			setEnlargedRoadLayout();
			mAMapNaviView.requestLayout();
			isShowRoadEnlarge = true;
			mDefaultZoomInIntersectionView.setVisibility(View.VISIBLE);
			mDefaultZoomInIntersectionView
					.setIntersectionBitMap(aMapNaviCross);
		}
	}

	/**
	 * Collapses the intersection view, clears landscape map margins and releases the bitmap
	 * resources.
	 */
	void hideCross() {
		if (isCrossDisplayShow) {
			isShowRoadEnlarge = false;
			restoreNormalLayout();
			mDefaultZoomInIntersectionView.setVisibility(View.INVISIBLE);
			mDefaultZoomInIntersectionView.recycleResource();
			mAMapNaviView.requestLayout();

		}
	}

	/**
	 * In landscape, the view takes the enlarged width at full height, and the map's left margin is
	 * set to the same width. px2dp converts it to dp and setMapLayoutParams converts it back: 1000
	 * px at density 2.0 gives 500 dp, then 1000 px. In portrait, only the view's height is set.
	 */
	private void setEnlargedRoadLayout() {
		RelativeLayout.LayoutParams layoutParams;
		if(isLandscape){
			layoutParams = new RelativeLayout.LayoutParams(
					ENLARGED_ROAD_WIDTH_PIXEL_WHEN_LANDSCAPE,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			mDefaultZoomInIntersectionView.setLayoutParams(layoutParams);
			setMapLayoutParams(px2dp(ENLARGED_ROAD_WIDTH_PIXEL_WHEN_LANDSCAPE), 0, 0, 0);
		}else{
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					ENLARGED_ROAD_HEIGHT_PIXEL_WHEN_PORTRAIT);
			mDefaultZoomInIntersectionView.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 0x0 params collapse the intersection view. Map margins are cleared only in landscape, so the
	 * portrait 40 dp bottom margin survives. setCarLock also calls this on every unlock.
	 */
	private void restoreNormalLayout() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				0, 0);
		mDefaultZoomInIntersectionView.setLayoutParams(layoutParams);
		if(isLandscape)
			setMapLayoutParams(0, 0, 0, 0);
	}

	private void openCarUpMode() {

		uiController.e();

	}

	/**
	 * 恢复锁车模式
	 */
	@Override
	public void recoverLockMode() {
		setCarLock(true);
	}

	/**
	 * Confirming stops navigation and posts MESSAGE_QUIT_CONFIRMED, so onNaviCancel reaches the
	 * listener after the dialog closes. Cancelling only closes the dialog.
	 */
	private void showDialog() {
		try {
			new AlertDialog.Builder(mContext).setTitle("提示")
					.setMessage("确定退出导航?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							dialog.cancel();
							aMapNavi.stopNavi();
							mMapViewListenerTriggerHandler
									.sendEmptyMessage(MESSAGE_QUIT_CONFIRMED);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
		} catch (Throwable e) {

			ba.a(e);
			bu.b(e, "AMapNaviView", "showDialog()");
		}
	}

	@Override
	public void onTouch(MotionEvent event) {
		try {
			if (mDefaultZoomInIntersectionView.getVisibility() == View.VISIBLE) {
				mDefaultZoomInIntersectionView.setVisibility(View.INVISIBLE);
			}
			mMapViewListenerTriggerHandler.sendEmptyMessage(MESSAGE_CAR_UNLOCK);
			mMapViewListenerTriggerHandler.removeMessages(MESSAGE_CAR_LOCK);
			mMapViewListenerTriggerHandler.sendEmptyMessageDelayed(MESSAGE_CAR_LOCK,
					CAR_LOCK_DELAY_TIME);
		} catch (Throwable e) {
			ba.a(e);
			bu.b(e, "AMapNaviView", "onTouch(MotionEvent arg0)");
		}

	}
	/**
	 * Shorthand that always schedules an automatic relock when unlocking.
	 */
	void setCarLock(boolean isLock) {
		setCarLock(isLock, true);
	}
	/**
	 * onLockMap fires only on an actual change and before arrival. Footer visibility is updated
	 * even after arrival, but the early return then freezes isCarLock and everything below.
	 * onNaviMapMode reports 0 for locked and 1 for unlocked on every call, even when the state is
	 * unchanged.
	 */
	void setCarLock(boolean isLock, boolean autoRestore) {
		try {

			if (mAMapNaviViewListener != null && isCarLock != isLock && !isArrivedEnd) {
				mAMapNaviViewListener.onLockMap(isLock);
			}

			if(isLandscape){
				if (isLock)
					footerLayout.setVisibility(View.INVISIBLE);
				else
					footerLayout.setVisibility(View.VISIBLE);
			}else{
				footerLayout.setVisibility(View.VISIBLE);
			}
			if (isArrivedEnd)
				return;
			isCarLock = isLock;

			if (mAMapNaviViewListener != null){
				if(isCarLock)
					mAMapNaviViewListener.onNaviMapMode(0);
				else
					mAMapNaviViewListener.onNaviMapMode(1);
			}
			// Every call cancels the pending relock, so a lock request cancels the timer and an
			// unlock restarts it below.
			mMapViewListenerTriggerHandler.removeMessages(MESSAGE_CAR_LOCK);
			if (isLock) {
				setIsRouteOverviewNow(false);
			} else {
				// Unlocking collapses any enlarged intersection layout, so browsing starts from
				// the normal map margins.
				restoreNormalLayout();
				// When autoRestore is false, no relock is scheduled, so the unlocked view stays
				// until recoverLockMode or another lock request.
				if (autoRestore)
					mMapViewListenerTriggerHandler.sendEmptyMessageDelayed(MESSAGE_CAR_LOCK,
							CAR_LOCK_DELAY_TIME);
			}
			uiController.c(isLock);
			keepOnNavigationLayout.setVisibility(isLock ? View.GONE : View.VISIBLE);
			showNaviInfoBottomBarLayout.setVisibility(isLock ? View.VISIBLE : View.GONE);
			mDefaultZoomButtonView.setVisibility(isLock ? View.GONE : View.VISIBLE);

			// The overview button is only toggled when the options enable it, so a disabled button
			// stays gone.
			if (aMapNaviViewOptions.isRouteListButtonShow()) {
				mDefaultOverviewButtonView.setVisibility(isLock ? View.GONE : View.VISIBLE);
			}

			if (aMapNaviViewOptions.isTrafficBarEnabled() && aMapNavi.getEngineType() == 0)
				mDefaultTrafficBarView.setVisibility(isLock ? View.VISIBLE : View.GONE);

		} catch (Throwable e) {

			ba.a(e);
			bu.b(e, "AMapNaviView", "setCarLock(boolean isLock, boolean autoRestore)");
		}
		// Outside the try, so a relayout is requested even when the steps above threw.
		mAMapNaviView.requestLayout();
	}

	/**
	 * Toggles between overview and lock. Entering overview unlocks without an automatic relock.
	 * The listener's onScanViewButtonClick fires on every click, in both directions.
	 */
	private View.OnClickListener mDefaultOverviewButtonOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (isRouteOverviewNow) {
				recoverLockMode();
			} else {
				setIsRouteOverviewNow(true);
				setCarLock(false, false);
				uiController.b();
			}
			if (mAMapNaviViewListener != null)
				mAMapNaviViewListener.onScanViewButtonClick();
		}
	};

	/**
	 * Works through the host view's public methods rather than this core's fields, then syncs the
	 * button's checked state with the result of the toggle.
	 */
	private View.OnClickListener mLazyOverviewButtonViewOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mAMapNaviView != null && mLazyOverviewButtonView != null) {
				if (mAMapNaviView.isRouteOverviewNow()) {
					mAMapNaviView.recoverLockMode();
				} else {
					mAMapNaviView.displayOverview();
				}
				mLazyOverviewButtonView.setChecked(mAMapNaviView.isRouteOverviewNow());
			}
		}
	};

	@Override
	public void onClick(View v) {
		try {
			if(2131296295 == v
					.getId()){
				recoverLockMode();
			}

			if (2131296298 == v.getId()) {
				mMapViewListenerTriggerHandler.sendEmptyMessage(MESSAGE_SETTING);
			}

			if (2131296288 == v.getId()) {
				if (mAMapNaviViewListener != null) {
					if(!mAMapNaviViewListener.onNaviBackClick())
						mMapViewListenerTriggerHandler.sendEmptyMessage(MESSAGE_QUIT);
				}
			}
			// This id is the one the next-turn view was found by, so a tap on that view also
			// reaches the tap counter below.
			if (R.dimen.picture_album_view_margin_bottom == v.getId()
					) {
				if (mAMapNaviViewListener != null) {
					mAMapNaviViewListener.onNaviTurnClick();
				}
			}
			if (mDefaultDirectionView.equals(v)) {
				CameraUpdate cu=CameraUpdateFactory.changeBearing(0f);
				aMap.animateCamera(cu);
				mMapViewListenerTriggerHandler.sendEmptyMessage(MESSAGE_CAR_UNLOCK);
				mMapViewListenerTriggerHandler.removeMessages(MESSAGE_CAR_LOCK);
				mMapViewListenerTriggerHandler.sendEmptyMessageDelayed(MESSAGE_CAR_LOCK,
						CAR_LOCK_DELAY_TIME);
			}
			if (mDefaultDirectionHorizontalView.equals(v)) {
				CameraUpdate cu=CameraUpdateFactory.changeBearing(0f);
				aMap.animateCamera(cu);
				mMapViewListenerTriggerHandler.sendEmptyMessage(MESSAGE_CAR_UNLOCK);
				mMapViewListenerTriggerHandler.removeMessages(MESSAGE_CAR_LOCK);
				mMapViewListenerTriggerHandler.sendEmptyMessageDelayed(MESSAGE_CAR_LOCK,
						CAR_LOCK_DELAY_TIME);
			}

			if (curRoadNameTV.equals(v)) {
				if (mAMapNaviViewListener != null)
					mAMapNaviViewListener.onNextRoadClick();
			}

			if (mDefaultNextTurnTipView.equals(v)) {
				// The count goes 1, 2, 3 across taps; at 3 it exceeds 2, resets to 0 and shows
				// debug info. Taps on other views do not reset it.
				roadSignClickCount++;
				if (roadSignClickCount > 2) {
					roadSignClickCount = 0;
					showDebugInfo();
				}
			}


		} catch (Throwable e) {
			ba.a(e);
			bu.b(e, "AMapNaviView", "onClick(View v)");
		}
	}

	/**
	 * Reads the map's current traffic state and flips it, updating the button icon first and then
	 * the map layer and uiController through setTrafficLine.
	 */
	private void switchTrafficStatus() {
		boolean isOpen = aMap.isTrafficEnabled();
		mDefaultTrafficButtonView.setIsTrafficOpen(!isOpen);
		setTrafficLine(!isOpen);

	}

	private View.OnClickListener trafficButtonOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switchTrafficStatus();
		}
	};

	@Override
	public boolean isTrafficLine(){
		return aMap.isTrafficEnabled();
	}

	@Override
	public void setTrafficLine(boolean enabled) {
		aMap.setTrafficEnabled(enabled);
		if(uiController != null)
			uiController.e(enabled);
	}

	private void showDebugInfo() {
		if(uiController != null)
			uiController.c();
	}

	@Override
	public void setAMapNaviViewListener(
			AMapNaviViewListener mAMapNaviViewListener) {
		this.mAMapNaviViewListener = mAMapNaviViewListener;

	}

	/**
	 * Sets the flag that makes setCarLock return before changing lock state, then hides the
	 * navigation controls and shows the arrival bar. The flag is set only here, and initLayout
	 * does not clear it.
	 */
	public void arrivedEnd() {
		isArrivedEnd = true;
		arriveEndBottomBarLayout.setVisibility(View.VISIBLE);
		keepOnNavigationLayout.setVisibility(View.GONE);
		dividingLineLeftOfMenu.setVisibility(View.GONE);
		naviSettingView.setVisibility(View.GONE);
		upLeftCornerNaviLayout.setVisibility(View.GONE);
		showNaviInfoBottomBarLayout.setVisibility(View.GONE);
		mDefaultTrafficBarView.setVisibility(View.GONE);
		mDefaultTrafficButtonView.setVisibility(View.GONE);
		nextRoadNameAtTopBarTV.setVisibility(View.GONE);
		mDefaultOverviewButtonView.setVisibility(View.GONE);

		remainingDisAndTimeAtTopBarWhenLandscapeTV.setVisibility(View.GONE);
	}

	/**
	 * Restores the locked-navigation visibilities, with the zoom and overview buttons hidden, then
	 * re-runs the orientation layout, which also re-applies the current lock state.
	 */
	void initLayout() {
		arriveEndBottomBarLayout.setVisibility(View.GONE);
		dividingLineLeftOfMenu.setVisibility(View.VISIBLE);
		naviSettingView.setVisibility(View.VISIBLE);
		upLeftCornerNaviLayout.setVisibility(View.VISIBLE);
		keepOnNavigationLayout.setVisibility(View.GONE);
		nextRoadNameAtTopBarTV.setVisibility(View.VISIBLE);
		showNaviInfoBottomBarLayout.setVisibility(View.VISIBLE);
		mDefaultTrafficButtonView.setVisibility(View.VISIBLE);
		mDefaultTrafficBarView.setVisibility(View.VISIBLE);
		mDefaultZoomButtonView.setVisibility(View.GONE);
		mDefaultOverviewButtonView.setVisibility(View.GONE);
		setConfigurationChanged(isLandscape);
	}

	@Override
	public boolean isShowRoadEnlarge() {
		return isShowRoadEnlarge;
	}

	@Override
	public boolean isOrientationLandscape() {
		return isLandscape;
	}

	/**
	 * Root of the inflated navigation layout. It is created and attached to mAMapNaviView in init
	 * and searched by findView.
	 */
	View naviLayout = null;

	@Override
	public void layout(boolean changed, int left, int top, int right, int bottom) {
		try {
			if (ifSizeChanged()) {
				setCustomizedLockCenter();
				if (mDefaultDriveWayView != null) {
					mDefaultDriveWayView.setDefaultTopMargin(nextRoadNameAtTopBarTV.getHeight());
					mDefaultDriveWayView.invalidate();
				}
				if (mDefaultTrafficBarView != null) {
					int movingBarLeftOffset = ba.a(mContext, 55);
					mDefaultTrafficBarView.setTmcBarPosition(mAMapNaviView.getWidth(),
							mAMapNaviView.getHeight(), nHeight, movingBarLeftOffset, isOrientationLandscape());

					addTMCChartLayoutToMap();
				}
			}

		} catch (Throwable e) {
			e.printStackTrace();
			bu.b(e, "AMapNaviView",
					"onLayout(boolean changed, int left, int top, int right,\n                            int bottom)");
		}
	}

	/**
	 * True when either map dimension differs from the values stored by onMapLoaded or
	 * setCustomizedLockCenter.
	 */
	private boolean ifSizeChanged(){
		if(mapHeight != mapView.getHeight() || mapWidth != mapView.getWidth()){
			return true;
		}
		return false;
	}

	/**
	 * Stores the new size before centering, so a zero dimension still updates the recorded size
	 * but skips setPointToCenter. uiController.g runs in both cases.
	 */
	private void setCustomizedLockCenter(){
		mapHeight = mapView.getHeight();
		mapWidth = mapView.getWidth();

		if (mapHeight != 0 && mapWidth != 0) {
			aMap.setPointToCenter(
					(int) (mapWidth * mAnchorX), (int) (mapHeight * mAnchorY));
		}
		uiController.g();
	}
	/**
	 * The bar is removed before it is added, so repeated size changes never attach it twice. Its
	 * vertical offset is half the gap between the background and icon heights, and landscape uses
	 * two thirds of the background height. For background 300 and icon 100, portrait gives
	 * (300-100)>>1 = 100 and landscape gives (200-100)>>1 = 50; the background's Y position is
	 * added to get the top margin.
	 */
	private void addTMCChartLayoutToMap() {
		if(mDefaultTrafficBarView == null){
			mDefaultTrafficBarView = new TrafficBarView(mContext);
		}
		containerRelativeLayout.removeView(mDefaultTrafficBarView);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int trafficIconTmcBarHeight = mDefaultTrafficBarView.getDisplayingBitmap().getHeight();
		int tmcBarVerticalCenterOffset = isOrientationLandscape() ?
				(2*mDefaultTrafficBarView.getTmcBarBgHeight()/3-trafficIconTmcBarHeight) >> 1 :
				( mDefaultTrafficBarView.getTmcBarBgHeight() - trafficIconTmcBarHeight) >> 1;
		int margintop = tmcBarVerticalCenterOffset + mDefaultTrafficBarView.getTmcBarBgPosY();
		layoutParams.setMargins(mDefaultTrafficBarView.getTmcBarBgPosX(), margintop, 0, 0);
		containerRelativeLayout.addView(mDefaultTrafficBarView, layoutParams);
	}


	/**
	 * Sets only the bottom margin, in dp, and zeroes the other sides. While panels are hidden,
	 * only a zero margin is applied, so hidden panels never leave a gap under the map.
	 */
	private void setMapLayoutParams(int layoutBottom) {
		if(isLayOutVisible || layoutBottom == 0){
			RelativeLayout.LayoutParams mapLayoutParams = (RelativeLayout.LayoutParams) mapView
					.getLayoutParams();
			mapLayoutParams.setMargins(0, 0, 0, dp2px(layoutBottom));
			mapView.setLayoutParams(mapLayoutParams);
		}

	}

	/**
	 * 设置地图的边距
	 * @param left 左边距
	 * @param top 上边距
	 * @param right 右边距
	 * @param bottom 下边距
	 */
	private void setMapLayoutParams(int left, int top, int right, int bottom) {
		// The visibility gate checks only the bottom value, so landscape left margins from
		// setEnlargedRoadLayout apply even while panels are hidden.
		if(isLayOutVisible || bottom == 0){
			RelativeLayout.LayoutParams mapLayoutParams = (RelativeLayout.LayoutParams) mapView
					.getLayoutParams();
			mapLayoutParams.setMargins(dp2px(left), dp2px(top),dp2px(right), dp2px(bottom));
			mapView.setLayoutParams(mapLayoutParams);
		}

	}



	/**
	 * Converts each dp margin to pixels before applying it to the zoom and preview panel.
	 */
	private void setZoomLayoutParams(int left, int top, int right, int bottom) {
		RelativeLayout.LayoutParams zoomLayoutParams = (RelativeLayout.LayoutParams) zoomAndPreviewLayout
				.getLayoutParams();
		zoomLayoutParams.setMargins(dp2px(left), dp2px(top),dp2px(right), dp2px(bottom));
		zoomAndPreviewLayout.setLayoutParams(zoomLayoutParams);
	}

	/**
	 * 导航面板是否可见
	 */
	private void setLayOutVisible(boolean visible){
		this.isLayOutVisible = visible;

		if(!isLayOutVisible){
			footerLinearLayout.setVisibility(View.INVISIBLE);
			zoomAndPreviewLayout.setVisibility(View.INVISIBLE);
			roadSignLayout.setVisibility(View.INVISIBLE);
			roadNameLayout.setVisibility(View.INVISIBLE);

			setMapLayoutParams(0);
		}else{
			footerLinearLayout.setVisibility(View.VISIBLE);
			zoomAndPreviewLayout.setVisibility(View.VISIBLE);
			roadSignLayout.setVisibility(View.VISIBLE);
			roadNameLayout.setVisibility(View.VISIBLE);

			if(!isLandscape)
				setMapLayoutParams(40);
			else
				setMapLayoutParams(0);

		}

	}

	/**
	 * Keeps the overview button's checked state in step with the flag for every caller.
	 */
	private void setIsRouteOverviewNow(boolean isRouteOverviewNow) {
		this.isRouteOverviewNow = isRouteOverviewNow;
		mDefaultOverviewButtonView.setChecked(isRouteOverviewNow);
	}
	@Override
	public void zoomIn() {
		setCarLock(false);
		aMap.animateCamera(CameraUpdateFactory.zoomIn());
	}

	@Override
	public void zoomOut() {
		setCarLock(false);
		aMap.animateCamera(CameraUpdateFactory.zoomOut());
	}


	/**
	 * Holds the core only weakly, so pending messages do not keep the view alive.
	 */
	static class MapViewListenerTriggerHandler extends Handler {

		private WeakReference<AMapNaviViewCore> coreRef;

		MapViewListenerTriggerHandler(AMapNaviViewCore core) {

			try {
				coreRef = new WeakReference<AMapNaviViewCore>(
						core);
			} catch (Throwable e) {
				e.printStackTrace();
				bu.b(e, "AMapNaviView", "MapViewListenerTriggerHandler()");
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// If the core has been garbage-collected, the message is silently dropped.
			AMapNaviViewCore core = coreRef.get();
			if(core != null){
				try {

					// Lock and unlock messages call the single-argument setCarLock, so every
					// handled unlock schedules a new relock.
					switch (msg.what) {
						case MESSAGE_CAR_LOCK:
							core.setCarLock(true);
							break;
						case MESSAGE_QUIT:
							core.showDialog();
							break;
						case MESSAGE_SETTING:
							if (core.mAMapNaviViewListener != null) {
								core.mAMapNaviViewListener.onNaviSetting();
							}
							break;
						case MESSAGE_QUIT_CONFIRMED:
							if (core.mAMapNaviViewListener != null) {
								core.mAMapNaviViewListener.onNaviCancel();
							}
							break;
						case MESSAGE_CAR_UNLOCK:
							core.setCarLock(false);
							break;
						case MESSAGE_MAP_LOADED:
							if(core.mAMapNaviViewListener != null ){
								core.mAMapNaviViewListener.onNaviViewLoaded();
							}
							break;
						default:
							break;
					}
				} catch (Throwable e) {

					ba.a(e);
					bu.b(e, "AMapNaviView",
							"MapViewListenerTriggerHandler.handleMessage(android.os.Message msg) ");
				}
			}

		}

	}

	@Override
	public boolean isRouteOverviewNow() {
		return isRouteOverviewNow;
	}
}
