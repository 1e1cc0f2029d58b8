/**
 * Stand-in for the navigation SDK's resource helper (obfuscated name "bb"; own code, called members
 * only). a(Activity, int, ViewGroup) returns the SDK's own navigation screen, built in code with the
 * SDK's view ids 0x7f09000b..0x7f09002a (View.setId); the layout id it is given is the SDK's, which
 * in this app names the splash layout, so it is not inflated. a() gives the resources the SDK's
 * pictures come from: here the application's.
 */
package com.amap.api.col;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.navi.view.DirectionView;
import com.amap.api.navi.view.DriveWayView;
import com.amap.api.navi.view.NextTurnTipView;
import com.amap.api.navi.view.OverviewButtonView;
import com.amap.api.navi.view.TrafficButtonView;
import com.amap.api.navi.view.ZoomButtonView;
import com.amap.api.navi.view.ZoomInIntersectionView;

public class bb {
	private static Context context;

	/** Remembers the (application) context whose resources a() returns. */
	public static void a(Context appContext) {
		context = appContext;
	}

	public static Resources a() {
		return context.getResources();
	}

	/** The SDK frees its resource loader here; the stand-in holds nothing to free. */
	public static void b() {
	}

	/**
	 * The navigation screen: a RelativeLayout (0b) holding the map (0c), the intersection picture
	 * (19), the road sign at the top left (0d: 0e with the turn icon 0f and distance 10; the
	 * camera box 12 with 13), the landscape compass (17), the top bar (14: next road 15, landscape
	 * distance/time 16), the lane view (1d), the compass (11) and traffic button (18) at the right,
	 * overview (1c) and zoom (1b) buttons in 1a, and the footer (1e: 1f with back 20, divider 21,
	 * the info bar 22 (current road 26, remaining distance 23 and time 24), the arrival bar 25, the
	 * "continue" bar 27 (28), divider 29 and settings 2a).
	 */
	public static View a(Activity activity, int layoutId, ViewGroup root) {
		Context c = activity;
		int match = ViewGroup.LayoutParams.MATCH_PARENT, wrap = ViewGroup.LayoutParams.WRAP_CONTENT;

		RelativeLayout container = new RelativeLayout(c);
		setId(container, 0x0b);

		MapView mapView = new MapView(c);
		setId(mapView, 0x0c);
		container.addView(mapView, new RelativeLayout.LayoutParams(match, match));

		ZoomInIntersectionView intersection = new ZoomInIntersectionView(c);
		setId(intersection, 0x19);
		intersection.setVisibility(View.INVISIBLE);
		container.addView(intersection, new RelativeLayout.LayoutParams(0, 0));

		// road sign, top left
		LinearLayout roadSign = new LinearLayout(c);
		setId(roadSign, 0x0d);
		roadSign.setOrientation(LinearLayout.VERTICAL);
		LinearLayout upLeft = new LinearLayout(c);
		setId(upLeft, 0x0e);
		upLeft.setOrientation(LinearLayout.VERTICAL);
		upLeft.setGravity(Gravity.CENTER_HORIZONTAL);
		upLeft.setPadding(dp(c, 8), dp(c, 8), dp(c, 8), dp(c, 8));
		upLeft.setBackgroundColor(Color.rgb(0x28, 0x30, 0x3b));
		NextTurnTipView turn = new NextTurnTipView(c);
		setId(turn, 0x0f);
		upLeft.addView(turn, new LinearLayout.LayoutParams(dp(c, 56), dp(c, 56)));
		TextView nextRoadDis = text(c, 0x10, 18);
		upLeft.addView(nextRoadDis, new LinearLayout.LayoutParams(wrap, wrap));
		roadSign.addView(upLeft, new LinearLayout.LayoutParams(dp(c, 88), wrap));
		LinearLayout monitorCamera = new LinearLayout(c);
		setId(monitorCamera, 0x12);
		monitorCamera.setVisibility(View.GONE);
		monitorCamera.addView(text(c, 0x13, 14), new LinearLayout.LayoutParams(wrap, wrap));
		roadSign.addView(monitorCamera, new LinearLayout.LayoutParams(wrap, wrap));
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(wrap, wrap);
		p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		container.addView(roadSign, p);

		DirectionView compassLandscape = new DirectionView(c);
		setId(compassLandscape, 0x17);
		p = new RelativeLayout.LayoutParams(dp(c, 40), dp(c, 40));
		p.addRule(RelativeLayout.BELOW, roadSign.getId());
		p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		p.setMargins(dp(c, 10), dp(c, 10), 0, 0);
		container.addView(compassLandscape, p);

		// top bar
		LinearLayout roadName = new LinearLayout(c);
		setId(roadName, 0x14);
		roadName.setOrientation(LinearLayout.VERTICAL);
		TextView nextRoadName = text(c, 0x15, 20);
		nextRoadName.setPadding(dp(c, 10), dp(c, 8), dp(c, 10), dp(c, 8));
		nextRoadName.setBackgroundColor(Color.rgb(0x28, 0x30, 0x3b));
		roadName.addView(nextRoadName, new LinearLayout.LayoutParams(match, wrap));
		TextView landscapeDisTime = text(c, 0x16, 16);
		landscapeDisTime.setPadding(dp(c, 10), dp(c, 4), dp(c, 10), dp(c, 4));
		landscapeDisTime.setVisibility(View.GONE);
		roadName.addView(landscapeDisTime, new LinearLayout.LayoutParams(match, wrap));
		p = new RelativeLayout.LayoutParams(match, wrap);
		p.addRule(RelativeLayout.RIGHT_OF, roadSign.getId());
		p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		container.addView(roadName, p);

		DriveWayView driveWay = new DriveWayView(c);
		setId(driveWay, 0x1d);
		p = new RelativeLayout.LayoutParams(dp(c, 160), dp(c, 40));
		p.addRule(RelativeLayout.BELOW, roadName.getId());
		p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		container.addView(driveWay, p);

		// right column
		DirectionView compass = new DirectionView(c);
		setId(compass, 0x11);
		p = new RelativeLayout.LayoutParams(dp(c, 40), dp(c, 40));
		p.addRule(RelativeLayout.BELOW, roadName.getId());
		p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		p.setMargins(0, dp(c, 10), dp(c, 10), 0);
		container.addView(compass, p);

		TrafficButtonView traffic = new TrafficButtonView(c);
		setId(traffic, 0x18);
		p = new RelativeLayout.LayoutParams(dp(c, 40), dp(c, 40));
		p.addRule(RelativeLayout.BELOW, compass.getId());
		p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		p.setMargins(0, dp(c, 10), dp(c, 10), 0);
		container.addView(traffic, p);

		// footer
		RelativeLayout footer = new RelativeLayout(c);
		setId(footer, 0x1e);
		LinearLayout footerLinear = new LinearLayout(c);
		setId(footerLinear, 0x1f);
		footerLinear.setOrientation(LinearLayout.HORIZONTAL);
		footerLinear.setGravity(Gravity.CENTER_VERTICAL);
		footerLinear.setBackgroundColor(Color.rgb(0x28, 0x30, 0x3b));

		ImageView back = image(c, 0x20);
		back.setContentDescription("返回");
		footerLinear.addView(back, new LinearLayout.LayoutParams(dp(c, 40), dp(c, 40)));
		footerLinear.addView(image(c, 0x21), new LinearLayout.LayoutParams(dp(c, 2), dp(c, 30)));

		FrameLayout info = frame(c, 0x22);
		LinearLayout infoRows = new LinearLayout(c);
		infoRows.setOrientation(LinearLayout.VERTICAL);
		infoRows.setGravity(Gravity.CENTER_HORIZONTAL);
		infoRows.addView(text(c, 0x26, 14), new LinearLayout.LayoutParams(wrap, wrap));
		LinearLayout remaining = new LinearLayout(c);
		remaining.addView(text(c, 0x23, 14), new LinearLayout.LayoutParams(wrap, wrap));
		TextView remainingTime = text(c, 0x24, 14);
		remainingTime.setPadding(dp(c, 12), 0, 0, 0);
		remaining.addView(remainingTime, new LinearLayout.LayoutParams(wrap, wrap));
		infoRows.addView(remaining, new LinearLayout.LayoutParams(wrap, wrap));
		info.addView(infoRows, new FrameLayout.LayoutParams(wrap, wrap, Gravity.CENTER));
		footerLinear.addView(info, new LinearLayout.LayoutParams(wrap, match));

		FrameLayout arriveEnd = frame(c, 0x25);
		arriveEnd.setVisibility(View.GONE);
		TextView arrived = text(c, 0, 16);
		arrived.setText("已到达目的地");
		arriveEnd.addView(arrived, new FrameLayout.LayoutParams(wrap, wrap, Gravity.CENTER));
		footerLinear.addView(arriveEnd, new LinearLayout.LayoutParams(wrap, match));

		FrameLayout keepOn = frame(c, 0x27);
		keepOn.setVisibility(View.GONE);
		TextView goOn = text(c, 0x28, 16);
		goOn.setText("继续导航");
		keepOn.addView(goOn, new FrameLayout.LayoutParams(wrap, wrap, Gravity.CENTER));
		footerLinear.addView(keepOn, new LinearLayout.LayoutParams(wrap, match));

		footerLinear.addView(image(c, 0x29), new LinearLayout.LayoutParams(dp(c, 2), dp(c, 30)));
		ImageView setting = image(c, 0x2a);
		setting.setContentDescription("设置");
		footerLinear.addView(setting, new LinearLayout.LayoutParams(dp(c, 40), dp(c, 40)));

		footer.addView(footerLinear, new RelativeLayout.LayoutParams(wrap, dp(c, 48)));
		p = new RelativeLayout.LayoutParams(wrap, wrap);
		p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		container.addView(footer, p);

		// overview and zoom, above the footer at the right
		LinearLayout zoomAndPreview = new LinearLayout(c);
		setId(zoomAndPreview, 0x1a);
		zoomAndPreview.setOrientation(LinearLayout.VERTICAL);
		OverviewButtonView overview = new OverviewButtonView(c);
		setId(overview, 0x1c);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(c, 40), dp(c, 40));
		lp.bottomMargin = dp(c, 8);
		zoomAndPreview.addView(overview, lp);
		ZoomButtonView zoom = new ZoomButtonView(c);
		setId(zoom, 0x1b);
		zoomAndPreview.addView(zoom, new LinearLayout.LayoutParams(wrap, wrap));
		p = new RelativeLayout.LayoutParams(wrap, wrap);
		p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		p.addRule(RelativeLayout.ABOVE, footer.getId());
		container.addView(zoomAndPreview, p);

		return container;
	}

	private static void setId(View v, int low) {
		v.setId(0x7f090000 + low);
	}

	private static int dp(Context c, int dp) {
		return ba.a(c, dp);
	}

	/** White text on the dark bars; low = 0 for a static label without an id. */
	private static TextView text(Context c, int low, int sp) {
		TextView t = new TextView(c);
		if (low != 0)
			setId(t, low);
		t.setTextSize(sp);
		t.setTextColor(Color.WHITE);
		t.setGravity(Gravity.CENTER);
		return t;
	}

	private static ImageView image(Context c, int low) {
		ImageView i = new ImageView(c);
		setId(i, low);
		i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		return i;
	}

	private static FrameLayout frame(Context c, int low) {
		FrameLayout f = new FrameLayout(c);
		setId(f, low);
		f.setMinimumWidth(dp(c, 200));
		return f;
	}
}
