/*
 * Shows the recharge amount and lists payment methods in an ExpandableListView with a single group
 * heading. Because pays starts as a new empty list, initScreen always takes the AsyncGetPayTypes
 * path on creation. On success that task copies every cached method whose support flag is not "1"
 * into pays, then initListView builds the PayAdapter. Tapping a child maps that method's type to a
 * payment activity and passes "from" = "recharge" and the amount as "payMoney".
 */
package cn.com.elvaren.film;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elvaren.film.adpter.PayAdapter;
import cn.com.elvaren.film.bean.PayType;
import cn.com.elvaren.film.pay.BankListActivity;
import cn.com.elvaren.film.pay.RechargeableCardPay;
import cn.com.elvaren.film.pay.YiYingCardPayActivity;
import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;
import cn.com.elvaren.film.util.ExceptionUtil;

import java.util.ArrayList;

public class RechargeTypeActivity extends BaseActivity {

	private ArrayList<PayType> pays = new ArrayList<PayType>();
	/**
	 * Group headings for the adapter; onCreate adds exactly one, so group 0 is the only group.
	 */
	private ArrayList<String> methods = new ArrayList<String>();
	private ExpandableListView pay_list;
	private TextView title_txt;
	private PayAdapter mAdapter;
	/**
	 * Recharge amount in hundredths of a yuan, 0 if the extra is absent.
	 */
	private int money;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.recharge_type_list);
		methods.add("请选择充值方式");
		initScreen();
	}

	private void initScreen() {
		title_txt = (TextView) findViewById(R.id.titie_txt);
		title_txt.setText("充值方式");
		pay_list = (ExpandableListView) findViewById(R.id.pay_list);
		TextView my_account = (TextView) findViewById(R.id.my_account);
		my_account.setVisibility(View.GONE);
		money=this.getIntent().getIntExtra("rechargemoney", 0);
		TextView money_left = (TextView) findViewById(R.id.money_left);
		money_left.setText("充值金额:" + money / 100 + "元");

		// pays is a freshly created empty field here, so this check falls through to the fetch on
		// every creation.
		if (pays != null && pays.size() > 0) {
			initListView();
		} else {
			new AsyncGetPayTypes().execute();
		}
	}

	public void initListView() {
		// pays must already be filled, because the adapter is given this same list.
		mAdapter = new PayAdapter(this, methods, pays, "0");
		pay_list.setAdapter(mAdapter);
		pay_list.setGroupIndicator(null);
		// Opens the only group so the methods show without a tap on the heading.
		pay_list.expandGroup(0);
		pay_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent = null;
				// childPosition is used directly as an index into pays, the filtered list handed
				// to the adapter.
				String type = pays.get(childPosition).getType();
				if (type.equals("bestpay")) {

				} else if (type.equals("filmcard")) {
					intent = new Intent(RechargeTypeActivity.this,
							YiYingCardPayActivity.class);
				} else if (type.equals("rechargecard")) {
					intent = new Intent(RechargeTypeActivity.this,
							RechargeableCardPay.class);
				} else if (type.equals("ivr_debit")) {
					// Debit and credit both open BankListActivity; the title extra is the only
					// difference.
					intent = new Intent(RechargeTypeActivity.this,
							BankListActivity.class);
					intent.putExtra("title", "储蓄卡支付");
				} else if (type.equals("ivr_credit")) {
					intent = new Intent(RechargeTypeActivity.this,
							BankListActivity.class);
					intent.putExtra("title", "信用卡支付");
				}else if(type.equals("yiying")){
					return false;
				}
				if(intent!=null){
					intent.putExtra("from", "recharge");
					intent.putExtra("payMoney", money);
					startActivity(intent);
				}
				// Returning false reports the click as not consumed by this listener.
				return false;
			}
		});
	}

	private Context getContext() {
		return this;
	}

	private class AsyncGetPayTypes extends
			AsyncTask<String, Void, String> {
		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(getContext());
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(getString(R.string.loading));
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			boolean flag = ApiUtil.getPayTypes(getContext());
			return flag ? "true" : "false";
		}

		@Override
		protected void onPostExecute(final String result) {
			pd.dismiss();
			// A null current response is treated as the server being unreachable, and only a toast
			// is shown.
			if (DataUtil.getCurrResp() != null) {
				ExceptionUtil.dealResp(getContext(), false);
				if ("true".equals(result)
						&& DataUtil.getPayTypes().size() > 0) {
					// Putting the "1" constant first also keeps entries whose flag is null. For
					// example, a cache of [A "0", B "1", C null] yields pays [A, C].
					for(int i=0;i<DataUtil.getPayTypes().size();i++){
						if(!"1".equals(DataUtil.getPayTypes().get(i).getSupport()))
							pays.add(DataUtil.getPayTypes().get(i));
					}
					// Runs once per successful fetch; the fetch is started only from initScreen
					// during onCreate.
					initListView();
				}
			} else {
				Toast.makeText(getContext(), "访问服务器失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
