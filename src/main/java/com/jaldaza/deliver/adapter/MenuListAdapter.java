/*
 * Builds the side menu. Each MenuList entry supplies the text, and the icon comes from a fixed
 * array at the same position. update replaces the list, treating null as empty, and redraws.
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
import com.jaldaza.deliver.bean.MenuList;

import java.util.ArrayList;
import java.util.List;

public class MenuListAdapter extends BaseAdapter {
	private List<MenuList> menus;
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Icons match menu entries by index alone, so the menu list must follow this order and hold at
	 * most six entries. Position 6 or beyond throws ArrayIndexOutOfBoundsException in getView.
	 */
	private int[] icons={R.drawable.fragment_menu_jiedan,R.drawable.fragment_menu_blance,R.drawable.fragment_menu_querystroke,R.drawable.fragment_menu_message,
			R.drawable.fragment_menu_nomalmanager ,R.drawable.fragment_menu_about};
	public MenuListAdapter(Context context,  List<MenuList> menus) {
		super();
		if(menus==null){
			menus=new ArrayList<MenuList>();
		}
		this.context = context;
		this.menus = menus;
		layoutInflater = LayoutInflater.from(this.context);
	}
	
	public void update(List<MenuList> menus) {
		if(menus==null){
			menus=new ArrayList<MenuList>();
		}
		this.menus = menus;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its views cached in the tag; recycled rows reuse the cached
		// holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.menulist_item, null);
			viewHolder.textView_text = (TextView) convertView
					.findViewById(R.id.menulist_item_main_text);
			viewHolder.image_icon = (ImageView) convertView
					.findViewById(R.id.menulist_item_image_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MenuList menu = menus.get(position);
		// The icon comes from the row position, not from anything in the MenuList item.
		viewHolder.image_icon.setImageResource(icons[position]);
		viewHolder.textView_text.setText(menu.getMenuName());
		return convertView;
	}

	static class ViewHolder {
		public ImageView image_icon;
		public TextView textView_text;
	}
}
