/*
 * Pays a ticket order or recharges the account with a film card's number and password. onCreate
 * reads order_id when the "from" extra is "pay" and the amount when it is "recharge". Submit
 * checks both fields with RegUtil.isEmpty and starts AsyncYiyingPay. The task calls
 * ApiUtil.yiYingPay or ApiUtil.rechargeByYiYingCard with type "filmcard", and onPostExecute judges
 * the outcome from DataUtil.getCurrResp(). Every non-null response goes through
 * ExceptionUtil.dealResp, and code "0000" then returns to the main tab screen.
 */
package cn.com.elvaren.film.pay;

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

import cn.com.elvaren.film.BaseActivity;
import cn.com.elvaren.film.MainTabActivity;
import cn.com.elvaren.film.R;
import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;
import cn.com.elvaren.film.util.ExceptionUtil;
import cn.com.elvaren.film.util.MyToast;
import cn.com.elvaren.film.util.RegUtil;

import org.json.JSONException;

/**
 * 电影卡支付
 */

public class YiYingCardPayActivity extends BaseActivity {

	private TextView title_txt;// 标题
	private EditText yiying_card_number, yiying_card_pass;// 卡号，密码
	private Button yiying_card_submit;// 提交按钮
	private String orderId,from;
	/**
	 * Recharge amount; stays 0 when "from" is "pay" or the "payMoney" extra is missing.
	 */
	private int money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_yiying_card);

		title_txt = (TextView) findViewById(R.id.titie_txt);
		title_txt.setText("电影卡支付");
		yiying_card_number = (EditText) findViewById(R.id.yiying_card_number);
		yiying_card_pass = (EditText) findViewById(R.id.yiying_card_pass);
		yiying_card_submit = (Button) findViewById(R.id.yiying_card_submit);
		from=getIntent().getStringExtra("from");
		// Any other value sets neither orderId nor money.
		if(from.equals("pay"))
			orderId = getIntent().getStringExtra("order_id");
		else if(from.equals("recharge")){
			money=getIntent().getIntExtra("payMoney",0);
		}
		yiying_card_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String yiyingCount = yiying_card_number.getText().toString();
				String pass = yiying_card_pass.getText().toString();
				// The number is checked before the password, so with both empty only the account
				// prompt is shown.
				if (RegUtil.isEmpty(yiyingCount)) {
					MyToast.show(getContext(), "请输入帐号");
				} else if (RegUtil.isEmpty(pass)) {
					MyToast.show(getContext(), "请输入密码");
				} else {
					// Both branches start the same task with the same arguments; the
					// pay-or-recharge choice is made later in doInBackground.
					if(from.equals("pay"))
					new AsyncYiyingPay().execute(yiyingCount, pass);
					else
						new AsyncYiyingPay().execute(yiyingCount, pass);	
				}
			}
		});
	}
	
	private Context getContext(){
		return this;
	}
	private class AsyncYiyingPay extends AsyncTask<String, Void, String>{
		private ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			pd=new ProgressDialog(getContext());
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(getString(R.string.loading));
			pd.show();
		}
		@Override
		protected String doInBackground(String... params) {
			// Any value other than "pay" goes to recharge and sends money, which is 0 whenever
			// onCreate did not read it.
			if(from.equals("pay")){
				if(ApiUtil.yiYingPay(getContext(), orderId, params[0],params[1],"filmcard")){
					// Unlike the bank card screens, the order id is recorded only when yiYingPay
					// returns true.
					DataUtil.setPayOrderId(orderId);
					return "true";
				}
			}else{
				// The recharge call's result is ignored, so this path always returns "false";
				// onPostExecute does not use the string anyway.
				ApiUtil.rechargeByYiYingCard(getContext(), "filmcard", params[0],DataUtil.getUserPhone(getContext()),params[1],money);
			}
			return "false";
		}
		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			if(DataUtil.getCurrResp()==null){
				Toast.makeText(getContext(), "访问服务器失败", Toast.LENGTH_SHORT).show();
			}else{
				boolean success=false;
				try {
					if("0000".equals(DataUtil.getCurrResp().getString("RESCODE"))){
						success=true;
					}
				} catch (JSONException e) {
				}
				// Runs for successful responses too, before the redirect.
				ExceptionUtil.dealResp(getContext(),true);
				if(success){
						Intent intent=new Intent(getContext(),MainTabActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
				}
			}
		}
	}

}
