/*
 * Debit-card payment screen for one order. It shows the amount and phone number passed by the
 * caller, loads the supported bank lists, and sends the entered card details for the order.
 * AsyncGetPayType fills DataUtil.debit and DataUtil.credit through ApiUtil.getBank unless debit is
 * already loaded; initBank then shows each list, or hides its label and text when the list is
 * empty. The pay button runs ApiUtil.ivr_pay on a background thread and shows the string it
 * returns as a toast.
 */
package cn.com.elvaren.film;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;

import java.math.BigDecimal;

public class IVRPay extends BaseActivity{

	private TextView title_txt;
	
	private TextView ivr_pay,ivr_phone,textView1,textView2;
	private TextView textView1_context,textView2_context;
	private EditText user_card,user_id;	
	private Button ivr_pay_btn;
	private String orderId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_pay);
		title_txt = (TextView) findViewById(R.id.titie_txt);
		ivr_pay = (TextView) findViewById(R.id.ivr_pay);
		ivr_phone = (TextView) findViewById(R.id.ivr_phone);
		ivr_pay_btn = (Button) findViewById(R.id.ivr_pay_btn);
		title_txt.setText("借记卡支付");
		
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		
		textView1_context = (TextView) findViewById(R.id.textView1_context);
		textView2_context = (TextView) findViewById(R.id.textView2_context);
		
		Intent intent = getIntent();
		// 金额以分为单位，转换为元
		BigDecimal bd = new BigDecimal(Integer.parseInt(intent.getStringExtra("payMoney"))).movePointLeft(2);
		ivr_pay.setText(String.valueOf(bd.setScale(2, BigDecimal.ROUND_HALF_UP)));
		ivr_phone.setText(intent.getStringExtra("phone"));
		orderId = intent.getStringExtra("orderId");
	
		new AsyncGetPayType().execute();
		
		user_card = (EditText) findViewById(R.id.user_card);
		user_id = (EditText) findViewById(R.id.user_id);
		ivr_pay_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AsyncTask<String, Void, String>() {
					@Override
					protected String doInBackground(String... params) {
						// params[0] is the user_id text and params[1] the user_card text, in the
						// order passed to execute below.
						return ApiUtil.ivr_pay(getContext(), orderId, params[0], params[1]);
					}

					@Override
					protected void onPostExecute(String res) {
						Toast.makeText(getContext(), res, Toast.LENGTH_SHORT).show();
					}
				}.execute(user_id.getText().toString(), user_card.getText().toString());
			}
		});
	}
	
	private Context getContext(){
		return this;
	}
	private void initBank(){
		// A non-empty list is shown; an empty one hides both its label and its text, and the
		// credit list below is handled the same way.
		if(DataUtil.debit.length()>0){
			textView1_context.setText(DataUtil.debit);
		}else{
			
			textView1.setVisibility(View.GONE);
			textView1_context.setVisibility(View.GONE);
		}
		
		if(DataUtil.credit.length()>0){
			textView2_context.setText(DataUtil.credit);
		}else{
			textView2.setVisibility(View.GONE);
			textView2_context.setVisibility(View.GONE);
		}
	}
	private class AsyncGetPayType extends AsyncTask<String, Void, String>{

		ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(getContext());
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("支付初始化...");
			pd.show();
		}
		
		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			if("succ".equals(result)){
				initBank();
			}else{
				Toast.makeText(getContext(), "初始化失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			// A debit list left by an earlier load skips the request entirely.
			if(DataUtil.debit.length()>0){
				result = "succ";
				return result;
			}
			result = "fail";
			// Any exception from getBank leaves the result as "fail"; otherwise "succ" is set
			// without checking the reply.
			try{
				ApiUtil.getBank(getContext());
				result = "succ";
			}catch(Exception ex){
				
			}
			return result;
		}
		
	}
	
}
