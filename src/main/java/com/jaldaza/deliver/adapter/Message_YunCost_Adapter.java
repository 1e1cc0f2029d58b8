/*
 * Shows freight-fee records (ArrivedDTO) as rows with a date, an HTML message and the final
 * amount. getView builds the message through getMessage and renders it with Html.fromHtml. It then
 * swaps each plain link span for a TextViewURLSpan, so a tap on the cost-standard link opens
 * YuncostStandardActivity inside the app. Amounts arrive as integers and are divided by 100 for
 * display in 元. update replaces the list and refreshes the view.
 */
package com.jaldaza.deliver.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldaza.daihuo.R;
import com.jaldaza.daihuo.YuncostStandardActivity;
import com.jaldaza.deliver.bean.ArrivedDTO;
import com.jaldaza.deliver.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class Message_YunCost_Adapter extends BaseAdapter{

	private Context context;
	private List<ArrivedDTO> arrDTOs;
	private LayoutInflater layoutInflater;

	public Message_YunCost_Adapter(Context context,List<ArrivedDTO> arrDTOs){
		if(arrDTOs == null){
			arrDTOs = new ArrayList<ArrivedDTO>();
		}
		this.context = context;
		this.arrDTOs = arrDTOs;
		layoutInflater = LayoutInflater.from(this.context);
	}
	
	public void update(List<ArrivedDTO> arrDTOs) {
		if (arrDTOs == null) {
			arrDTOs = new ArrayList<ArrivedDTO>();
		}
		this.arrDTOs = arrDTOs;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return arrDTOs.size();
	}

	@Override
	public Object getItem(int position) {
		return arrDTOs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.yuncost_item, null);
			viewHolder.yuncost_tvdate = (TextView) convertView.findViewById(R.id.yuncost_item_tvdate);
			viewHolder.yuncost_tv_content = (TextView) convertView.findViewById(R.id.yuncost_item_content);
			viewHolder.yuncost_tv_money = (TextView) convertView.findViewById(R.id.yuncost_money);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ArrivedDTO arrDTO = arrDTOs.get(position);
		viewHolder.yuncost_tvdate.setText(TimeUtils.formatTimeString1(context, arrDTO.getDate())); //运费日期
		viewHolder.yuncost_tv_content.setText(Html.fromHtml(getMessage(arrDTO.getstatus(), 
				arrDTO.getExpectCost(),arrDTO.getOverdueCost()))); //运费消息提示
		
		// getFinalCost is divided by 100 as a double, so 1250 shows as "12.5元".
		viewHolder.yuncost_tv_money.setText(Double.valueOf(arrDTO.getFinalCost())/100+"元"); //运费金额
		
		//运费里 可点击的部分
		viewHolder.yuncost_tv_content.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = viewHolder.yuncost_tv_content.getText();
		int ends = text.length();
		Spannable spannable = (Spannable) viewHolder.yuncost_tv_content.getText();
		URLSpan[] urlspan = spannable.getSpans(0, ends, URLSpan.class);
		// The copy keeps the characters, but clearSpans drops the parsed URLSpans. Only the
		// TextViewURLSpans added below, placed at the same start and end offsets, stay clickable.
		SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
		stylesBuilder.clearSpans();// should clear old spans
		for (URLSpan url : urlspan) {
			TextViewURLSpan myURLSpan = new TextViewURLSpan(url.getURL());
			stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(url),
					spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		viewHolder.yuncost_tv_content.setText(stylesBuilder);
		
		return convertView;
	}
	
	
	static class ViewHolder{
		public TextView yuncost_tvdate;
		public TextView yuncost_tv_content;
		public TextView yuncost_tv_money;
		
	}
	
	/**
	 * Builds the fee message as HTML according to status. -1 (late) states the budget and the
	 * deduction, 0 (on time) states only the budget, and 1 (early) states the budget and the
	 * bonus. Any other status yields an empty string. Both amounts are divided by 100, so
	 * bugdetYuncost 800 and attachCash 150 give 8.0 and 1.5元.
	 */
	private String getMessage(int status, int bugdetYuncost, int attachCash) {
		StringBuilder actionText = new StringBuilder();
		switch (status) {
        case -1: //超时
            actionText.append("该笔订单运费为："+(Double.valueOf(bugdetYuncost)/100)+"元，由于您没有在规定的时间送达，按照<a style=\"color:blue;text-decoration:none;\" href='yuncoststandard'>《运费计算标准》 </a>");
            actionText.append("将扣除"+(Double.valueOf(attachCash)/100)+"元。");
            break;
        case 0: //准时
            actionText.append("根据<a style=\"color:blue;text-decoration:none;\" href='yuncoststandard'>《运费计算标准》 </a>");
            actionText.append("该笔订单的运费为"+(Double.valueOf(bugdetYuncost)/100)+"元。");
            break;
        case 1: //提前
            actionText.append("该笔订单运费为："+(Double.valueOf(bugdetYuncost)/100)+"元，由于您提前完成了订单，按照<a style=\"color:blue;text-decoration:none;\" href='yuncoststandard'>《运费计算标准》 </a>");
            actionText.append("奖励您"+(Double.valueOf(attachCash)/100)+"元。");
            break;
        default:break;
        }
		return actionText.toString();
	}

	/**
	 * Click span that replaces the HTML URLSpan. It draws the link in the app's blue without an
	 * underline. On a tap it opens YuncostStandardActivity only when the href equals
	 * "yuncoststandard", the value getMessage writes into every link it builds; other hrefs do
	 * nothing.
	 */
	private class TextViewURLSpan extends ClickableSpan {
		private String clickString;
		public TextViewURLSpan(String clickString) {
			this.clickString = clickString;
		}
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(context.getResources().getColor(R.color.idaihuo_blue));
			ds.setUnderlineText(false);
		}
		@Override
		public void onClick(View widget) {
			if(clickString.equals("yuncoststandard")){
				Intent in = new Intent(context,YuncostStandardActivity.class);
				context.startActivity(in);
			}
		}
	}
	
}
