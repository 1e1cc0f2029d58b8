/*
 * Lists payment records (GetPayDTO), one row per record, showing the request date, a title, the
 * handling date, an account number, the amount and the expected arrival date. Rows are recycled
 * through a ViewHolder kept in the view's tag. update swaps in the list, replacing null with an
 * empty one, and calls notifyDataSetChanged.
 */
package com.jaldaza.deliver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldaza.daihuo.R;
import com.jaldaza.deliver.bean.GetPayDTO;
import com.jaldaza.deliver.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class Settlement_Prompt_Adapter extends BaseAdapter {

	private Context context;
	private List<GetPayDTO> payDTOs;
	private LayoutInflater layoutInflater;

	public Settlement_Prompt_Adapter(Context context, List<GetPayDTO> payDTOs) {
		// Null becomes an empty list, so getCount is 0 and getView is never asked for a row.
		if (payDTOs == null) {
			payDTOs = new ArrayList<GetPayDTO>();
		}
		this.context = context;
		this.payDTOs = payDTOs;
		layoutInflater = LayoutInflater.from(this.context);
	}

	public void update(List<GetPayDTO> payDTOs) {
		if (payDTOs == null) {
			payDTOs = new ArrayList<GetPayDTO>();
		}
		this.payDTOs = payDTOs;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return payDTOs.size();
	}

	@Override
	public Object getItem(int position) {
		return payDTOs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// On first use this inflates settlement_prompt_item and caches its six TextViews in the
		// tag. Later bindings only cast the tag back.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.settlement_prompt_item, null);
			viewHolder.tv_prompt_tvdate = (TextView) convertView.findViewById(R.id.settlement_prompt_tvdate);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.prompt_textView_title);
			viewHolder.tv_handle_date = (TextView) convertView.findViewById(R.id.prompt_textView_handle_date);
			viewHolder.tv_alipay = (TextView) convertView.findViewById(R.id.prompt_textView_alipay_body);
			viewHolder.tv_money = (TextView) convertView.findViewById(R.id.prompt_textView_cash);
			viewHolder.tv_arriveTime = (TextView) convertView.findViewById(R.id.prompt_textView_arrival_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GetPayDTO payDTO = payDTOs.get(position);
		// getAskDate feeds two fields: this one through formatTimeString1, and the handling date
		// below through getTime with DATE_FORMAT_DATE.
		viewHolder.tv_prompt_tvdate.setText(TimeUtils.formatTimeString1(context, payDTO.getAskDate())); //日期
		viewHolder.tv_title.setText(payDTO.getTitle()); //提示内容标题
		viewHolder.tv_handle_date.setText(TimeUtils.getTime(payDTO.getAskDate(), TimeUtils.DATE_FORMAT_DATE)); //办理日期
		viewHolder.tv_alipay.setText(payDTO.getAlipayNo()); //支付宝账号
		// Unlike the other adapters, this one prints the amount as is, without dividing by 100, so
		// 50 shows as "金额：50元".
		viewHolder.tv_money.setText("金额："+payDTO.getAmount()+"元"); //金额
		viewHolder.tv_arriveTime.setText(payDTO.getReachDate()); //预计到账日期
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_prompt_tvdate;
		public TextView tv_title;
		public TextView tv_handle_date;
		public TextView tv_alipay;
		public TextView tv_money;
		public TextView tv_arriveTime;
	}
}
