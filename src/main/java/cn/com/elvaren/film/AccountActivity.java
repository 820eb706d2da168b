/*
 * Shows the signed-in user's account details, then refreshes the balance from the server. onCreate
 * fills the views from the user cached by DataUtil. Only when that user exists does it start
 * AsyncGetAmmount, which shows a spinner and calls ApiUtil.getAmmnout in the background.
 * Afterwards it reads the user back from DataUtil to redraw the balance. The task and the activity
 * share request results only through DataUtil.
 */
package cn.com.elvaren.film;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elvaren.film.bean.User;
import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;

public class AccountActivity extends BaseActivity {
	private TextView title_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account);
		title_txt = (TextView) findViewById(R.id.titie_txt);
		title_txt.setText("我的账户");

		User user = DataUtil.getUser(this);
		if (user != null) {
			TextView account_no = (TextView) findViewById(R.id.account_no);
			account_no.setText(user.getAccount_no());

			TextView account_money = (TextView) findViewById(R.id.account_money);
			account_money.setText(user.getAccount_money()+"元");

			TextView account_phone = (TextView) findViewById(R.id.account_phone);
			account_phone.setText(user.getPhone());

			TextView account_last_login = (TextView) findViewById(R.id.account_last_login);
			account_last_login.setText(user.getLastLogin());
			
			TextView account_time = (TextView) findViewById(R.id.account_time);
			account_time.setText(user.getVALIDTIME());
			
			// Started after the cached values are shown, so the screen already has content while
			// the balance request is in flight.
			new AsyncGetAmmount().execute();
		} else {
			Toast.makeText(getContext(), "获取用户信息失败", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Lets the inner task use the outer activity as its context.
	 */
	private Context getContext() {
		return AccountActivity.this;
	}
	
	private class AsyncGetAmmount extends AsyncTask<String, Void, String> {
		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(getContext());
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("余额查询中");
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			boolean success = ApiUtil.getAmmnout(getContext(),
					DataUtil.getUserPhone(getContext()));
			return success ? "true" : "false";
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			// Success is judged by whether DataUtil holds a current response, not by the string
			// doInBackground returned.
			if (DataUtil.getCurrResp() == null) {
				Toast.makeText(getContext(), "访问服务器失败", Toast.LENGTH_SHORT).show();
			} else {
				User user = DataUtil.getUser(getContext());

				TextView account_money = (TextView) findViewById(R.id.account_money);
				account_money.setText(user.getAccount_money()+"元");
			}
		}

	}


}
