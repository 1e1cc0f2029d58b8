/** Stand-in for XListView: a ListView with a pull-to-refresh header (list position 0) and a load-more footer (own code, called members only). */
package org.com.cctest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldaza.daihuo.R;

public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** A drag moves the header or footer by this fraction of the finger's way. */
	private static final float DRAG_RATE = 1.8f;
	/** How far (dp) the header or footer must be pulled before release triggers. */
	private static final int PULL_DP = 60;
	private static final int LOAD_DP = 50;

	private IXListViewListener mListener;

	private View mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	private boolean mRefreshing;

	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mFooterAdded;
	private boolean mPullLoadEnable;
	private boolean mLoading;
	private boolean mNoMore;

	private float mLastY = -1;
	private final int mPullHeight;
	private final int mLoadHeight;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		mPullHeight = (int) (PULL_DP * density);
		mLoadHeight = (int) (LOAD_DP * density);

		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		// not selectable: a tap on it reaches no item listener, yet it takes list position 0
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setPullLoadEnable(false);
	}

	/** The footer is added once, before the first adapter. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** Shows the load-more footer (enabled) or hides it; enabling also clears "no more". */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mNoMore = false;
		mLoading = false;
		if (enable) {
			mFooterContent.setVisibility(View.VISIBLE);
			showFooter(R.string.xlistview_footer_hint_normal, false);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
		setFooterMargin(0);
	}

	/** All rows are shown: the footer says so and stops asking for more. */
	public void haveMoreItem() {
		mNoMore = true;
		mLoading = false;
		mFooterHint.setText("没有更多了");
		mFooterHint.setVisibility(View.VISIBLE);
		mFooterProgress.setVisibility(View.GONE);
		setFooterMargin(0);
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			mHeaderProgress.setVisibility(View.GONE);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			showFooter(R.string.xlistview_footer_hint_normal, false);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0 && (headerHeight() > 0 || deltaY > 0)) {
				pullHeader(deltaY / DRAG_RATE);
			} else if (isAtEnd() && canLoad() && (footerMargin() > 0 || deltaY < 0)) {
				pullFooter(-deltaY / DRAG_RATE);
			}
			break;
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && headerHeight() > 0) {
				if (!mRefreshing && headerHeight() > mPullHeight) {
					startRefresh();
				}
				// The header jumps to its resting height at once in this stub, whereas the
				// library's XListView scrolls it back with a Scroller animation.
				setHeaderHeight(mRefreshing ? mPullHeight : 0);
			}
			if (footerMargin() > 0) {
				if (footerMargin() > mLoadHeight) {
					startLoadMore();
				}
				// Likewise the footer margin drops to 0 at once, where the library scrolls the
				// footer back.
				setFooterMargin(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void pullHeader(float delta) {
		setHeaderHeight((int) Math.max(0, headerHeight() + delta));
		if (!mRefreshing) {
			mHeaderHint.setText(headerHeight() > mPullHeight ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
		setSelection(0);
	}

	private void pullFooter(float delta) {
		setFooterMargin((int) Math.max(0, footerMargin() + delta));
		if (!mLoading) {
			showFooter(footerMargin() > mLoadHeight ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal, false);
		}
	}

	private void startRefresh() {
		mRefreshing = true;
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		mHeaderProgress.setVisibility(View.VISIBLE);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!canLoad() || mLoading) {
			return;
		}
		mLoading = true;
		showFooter(0, true);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private boolean canLoad() {
		return mPullLoadEnable && !mNoMore;
	}

	private boolean isAtEnd() {
		return getLastVisiblePosition() == getCount() - 1;
	}

	/** Footer shows either a hint or the progress bar. */
	private void showFooter(int hint, boolean loading) {
		if (loading) {
			mFooterHint.setVisibility(View.GONE);
			mFooterProgress.setVisibility(View.VISIBLE);
		} else {
			mFooterHint.setText(hint);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterProgress.setVisibility(View.GONE);
		}
	}

	private int headerHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
	}

	private int footerMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = margin;
		mFooterContent.setLayoutParams(lp);
	}
}
