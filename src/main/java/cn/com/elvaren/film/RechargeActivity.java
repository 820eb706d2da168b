/*
 * Shows the signed-in user's account number and balance, refreshes them each time the screen
 * resumes, and collects a recharge amount to hand on. onCreate fills the two labels from the user
 * cached in DataUtil and wires the submit button. onResume starts AsyncGetAmmount, which calls
 * ApiUtil.getAmmnout in the background and then re-reads the stored user to redraw the same
 * labels. A valid amount is converted from whole yuan to hundredths and sent to
 * RechargeTypeActivity as the "rechargemoney" extra.
 */
package cn.com.elvaren.film;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elvaren.film.bean.User;
import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;
import cn.com.elvaren.film.util.MyToast;
import cn.com.elvaren.film.util.RegUtil;

public class RechargeActivity extends BaseActivity {

	private EditText recharge_money;
	private Button recharge_money_submit;
	private TextView title_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.recharge);
		title_txt = (TextView) findViewById(R.id.titie_txt);
		title_txt.setText("账户充值");
		// The labels start from whatever user DataUtil already holds locally; the refreshed values
		// come later from the task started in onResume.
		User user=DataUtil.getUser(getContext());
		if(user!=null){
			TextView my_account = (TextView) findViewById(R.id.my_account);
			my_account.setText("我的账号:" + user.getAccount_no());
			TextView money_left = (TextView) findViewById(R.id.money_left);
			money_left.setText("余额:" + user.getAccount_money() + "元");
		}
		else
			Toast.makeText(getContext(), "获取用户信息失败", Toast.LENGTH_SHORT).show();

		recharge_money_submit = (Button) findViewById(R.id.recharge_money_submit);
		recharge_money = (EditText) findViewById(R.id.recharge_money);
		recharge_money_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(RechargeActivity.this,
						RechargeTypeActivity.class);
				String moneyStr=recharge_money.getText().toString();
				// The empty check runs before the numeric one, so a blank field gets its own
				// message instead of the "enter a number" one.
				if(moneyStr.length()==0){
					MyToast.show(getContext(), "请输入金额");
					return;
				}else if(!RegUtil.isNumeric(moneyStr)){
					MyToast.show(getContext(), "请输入数字");
					return;
				}else{
					// Whole yuan times 100, e.g. "25" becomes 2500; the next screen divides by 100
					// again to show the amount.
					int money = Integer.parseInt(moneyStr)*100;
					intent.putExtra("rechargemoney", money);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the first one right after onCreate, so coming back from
		// a payment screen redraws the balance.
		new AsyncGetAmmount().execute();
		super.onResume();
	}

	private Context getContext() {
		return this;
	}

	/**
	 * 获取余额
	 * 
	 */
	private class AsyncGetAmmount extends
			AsyncTask<String, Void, String> {
		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			// A spinner covers the screen for the length of the query and is dismissed first thing
			// in onPostExecute.
			pd = new ProgressDialog(getContext());
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("余额查询中");
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			boolean flag = ApiUtil.getAmmnout(getContext(),
					DataUtil.getUserPhone(getContext()));
			// onPostExecute does not look at this value; it redraws from the stored user whether
			// the call reported success or not.
			return flag ? "true" : "false";
		}

		@Override
		protected void onPostExecute(final String result) {
			pd.dismiss();
				// Same label logic as onCreate; if no user is stored, the labels keep their
				// previous text.
				User user=DataUtil.getUser(getContext());
				if (user != null) {
					TextView my_account = (TextView) findViewById(R.id.my_account);
					my_account.setText("我的账号:" + user.getAccount_no());
					TextView money_left = (TextView) findViewById(R.id.money_left);
					money_left.setText("余额:" + user.getAccount_money() + "元");
				}
		}
	}
}
