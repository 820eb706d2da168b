/*
 * Lets the user pick a payment method for a recharge amount received as "rechargemoney" (in
 * hundredths of a yuan) and opens the matching payment screen. The methods come from
 * DataUtil.getPayTypes(). If that list is null or empty, AsyncGetPayType loads them through
 * ApiUtil.getPayTypes and re-reads the cache afterwards. initGroup builds one radio button per
 * method, using the list index as its id, and a listener stores the checked id in selected. The
 * submit button maps the type string of the selected entry to a target activity and forwards
 * "from" = "recharge" and the amount as "payMoney".
 */
package cn.com.elvaren.film;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.elvaren.film.bean.PayType;
import cn.com.elvaren.film.pay.BankCardChooseActivity;
import cn.com.elvaren.film.pay.RechargeableCardPay;
import cn.com.elvaren.film.pay.YiYingCardPayActivity;
import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;
import cn.com.elvaren.film.util.ExceptionUtil;

import java.util.ArrayList;

public class RechargeMethodActivity extends BaseActivity {
	private RadioGroup group;
	/**
	 * Amount in hundredths of a yuan from the previous screen; 0 when the extra is missing.
	 */
	private int money;
	private TextView title_txt;
	private LinearLayout method_content;
	private Button recharge_choose_submit;
	/**
	 * Read from the shared cache when the activity is constructed, so an already loaded list skips
	 * the network call in onCreate.
	 */
	private ArrayList<PayType> pays = DataUtil.getPayTypes();
	/**
	 * Index into pays, kept equal to the id of the checked radio; it stays 0, the first entry,
	 * until the user checks something.
	 */
	private int selected = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.recharge_choose);
		title_txt = (TextView) findViewById(R.id.titie_txt);
		title_txt.setText("充值方式");
		TextView my_account = (TextView) findViewById(R.id.my_account);
		my_account.setVisibility(View.GONE);
		Intent intent = this.getIntent();
		money = intent.getIntExtra("rechargemoney", 0);
		TextView money_left = (TextView) findViewById(R.id.money_left);
		// Integer division drops the hundredths, e.g. 2550 is shown as 25.
		money_left.setText("充值金额:" + money / 100 + "元");

		recharge_choose_submit = (Button) findViewById(R.id.recharge_choose_submit);
		method_content = (LinearLayout) findViewById(R.id.method_content);
		if (pays != null && pays.size() > 0) {
			initGroup();
		} else {
			new AsyncGetPayType().execute();
		}
	}

	private void initGroup() {
		group = new RadioGroup(getContext());
		for (int i = 0; i < pays.size(); i++) {
			RadioButton radio = new RadioButton(getContext());
			radio.setText(pays.get(i).getName());
			// Using the loop index as the view id lets onCheckedChanged pass checkedId straight
			// through as an index into pays.
			radio.setId(i);
			radio.setTextColor(Color.BLACK);
			// Entries whose support flag is "1" are still added, so ids keep matching list
			// positions, but they are hidden from view.
			if(pays.get(i).getSupport().equals("1")){
				radio.setVisibility(View.GONE);
			}
			group.addView(radio);
		}
		method_content.addView(group);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				selected = checkedId;
			}
		});

		recharge_choose_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = null;
				
				
				String type = pays.get(selected).getType();
				// "bestpay" and any type not listed here leave intent null, so nothing starts;
				// "yiying" returns before the extras are set.
				if (type.equals("bestpay")) {

				} else if (type.equals("filmcard")) {
					intent = new Intent(RechargeMethodActivity.this,
							YiYingCardPayActivity.class);
				} else if (type.equals("rechargecard")) {
					intent = new Intent(RechargeMethodActivity.this,
							RechargeableCardPay.class);
				} else if (type.equals("ivr_debit")) {
					intent = new Intent(RechargeMethodActivity.this,
							BankCardChooseActivity.class);
					// Debit and credit both open BankCardChooseActivity; only this title extra
					// tells them apart.
					intent.putExtra("title", "储蓄卡支付");
				} else if (type.equals("ivr_credit")) {
					intent = new Intent(RechargeMethodActivity.this,
							BankCardChooseActivity.class);
					intent.putExtra("title", "信用卡支付");
				}else if(type.equals("yiying")){
					return;
				}
				if(intent!=null){
					intent.putExtra("from", "recharge");
					intent.putExtra("payMoney", money);
					startActivity(intent);
				}
			}
		});
	}

	private Context getContext() {
		return this;
	}

	/**
	 * 获取支付方式
	 * 
	 */
	private class AsyncGetPayType extends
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
			// Response handling runs whatever the result. The radio group is built only when the
			// call reported success and the cache now holds at least one method.
			ExceptionUtil.dealResp(getContext(), false);
			if ("true".equals(result)&& DataUtil.getPayTypes().size() > 0) {
				// Re-reading the cache makes the submit handler index the same list the buttons
				// were built from.
				pays = DataUtil.getPayTypes();
				initGroup();
			}
		}
	}
}
