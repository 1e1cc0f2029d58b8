/*
 * Supplies list rows for Message objects. The constructor and update hold the list, getCount and
 * getItem expose it, and getView inflates or recycles a row and fills it with an icon, a formatted
 * create date, the type name and the remark. update swaps in the whole list and calls
 * notifyDataSetChanged so the attached list rebinds its rows.
 */
package com.jaldaza.deliver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldaza.daihuo.R;
import com.jaldaza.deliver.bean.Message;
import com.jaldaza.deliver.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter{

	private Context context;
	private List<Message> msgs;
	private LayoutInflater layoutInflater;

	/**
	 * getView picks from this array directly by row position, so a row's icon depends on where the
	 * message sits in the list, not on its content.
	 */
	private int pics[] = { R.drawable.iconfont_jiedanjilu,R.drawable.iconfont_13rili,R.drawable.iconfont_jinlingyingcaiwangtubiao15};//定义图片数组
	public MessageListAdapter(Context context,List<Message> msgs){
		// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
		if(msgs == null){
			msgs = new ArrayList<Message>();
		}
		this.context = context;
		this.msgs = msgs;
		layoutInflater = LayoutInflater.from(this.context);
	}
	
	public void update(List<Message> msgs) {
		if (msgs == null) {
			msgs = new ArrayList<Message>();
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
		// Ids are plain positions, so they do not stay with a message when update replaces the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated once and its holder is stored in the tag. Recycled rows reuse that
		// holder, so every convertView reaching the else branch must have come from this adapter.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.fragment_message_item, null);
			viewHolder.textView_date = (TextView) convertView.findViewById(R.id.message_item_tv_date);
			viewHolder.textView_title = (TextView) convertView.findViewById(R.id.message_item_tv_title);
			viewHolder.textView_remark = (TextView) convertView.findViewById(R.id.message_item_tv_content);
			viewHolder.imageView_pic = (ImageView) convertView.findViewById(R.id.message_item_iv1);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Message msg = this.msgs.get(position);
		viewHolder.imageView_pic.setImageResource(pics[position]);
		viewHolder.textView_date.setText(TimeUtils.formatTimeString(context, msg.getCreateDate()));//产生日期
		viewHolder.textView_title.setText(msg.getMessageTypeName());
		viewHolder.textView_remark.setText(msg.getRemark());
		return convertView;
	}
	
	static class ViewHolder{
		public TextView textView_date;
		public TextView textView_title;
		public TextView textView_remark;
		public ImageView imageView_pic;
	}
	
}
