/*
 * Backs an order list whose rows show the start and end sites, distance in kilometres, weight,
 * time and fee. getView reuses a recycled row when it is given one, but it looks up each TextView
 * again on every call. It writes the current order into the shared orderDTO field as it goes. A
 * showListener can be registered through setshowListener and is held in sListener.
 */
package com.jaldaza.deliver.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jaldaza.daihuo.R;
import com.jaldaza.deliver.bean.OrderDTO;
import com.jaldaza.deliver.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowOrderAdapter extends BaseAdapter {

	private List<OrderDTO> orders;
	private showListener sListener;
	private OrderDTO orderDTO;
	private Context context;
	private LayoutInflater layoutInflater;
	
	private Activity activity;

	public ShowOrderAdapter(Context context, List<OrderDTO> orders) {
		this.activity = activity;
		this.orders = orders;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * A null list becomes empty. This update does not call notifyDataSetChanged, so rows redraw
	 * only once something else refreshes the list.
	 */
	public void update(List<OrderDTO> orders) {
		if (orders == null) {
			orders = new ArrayList<OrderDTO>();
		}
		this.orders = orders;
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
		return position;
	}

	
	public class ViewHolder {
		public TextView startAddress, distance;
		public TextView endAddress, weight;
		public TextView time, yunCost, attention;
		public Button orderDianji;
	}

	
	

	/**
	 * Formats a long timestamp with TimeUtils.DATE_FORMAT_STROKE_DATE.
	 */
	public String getDate(long date) {
		return TimeUtils.getTime(date,
				TimeUtils.DATE_FORMAT_STROKE_DATE);
	}

	/**
	 * Single-method callback taking a String. setshowListener keeps only the most recent one,
	 * replacing any earlier listener.
	 */
	public interface showListener {
		void setMyListener(String info);
	}

	public void setshowListener(showListener ml) {
		sListener = ml;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			
			convertView = layoutInflater.inflate(R.layout.jiedan_list_view, null);
		}
		orderDTO = new OrderDTO();
		
		orderDTO = orders.get(position);

		ViewHolder holder = new ViewHolder();
		holder.startAddress = (TextView) convertView.findViewById(R.id.startAddress);
		holder.startAddress.setText(orderDTO.getSendSite());
		holder.endAddress = (TextView) convertView.findViewById(R.id.endAddress);
		holder.endAddress.setText(orderDTO.getTakeSite());
		holder.distance  = (TextView) convertView.findViewById(R.id.distanceTextView);
		// Distance is divided by 1000, so 2500 shows as "2.5 Km". The fee below is divided by 100,
		// so 1800 shows as "18.0 ￥".
		holder.distance.setText(Double.valueOf(orderDTO.getDistance())/1000 + " Km");
		holder.weight = (TextView) convertView.findViewById(R.id.weightTextView);
		holder.weight.setText(orderDTO.getWeight() + " Kg");
		holder.time = (TextView) convertView.findViewById(R.id.timeTextView);
		holder.time.setText(orderDTO.getTime() + " H");
		holder.yunCost = (TextView) convertView.findViewById(R.id.yunCostTextView);
		holder.yunCost.setText(Double.valueOf(orderDTO.getYunCost())/100 + " ￥");
		return convertView;
	}
	
	
}
