/*
 * Binds a list of Recharge records to recharge_item rows for a ListView, one row per element in
 * list order. getView reuses convertView when one is given and rewrites all four text fields each
 * time, so a recycled row shows no values from its earlier position. The list is held by
 * reference, so changes to it appear once the owner calls notifyDataSetChanged.
 */
package cn.com.elvaren.film.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.elvaren.film.R;
import cn.com.elvaren.film.bean.Recharge;

import java.util.ArrayList;

/**
 * 充值记录适配器
 *
 */
public class RechargeAdapter extends BaseAdapter {

	private Context cxt;
	private ArrayList<Recharge> rechargeList;

	public RechargeAdapter(Context cxt, ArrayList<Recharge> rechargeList) {
		this.cxt = cxt;
		this.rechargeList = rechargeList;
	}

	@Override
	public int getCount() {
		return rechargeList.size();
	}

	@Override
	public Object getItem(int position) {
		return rechargeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A Recharge built with the four-argument constructor has a null rechargePlace, which the
		// place field shows as empty text; status is never displayed.
		Recharge re = rechargeList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(cxt).inflate(
					R.layout.recharge_item, null);
		}
		((TextView) convertView.findViewById(R.id.recharge_time))
				.setText(re.getRechargeTime());
		((TextView) convertView.findViewById(R.id.recharge_no))
				.setText(re.getSerno());
		((TextView) convertView.findViewById(R.id.recharge_place))
				.setText(re.getRechargePlace());
		((TextView) convertView.findViewById(R.id.recharge_money))
				.setText(re.getAmount());

		return convertView;
	}

}
