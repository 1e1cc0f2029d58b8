/*
 * Binds a list of orders to the rows of a trip list and picks each row's labels, text styles and
 * visibility from the order's status. The constructor and update set the list, and the ListView
 * then calls getCount and getView. getView reuses a ViewHolder stored as the row's tag and
 * rewrites the row in a switch on status. For received orders the amount label turns into a cancel
 * button, and tapping it passes the row's order code to the MyListener registered through
 * setMyListener.
 */
package com.jaldaza.deliver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldaza.daihuo.R;
import com.jaldaza.deliver.bean.OrderDTO;
import com.jaldaza.deliver.bean.OrderType;
import com.jaldaza.deliver.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程列表的Adapter
 */
public class StrokeAdapter extends BaseAdapter {
	private static final String FragmentStroke = null;
	private LayoutInflater layoutInflater;
	private List<OrderDTO> orders;
	/**
	 * Holds the order of the row that getView bound most recently; each call overwrites it, so it
	 * is valid only during that call.
	 */
	private OrderDTO order;
	private Context context;
	/**
	 * Receives cancel taps from received-order rows; while it is null those taps do nothing.
	 */
	private MyListener mylistener;
	/** The freight of the row being bound, in yuan. */
	private double money = 0.00;

	/**
	 * Callback for the cancel button; it receives the order code of the tapped row.
	 */
	public interface MyListener {
		public void onCancelOrder(String orderCode);
	}

	/**
	 * A null list becomes an empty one so getCount returns 0 instead of throwing; a non-null list
	 * is kept by reference, so changes made to it later show only after notifyDataSetChanged.
	 */
	public StrokeAdapter(Context context, List<OrderDTO> orders) {
		if (orders == null) {
			orders = new ArrayList<OrderDTO>();
		}
		this.context = context;
		this.orders = orders;
		this.layoutInflater = LayoutInflater.from(context);
	}

	// 更新数据并刷新列表
	public void update(List<OrderDTO> orders) {
		// Null becomes an empty list for the same reason as in the constructor; the notify call
		// then makes the ListView ask getCount and getView again for the visible rows.
		if (orders == null) {
			orders = new ArrayList<OrderDTO>();
		}
		this.orders = orders;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across update calls.
		return position;
	}

	/**
	 * Caches the row's child views and is stored as the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	static class ViewHolder {
		public TextView textView_title;
		public TextView textView_date;
		public TextView textView_state;
		public TextView textView_from;
		public TextView textView_from_title;
		public TextView textView_date_title;
		public TextView textView_to;
		public TextView textView_to_title;
		public LinearLayout stroke_item_lay ,stroke_linear;
		public TextView textView_money;
		private TextView textView_amount;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Rows are recycled: the branches below set text, style and visibility; the cancel button
		// and the hidden body of an earlier row are cleared here first.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.fragment_stroke_item, null);
			viewHolder = new ViewHolder();

			viewHolder.textView_date = (TextView) convertView
					.findViewById(R.id.stroke_item_textView3);
			
			viewHolder.textView_state = (TextView) convertView
					.findViewById(R.id.stroke_item_textView1);
			viewHolder.textView_money = (TextView) convertView
					.findViewById(R.id.stroke_item_textView5);
			viewHolder.textView_from = (TextView) convertView
					.findViewById(R.id.stroke_item_textView6);
			viewHolder.textView_from_title = (TextView) convertView
					.findViewById(R.id.stroke_item_textView11);
			viewHolder.textView_date_title = (TextView) convertView
					.findViewById(R.id.stroke_item_textView10);
			viewHolder.textView_to_title = (TextView) convertView
					.findViewById(R.id.stroke_item_textView12);
			viewHolder.textView_to = (TextView) convertView
					.findViewById(R.id.stroke_item_textView7);
			viewHolder.stroke_item_lay = (LinearLayout) convertView
					.findViewById(R.id.stroke_item_lay12);

			viewHolder.stroke_linear = (LinearLayout) convertView
					.findViewById(R.id.stroke_linear);

			viewHolder.textView_amount = (TextView) convertView
					.findViewById(R.id.stroke_item_textView2);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		order = orders.get(position);
		// Set back to visible because the default branch hides it for unknown statuses.
		viewHolder.stroke_linear.setVisibility(View.VISIBLE);
		viewHolder.textView_amount.setBackgroundResource(0);
		// Android's setOnClickListener makes the view clickable even when passed null, so
		// setClickable(false) has to come after it.
		viewHolder.textView_amount.setOnClickListener(null);
		viewHolder.textView_amount.setClickable(false);

		// 运费以分为单位，换算成元
		// getYunCost is in fen, so dividing by 100.0 gives yuan, e.g. 1250 becomes 12.5.
		// Appended to a string it prints as "12.5元", not "12.50元".
		money = order.getYunCost()/100.0;

		// Each known status sets every text, style and visibility it uses, because a recycled row
		// still carries the previous row's values; for example, the money view is made VISIBLE
		// again here because the received and cancelled branches hide it.
		switch (order.getStatus()) {
		case OrderType.ORDER_TYPE_PROGRESS:// 配送中
			// Long.parseLong needs getTakeDate to be a decimal integer string; null or any other
			// text throws NumberFormatException while the row is being bound.
			viewHolder.textView_date.setText(getDate(Long.parseLong(order
					.getTakeDate())));
			viewHolder.textView_date
					.setTextAppearance(context,
							R.style.fragment_stroke_item_font_body);
			viewHolder.textView_state
					.setTextAppearance(context,
							R.style.fragment_stroke_item_progress_title);
			viewHolder.textView_state.setText("进行中");
			viewHolder.textView_amount.setText("未结算");
			viewHolder.textView_amount
					.setTextAppearance(context,
							R.style.fragment_stroke_item_title_style);
			viewHolder.textView_date_title
					.setTextAppearance(context,
							R.style.fragment_stroke_item_title_style);
			viewHolder.textView_from_title
					.setTextAppearance(context,
							R.style.fragment_stroke_item_title_style);
			viewHolder.textView_to_title
					.setTextAppearance(context,
							R.style.fragment_stroke_item_title_style);
			viewHolder.textView_money.setText(money + "元");
			// This colour is the main visual difference from settled rows, which use
			// fragment_stroke_progress_money.
			viewHolder.textView_money.setTextColor(context.getResources()
					.getColor(R.color.fragment_mans_details_body));
			viewHolder.textView_money.setVisibility(View.VISIBLE);
			viewHolder.textView_from.setText(order.getSendSite());
			viewHolder.textView_from
					.setTextAppearance(context,
							R.style.fragment_stroke_item_font_body);
			viewHolder.textView_to.setText(order.getTakeSite());
			viewHolder.textView_to
					.setTextAppearance(context,
							R.style.fragment_stroke_item_font_body);
			viewHolder.stroke_item_lay.setClickable(false);
			break;
		case OrderType.ORDER_TYPE_SIGN:// 结算完成
			viewHolder.textView_date.setText(getDate(Long.parseLong(order
					.getTakeDate())));
			viewHolder.textView_date
					.setTextAppearance(context,
							R.style.fragment_stroke_item_font_body);
			viewHolder.textView_state
					.setTextAppearance(context,
							R.style.fragment_stroke_item_progress_title);
			viewHolder.textView_state.setText("已完成");
			viewHolder.textView_amount.setText("已结算");
			viewHolder.textView_amount
					.setTextAppearance(context,
							R.style.fragment_stroke_item_title_style);
			viewHolder.textView_date_title
					.setTextAppearance(context,
							R.style.fragment_stroke_item_title_style);
			viewHolder.textView_from_title
					.setTextAppearance(context,
							R.style.fragment_stroke_item_title_style);
			viewHolder.textView_to_title
					.setTextAppearance(context,
							R.style.fragment_stroke_item_title_style);
			viewHolder.textView_money.setText(money + "元");
			viewHolder.textView_money.setTextColor(context.getResources()
					.getColor(R.color.fragment_stroke_progress_money));
			viewHolder.textView_money.setVisibility(View.VISIBLE);
			viewHolder.textView_from.setText(order.getSendSite());
			viewHolder.textView_from
					.setTextAppearance(context,
							R.style.fragment_stroke_item_font_body);
			viewHolder.textView_to.setText(order.getTakeSite());
			viewHolder.textView_to
					.setTextAppearance(context,
							R.style.fragment_stroke_item_font_body);
			viewHolder.stroke_item_lay.setClickable(false);
			break;
		case OrderType.ORDER_TYPE_RECEIVE:// 已接单
			viewHolder.textView_date.setText(getDate(Long.parseLong(order
					.getTakeDate())));
			viewHolder.textView_date
					.setTextAppearance(context,
							R.style.fragment_stroke_item_font_body);
			viewHolder.textView_state
					.setTextAppearance(context,
							R.style.fragment_stroke_item_progress_title);
			viewHolder.textView_state.setText("已接单");
			viewHolder.textView_amount.setText("取消订单");
			viewHolder.textView_amount
					.setBackgroundResource(R.drawable.btn_cancel_bg);
			// On a tap the listener looks up the order by the captured final position rather than
			// the shared order field, which by then holds whichever row was bound last.
			viewHolder.textView_amount.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mylistener!=null){
						mylistener.onCancelOrder(orders.get(position).getOrderCode());
					}
				}
			});
			viewHolder.textView_amount
					.setTextAppearance(context,
							R.style.fragment_stroke_item_cancel_order);
			// Received orders show no freight amount.
			viewHolder.textView_money.setVisibility(View.GONE);
			viewHolder.textView_date_title
					.setTextAppearance(context,
							R.style.fragment_stroke_item_title_style);
			viewHolder.textView_from_title
					.setTextAppearance(context,
							R.style.fragment_stroke_item_title_style);
			viewHolder.textView_to_title
					.setTextAppearance(context,
							R.style.fragment_stroke_item_title_style);
			viewHolder.textView_from.setText(order.getSendSite());
			viewHolder.textView_from
					.setTextAppearance(context,
							R.style.fragment_stroke_item_font_body);
			viewHolder.textView_to.setText(order.getTakeSite());
			viewHolder.textView_to
					.setTextAppearance(context,
							R.style.fragment_stroke_item_font_body);
			viewHolder.stroke_item_lay.setClickable(false);
			break;
		case OrderType.ORDER_TYPE_MANS_CANCEL:// 已取消
			viewHolder.textView_date.setText(getDate(Long.parseLong(order
					.getTakeDate())));
			// Cancelled rows use the _finish body styles and the _cancel title styles throughout.
			viewHolder.textView_date
					.setTextAppearance(context,
							R.style.fragment_stroke_item_font_body_finish);
			viewHolder.textView_state
					.setTextAppearance(context,
							R.style.fragment_stroke_item_font_title);
			viewHolder.textView_state.setText("已取消");
			viewHolder.textView_amount
					.setTextAppearance(context,
							R.style.fragment_stroke_item_title_style_cancel);
			viewHolder.textView_amount.setText("无订单");
			viewHolder.textView_money.setVisibility(View.GONE);
			viewHolder.textView_date_title
					.setTextAppearance(context,
							R.style.fragment_stroke_item_title_style_cancel);
			viewHolder.textView_from_title
					.setTextAppearance(context,
							R.style.fragment_stroke_item_title_style_cancel);
			viewHolder.textView_to_title
					.setTextAppearance(context,
							R.style.fragment_stroke_item_title_style_cancel);
			viewHolder.textView_from.setText(order.getSendSite());
			viewHolder.textView_from
					.setTextAppearance(context,
							R.style.fragment_stroke_item_font_body_finish);
			viewHolder.textView_to.setText(order.getTakeSite());
			viewHolder.textView_to
					.setTextAppearance(context,
							R.style.fragment_stroke_item_font_body_finish);
			// Only cancelled rows make stroke_item_lay clickable; the other branches set it to
			// false so a recycled row does not keep that state.
			viewHolder.stroke_item_lay.setClickable(true);
			break;
		default:
			// Unknown statuses hide the whole body; the hidden views keep the previous row's
			// content.
			viewHolder.stroke_linear.setVisibility(View.GONE);
		}

		return convertView;
	}

	public String getDate(long date) {
		// Withdraw_Progress_Adapter formats its dates with the same DATE_FORMAT_STROKE_DATE
		// pattern.
		return TimeUtils.getTime(date, TimeUtils.DATE_FORMAT_STROKE_DATE);
	}
	
	public void setMyListener(MyListener ml){
		// The listener can be set after rows are bound, because the click handler reads mylistener
		// when the tap happens.
		mylistener = ml;
	}

}
