/*
 * Lists past orders, one his_item row each, showing the transaction time with the price, the film
 * name and the cinema name. Rows reuse convertView, and every text is set again on each call.
 */
package cn.com.elvaren.film.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.elvaren.film.R;
import cn.com.elvaren.film.bean.Order;

import java.math.BigDecimal;
import java.util.ArrayList;

public class HisAdapter extends BaseAdapter {
	private ArrayList<Order> hisList;
	private Context cxt;
	public HisAdapter(Context cxt, ArrayList<Order> hisList) {
		this.cxt = cxt;
		this.hisList = hisList;
	}

	@Override
	public int getCount() {
		return hisList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return hisList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Order his = hisList.get(position);
		View view = convertView;

		if (view == null) {
			view = LayoutInflater.from(cxt).inflate(R.layout.his_item, null);
		}
		
		String s = his.getPrice();
		// getPrice is in hundredths, so "3600" gives 36.0, which is shown with two decimals as
		// 36.00 after half-up rounding. A non-numeric or null price makes parseDouble throw.
		BigDecimal   bd1   =   new   BigDecimal(Double.parseDouble(s)/100);   
		BigDecimal  price=bd1.setScale(2,BigDecimal.ROUND_HALF_UP); 
		
		TextView beginTime = (TextView) view.findViewById(R.id.ad_beginTime);
		// Time and price share one TextView, with the price after the 价格: label, for example
		// ending in 价格:36.00.
		beginTime.setText("交易时间：" + his.getTime()+",价格:"+price);
		
		TextView type = (TextView) view.findViewById(R.id.ad_title);
		type.setText(his.getFilmName());
		
		TextView title = (TextView) view.findViewById(R.id.ad_cinema);
		title.setText(his.getCinemaName());
		
		
		return view;
	}

}
