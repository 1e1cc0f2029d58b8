/*
 * Shows withdrawal progress messages as a list, one row per message, with its title, status,
 * handler and completion labels and three formatted dates. The constructor and update set the
 * list; getView reuses a ViewHolder stored as the row's tag.
 */
package com.jaldaza.deliver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldaza.daihuo.R;
import com.jaldaza.deliver.bean.ProgressMessageDTO;
import com.jaldaza.deliver.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class Withdraw_Progress_Adapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<ProgressMessageDTO> progressMessages;

	/**
	 * A null list becomes an empty one, so getCount returns 0; a non-null list is kept by
	 * reference.
	 */
	public Withdraw_Progress_Adapter(Context context, List<ProgressMessageDTO> progressMessages) {
		if (progressMessages == null) {
			progressMessages = new ArrayList<ProgressMessageDTO>();
		}
		this.context = context;
		this.progressMessages = progressMessages;
		this.layoutInflater = LayoutInflater.from(this.context);
	}

	/**
	 * 更新listview的数据
	 */
	public void update(List<ProgressMessageDTO> progressMessages) {
		// After the list is swapped, the notify call makes the ListView rebind its visible rows.
		if (progressMessages == null) {
			progressMessages = new ArrayList<ProgressMessageDTO>();
		}
		this.progressMessages = progressMessages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return progressMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return progressMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids change when the list changes.
		return position;
	}

	/**
	 * Caches the row's child views so that recycled rows avoid repeated findViewById calls.
	 */
	static class ViewHolder {
		public TextView tv_date;
		public TextView tv_title;
		public TextView tv_status;
		public TextView tv_handler;
		public TextView tv_complete;
		public TextView tv_handle_date;
		public TextView tv_complete_date;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered; otherwise its holder comes back
		// from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.withdraw_progress,
					null);
			// 提示日期
			viewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.withdraw_text_date);
			// 标题
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.withdraw_text_title);
			// 状态
			viewHolder.tv_status = (TextView) convertView.findViewById(R.id.withdraw_text_status);
			// 处理中
			viewHolder.tv_handler = (TextView) convertView.findViewById(R.id.vithdraw_progress_text_middle);

			// 已结算
			viewHolder.tv_complete = (TextView) convertView.findViewById(R.id.vithdraw_progress_text_finish);
			// 处理日期
			viewHolder.tv_handle_date = (TextView) convertView.findViewById(R.id.vithdraw_progress_time_middle);
			// 结算日期
			viewHolder.tv_complete_date = (TextView) convertView.findViewById(R.id.vithdraw_progress_time_finish);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every view is written on each bind, so no text from a recycled row is left behind.
		ProgressMessageDTO progressMessage = progressMessages.get(position);
		// All three dates are formatted with the pattern the trip list uses for its dates.
		viewHolder.tv_date.setText(TimeUtils.getTime(progressMessage.getDate(), TimeUtils.DATE_FORMAT_STROKE_DATE));
		viewHolder.tv_title.setText(progressMessage.getTitle());
		viewHolder.tv_status.setText(progressMessage.getStatus());
		viewHolder.tv_handler.setText(progressMessage.getHandler());
		viewHolder.tv_handle_date.setText(TimeUtils.getTime(progressMessage.getHandleDate(), TimeUtils.DATE_FORMAT_STROKE_DATE));
		viewHolder.tv_complete.setText(progressMessage.getComplete());
		viewHolder.tv_complete_date.setText(TimeUtils.getTime(progressMessage.getCompleteDate(), TimeUtils.DATE_FORMAT_STROKE_DATE));
		return convertView;
	}

}
