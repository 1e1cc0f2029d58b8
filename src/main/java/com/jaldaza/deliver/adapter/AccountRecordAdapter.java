/*
 * Turns a list of AccountReDTO records into account-history rows showing a type label, a signed
 * amount, a date and a balance. Amounts and balances are stored in hundredths and divided by 100
 * for display, and the pay type id decides the label, sign and color. update swaps in a new list
 * and redraws.
 */
package com.jaldaza.deliver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldaza.daihuo.R;
import com.jaldaza.deliver.bean.AccountReDTO;
import com.jaldaza.deliver.bean.AccountRecordType;
import com.jaldaza.deliver.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountRecordAdapter extends BaseAdapter {
	private List<AccountReDTO> accountrecords;
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Scratch values kept as fields rather than locals. Each bound row recomputes money, and
	 * balance is set whenever the list is non-empty.
	 */
	private double money=0;
	private double balance=0;

	public AccountRecordAdapter(Context context,  List<AccountReDTO> accountrecords) {
		super();
		// A null list becomes an empty one, so getCount returns 0 instead of throwing; update
		// applies the same rule.
		if(accountrecords==null){
			accountrecords=new ArrayList<AccountReDTO>();
		}
		this.context = context;
		this.accountrecords = accountrecords;
		layoutInflater = LayoutInflater.from(this.context);
	}
	
	public void update(List<AccountReDTO> accountrecords) {
		if(accountrecords==null){
			accountrecords=new ArrayList<AccountReDTO>();
		}
		this.accountrecords = accountrecords;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return accountrecords.size();
	}

	@Override
	public Object getItem(int position) {
		return accountrecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are inflated once and their four TextViews are cached in a ViewHolder tag. Recycled
		// rows skip the lookups and only have their text and color reset.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.tixian_record_item,
					null);
			viewHolder.textView_type = (TextView) convertView
					.findViewById(R.id.tixian_record_textView1);
			viewHolder.textView_date = (TextView) convertView
					.findViewById(R.id.tixian_record_textView2);
			viewHolder.textView_blance = (TextView) convertView
					.findViewById(R.id.tixian_record_textView3);
			viewHolder.textView_money = (TextView) convertView
					.findViewById(R.id.tixian_record_textView4);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (accountrecords != null && !accountrecords.isEmpty()) {
			AccountReDTO ard = accountrecords.get(position);
			// A missing pay amount counts as zero rather than being parsed.
			if(ard.getPayAmount()!=null){
				money=Double.valueOf(ard.getPayAmount ());
			}else{
				money=0;
			}
			
			balance = Double.valueOf(ard.getBalance ());

			// Type 1 shows as income with "元", type 2 as a withdrawal, type 5 as a freight credit.
			// Other ids clear the type text and amount.
			switch (ard.getPayTypeId()) {
			case AccountRecordType.RECORD_RECHARGR:
				viewHolder.textView_type.setText(R.string.recharge);
				// For example, a pay amount of 1550 shows as "+15.5元".
				viewHolder.textView_money.setText("+" + money/100+"元");
				viewHolder.textView_money.setTextColor(context.getResources()
						.getColor(R.color.income_money));
				break;
			case AccountRecordType.RECORD_WITHDRAW:
				viewHolder.textView_type.setText("提现");
				viewHolder.textView_money.setText("-" + money/100);
				viewHolder.textView_money.setTextColor(context.getResources()
						.getColor(R.color.expenditurre_money));
				break;
			case AccountRecordType.RECORD_FREIGHT:
				viewHolder.textView_type.setText("运费");
				viewHolder.textView_money.setText("+" + money/100);
				viewHolder.textView_money.setTextColor(context.getResources()
						.getColor(R.color.income_money));
				break;
			default:
				viewHolder.textView_type.setText("");
				viewHolder.textView_money.setText("");
				break;
			}
			// happenDate must be a numeric string; otherwise Long.parseLong throws
			// NumberFormatException.
			viewHolder.textView_date.setText(TimeUtils.getTime(Long.parseLong(ard.getHappenDate()),TimeUtils.DATE_FORMAT_DATE));
			
		}
		// A balance of 23000 shows as "余额：230.0".
		viewHolder.textView_blance.setText("余额："+balance/100);
		
		return convertView;
	}

	static class ViewHolder {
		public TextView textView_type;
		public TextView textView_date;
		public TextView textView_blance;
		public TextView textView_money;
		
	}
	
	
}
