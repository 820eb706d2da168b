/*
 * Transaction history page with two views: ticket orders (type "0") and recharges (type "1").
 * AsyncOrderHis fetches each view's data by calling ApiUtil.getOrderHis with the user's phone and
 * then reading the outcome back from DataUtil. The list is kept in a field, so later button
 * presses only swap visibility through resetVisible. The field type records the selected view and
 * is read by resetVisible, initListView and the task's onPostExecute.
 */
package cn.com.elvaren.film;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elvaren.film.adpter.RechargeAdapter;
import cn.com.elvaren.film.adpter.TradeAdapter;
import cn.com.elvaren.film.bean.Order;
import cn.com.elvaren.film.bean.Recharge;
import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;

import java.util.ArrayList;

public class OrderHistory extends BaseActivity{
	private ArrayList <Order> hisList = null;
	private ArrayList <Recharge> rechargeList = null;
	private ListView hisListView;
	private ListView recharge_hisListView;
	private TextView title_txt;
	private TextView no_buy;
	private Button trade_history;
	private Button recharge_history;
	private View pay_title;
	private View recharge_title;
	/**
	 * "0" selects the order history and any other value selects the recharge history; onCreate
	 * loads "0" first.
	 */
	private String type="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);

		title_txt = (TextView) findViewById(R.id.titie_txt);
		title_txt.setText("交易查询");
		no_buy = (TextView) findViewById(R.id.no_buy);
		trade_history = (Button) findViewById(R.id.trade_history);
		recharge_history = (Button) findViewById(R.id.recharge_history_btn);
		pay_title = findViewById(R.id.pay_title);
		recharge_title = findViewById(R.id.recharge_title);
		pay_title.setVisibility(View.GONE);
		recharge_title.setVisibility(View.GONE);
		no_buy.setVisibility(View.GONE);

		hisListView = (ListView) findViewById(R.id.pay_history);
		recharge_hisListView = (ListView) findViewById(R.id.recharge_history);

		type = "0";
		new AsyncOrderHis().execute(type);
		
		
		trade_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type="0";
				// A non-null list, even an empty one, counts as loaded and is not fetched again.
				if(hisList!=null){
					resetVisible();
				}else{
					new AsyncOrderHis().execute(type);
				}
			}
		});
		recharge_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type="1";
				if(rechargeList!=null){
				   resetVisible();
				}else{
				   new AsyncOrderHis().execute(type);
				}
				
			}
		});

	}

	private Context getContext() {
		return this;
	}
	
	
	public void resetVisible(){
		// The selected view's button gets the tickets_his background and the other button gets
		// recharge_his, so the two drawables serve as selected and unselected states.
		if (type.equals("0")) {
			recharge_hisListView.setVisibility(View.GONE);
			recharge_title.setVisibility(View.GONE);
			hisListView.setVisibility(View.VISIBLE);
			pay_title.setVisibility(View.VISIBLE);
			trade_history.setBackgroundResource(R.drawable.tickets_his);
			recharge_history.setBackgroundResource(R.drawable.recharge_his);
		} else {
			hisListView.setVisibility(View.GONE);
			pay_title.setVisibility(View.GONE);
			recharge_hisListView.setVisibility(View.VISIBLE);
			recharge_title.setVisibility(View.VISIBLE);
			recharge_history.setBackgroundResource(R.drawable.tickets_his);
			trade_history.setBackgroundResource(R.drawable.recharge_his);
		}
	}

	public void initListView() {
		if (type.equals("0")) {
			// A new adapter is built over the fetched list each time this runs, and resetVisible
			// then shows the matching view.
			TradeAdapter adapter = new TradeAdapter(this, hisList);
			hisListView.setAdapter(adapter);
		} else {
			RechargeAdapter adapter = new RechargeAdapter(this, rechargeList);
			recharge_hisListView.setAdapter(adapter);
		}
		resetVisible();
	}

	class AsyncOrderHis extends AsyncTask<String, Void, String> {
		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(OrderHistory.this.getContext());
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(getString(R.string.loading));
			pd.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// The return value of getOrderHis is unused; onPostExecute reads the response and the
			// lists from DataUtil instead.
			ApiUtil.getOrderHis(OrderHistory.this.getContext(),DataUtil.getUserPhone(OrderHistory.this.getContext()),arg0[0]);
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			// A null current response shows a toast and leaves this view's list unset, so pressing
			// its button again retries the fetch.
			if (DataUtil.getCurrResp() == null) {
				Toast.makeText(getContext(), "访问服务器失败", Toast.LENGTH_SHORT).show();
			} else {
				// Branches on type as it stands when the task finishes, not on the argument the
				// task was started with.
				if (type.equals("0")) {
					hisList = DataUtil.getOrderlist();
					// An empty list shows the no_buy message and hides the column title instead of
					// setting an adapter.
					if (hisList.size() > 0)
						OrderHistory.this.initListView();
					else {
						resetVisible();
						no_buy.setVisibility(View.VISIBLE);
						pay_title.setVisibility(View.GONE);
					}
				} else {
					rechargeList = DataUtil.getRechargelist();
					if (rechargeList.size() > 0)
						OrderHistory.this.initListView();
					else {
						resetVisible();
						no_buy.setVisibility(View.VISIBLE);
						recharge_title.setVisibility(View.GONE);
					}
				}

			}

		}

	}

}
