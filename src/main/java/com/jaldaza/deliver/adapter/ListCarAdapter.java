/*
 * Lists the user's vehicles. Each row shows plate, type, weight, a picture loaded by
 * CacheImageAsyncTask, a checkbox for the car in use and an approval label. The car list is used
 * as given, so a null list throws in getCount.
 */
package com.jaldaza.deliver.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldaza.daihuo.R;
import com.jaldaza.daihuo.cache.CacheImageAsyncTask;
import com.jaldaza.deliver.bean.AddCarDto;

import java.util.List;

public class ListCarAdapter extends BaseAdapter {
	private List<AddCarDto> carList;//用户车辆集合
	private Context context;
	private LayoutInflater layoutInflater;

	public ListCarAdapter(Context context, List<AddCarDto> carList) {
		super();
		this.context = context;
		this.carList = carList;
		layoutInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return carList.size();
	}

	@Override
	public Object getItem(int position) {
		return carList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation and view lookups happen only for new rows; recycled rows reuse the cached
		// ViewHolder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.list_car_item, null);
			viewHolder.item_carNo=(TextView) convertView.findViewById(R.id.item_carNo);
			viewHolder.item_cartype=(TextView) convertView.findViewById(R.id.item_cartype);
			viewHolder.item_weight=(TextView) convertView.findViewById(R.id.item_weight);
			viewHolder.status=(TextView) convertView.findViewById(R.id.status);
			viewHolder.item_userCar=(CheckBox) convertView.findViewById(R.id.item_userCar);
			viewHolder.item_lay=(LinearLayout) convertView.findViewById(R.id.car_item_lay);
			viewHolder.iv_userCar= (ImageView) convertView.findViewById(R.id.iv_car);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AddCarDto car = carList.get(position);
		viewHolder.item_carNo.setText(car.getCarNo());
		viewHolder.item_cartype.setText(car.getCartype ());
		viewHolder.item_weight.setText(car.getWeight()+"Kg");
		// A new image task starts every time a row is bound, recycled rows included.
		new CacheImageAsyncTask(viewHolder.iv_userCar, context,1).execute(car.getCarPic());
		// A usingCar value of "0" checks the box and any other value unchecks it; a null value
		// throws here.
		if(car.getUsingCar ().equals("0")){
			viewHolder.item_userCar.setChecked(true);
		}else{
			viewHolder.item_userCar.setChecked(false);
		}
		// Status 0 shows 审核通过 with the checkbox visible. Every other status shows 未审核 and hides
		// the checkbox with INVISIBLE, so it keeps its space.
		if(car.getStatus ()==0){
			viewHolder.status.setText("审核通过");
			viewHolder.item_userCar.setVisibility(View.VISIBLE);
			// The row layout is non-focusable for approved cars and focusable otherwise. In a
			// ListView, a focusable child can keep the row's item click from firing.
			viewHolder.item_lay.setFocusable(false);
		}else{
			viewHolder.status.setText("未审核");
			viewHolder.item_userCar.setVisibility(View.INVISIBLE);
			viewHolder.item_lay.setFocusable(true);
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView item_carNo;
		public TextView item_cartype;
		public TextView item_weight;
		public TextView status;
		public CheckBox item_userCar; //默认车辆
		public LinearLayout item_lay;
		public ImageView iv_userCar;
	}
	
	
}
