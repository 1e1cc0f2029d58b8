/*
 * Lists Message items, each row showing a formatted creation date and the content text. update
 * swaps in a new list and calls notifyDataSetChanged so the list redraws.
 */
package com.jaldaza.deliver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldaza.daihuo.R;
import com.jaldaza.deliver.bean.Message;
import com.jaldaza.deliver.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private List<Message> msgs;
	private Context context;
	private LayoutInflater layoutInflater;

	public MessageAdapter(Context context,  List<Message> msgs) {
		super();
		// Null input becomes an empty list, so getCount returns 0; update applies the same rule.
		if(msgs==null){
			msgs=new ArrayList<Message>();
		}
		this.context = context;
		this.msgs = msgs;
		layoutInflater = LayoutInflater.from(this.context);
	}
	
	public void update(List<Message> msgs) {
		if(msgs==null){
			msgs=new ArrayList<Message>();
		}
		this.msgs = msgs;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its two TextViews cached in the tag. Recycled rows reuse the
		// cached holder and only get new text.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.message_every_item, null);
			viewHolder.textView_date = (TextView) convertView
					.findViewById(R.id.message_every_item_tvdate);
			viewHolder.textView_text = (TextView) convertView
					.findViewById(R.id.message_every_item_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Message msg = msgs.get(position);
		// The date text comes from TimeUtils.formatTimeString1, which takes the context along with
		// the stored creation date.
		viewHolder.textView_date.setText(TimeUtils.formatTimeString1(context, msg.getCreateDate()));
		viewHolder.textView_text.setText(msg.getContent());
		return convertView;
	}

	static class ViewHolder {
		public TextView textView_date;
		public TextView textView_text;
	}
}
