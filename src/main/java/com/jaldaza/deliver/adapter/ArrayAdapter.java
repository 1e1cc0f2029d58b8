/*
 * Adapter for list or drop-down views that filters a fixed array by substring. The constructor
 * wraps the array as allItems and shows all of it. getFilter lazily creates a single
 * ContainsFilter: performFiltering builds a new list, publishResults swaps it into items, and
 * getCount, getItem and getView all read items.
 */
package com.jaldaza.deliver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 自动补全用的数组适配器：每行用布局resource中的textViewResourceId显示一项，
 * 过滤时保留包含输入文字的项。
 */
public class ArrayAdapter<T> extends BaseAdapter implements Filterable {

	private final LayoutInflater inflater;
	private final int resource;
	private final int textViewResourceId;
	private final List<T> allItems;
	private List<T> items;
	private Filter filter;

	public ArrayAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
		this.inflater = LayoutInflater.from(context);
		this.resource = resource;
		this.textViewResourceId = textViewResourceId;
		// Arrays.asList wraps the caller's array without copying, so later writes to that array
		// show through, and the list is fixed-size.
		this.allItems = Arrays.asList(objects);
		this.items = allItems;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(resource, parent, false);
		}
		// A textViewResourceId of 0 means the whole inflated row is the TextView; any other value
		// is looked up inside the row.
		TextView text = (TextView) (textViewResourceId == 0 ? view : view.findViewById(textViewResourceId));
		text.setText(getItem(position).toString());
		return view;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new ContainsFilter();
		}
		return filter;
	}

	/** 保留包含输入文字的项；没有输入时显示全部 */
	private class ContainsFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			List<T> found;
			if (constraint == null || constraint.length() == 0) {
				found = allItems;
			} else {
				String typed = constraint.toString();
				found = new ArrayList<T>();
				for (T item : allItems) {
					// Case-sensitive substring match on toString(): typing "ab" keeps "cab" but
					// not "AB".
					if (item.toString().contains(typed)) {
						found.add(item);
					}
				}
			}
			FilterResults results = new FilterResults();
			results.values = found;
			results.count = found.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			items = (List<T>) results.values;
			// A non-empty result refreshes the list; an empty one reports the data set as
			// invalidated.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
