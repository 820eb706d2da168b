/*
 * Shows order history rows with time, film name and price, plus a button that asks the server to
 * resend the order's message. The click checks the Order's repeat count, then runs AsyncReSend,
 * which calls ApiUtil.reSendMSM off the main thread with the order id and the user's phone from
 * DataUtil. The reply is not returned through the task result: onPostExecute reads
 * DataUtil.getCurrResp(), showing a toast if it is null and otherwise passing it to
 * ExceptionUtil.dealResp.
 */
package cn.com.elvaren.film.adpter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elvaren.film.R;
import cn.com.elvaren.film.bean.Order;
import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;
import cn.com.elvaren.film.util.ExceptionUtil;

import java.util.ArrayList;

/**
 * 交易历史记录适配器
 *
 */
public class TradeAdapter extends BaseAdapter {

	private Context cxt;
	private ArrayList<Order> hisList;

	public TradeAdapter(Context cxt, ArrayList<Order> hisList) {
		this.cxt = cxt;
		this.hisList = hisList;
	}

	@Override
	public int getCount() {
		return hisList.size();
	}

	@Override
	public Object getItem(int position) {
		return hisList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Order his = hisList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(cxt).inflate(R.layout.history_item,
					null);
		}
		((TextView) convertView.findViewById(R.id.pay_time)).setText(his
				.getTime());
		((TextView) convertView.findViewById(R.id.pay_film_name)).setText(his
				.getFilmName());
		((TextView) convertView.findViewById(R.id.pay_film_price)).setText(his
				.getPrice()+"元");
		
		Button code_btn = (Button)convertView.findViewById(R.id.code_btn);
		code_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// repeatCount is parsed on every click: 0, 1 and 2 allow a resend, 3 or more are
				// refused with a toast, and a non-numeric value throws. Nothing here raises the
				// count, so it only changes when the Order itself is replaced.
				int repeatCount = Integer.parseInt(his.getRepeatCount());
				if(repeatCount>2){
					Toast.makeText(cxt, "已超出三次重发", Toast.LENGTH_SHORT).show();
					return;
				}
				// Each click starts a new task, because one AsyncTask instance can execute only
				// once.
				new AsyncReSend().execute(his.getOrderId());
			}
		});
		return convertView;
	}
	
	private class AsyncReSend extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			
			// Runs on a background thread. Its outcome reaches onPostExecute only through
			// DataUtil's current response, so the empty return value carries nothing.
			ApiUtil.reSendMSM(cxt, params[0],
					DataUtil.getUserPhone(cxt));
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// A null current response is treated as a failed server call.
			if(DataUtil.getCurrResp()==null){
				Toast.makeText(cxt, "访问服务器失败", Toast.LENGTH_SHORT).show();
			}else{
				ExceptionUtil.dealResp(cxt,false);
			}
		}
	}

}
