/*
 * Debit card version of the credit card payment screen: it takes only a card number and an ID
 * number and sends the request with method "ivr_debit". The "from" extra chooses between paying
 * the ticket order in order_id and recharging the amount in payMoney. Submit starts
 * AsyncPayByDebit, whose worker call result is ignored. onPostExecute reads the response held by
 * DataUtil, returns to the main tab screen on code "0000" and hands any other code to
 * ExceptionUtil.dealResp.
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

import org.json.JSONException;

/**
 * 借记卡支付界面
 */

public class DebitCardPay extends BaseActivity {
	private EditText debit_number,debit_id_card; //借记卡号，身份证号
	private Button debit_submit;
	private TextView title_txt;
	private String order_id;
	private String from; //判断是购票还是充值
	private int money;
	private String bankId;
	private String titleSuffix="支付";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_debit_card);
		
		title_txt=(TextView)findViewById(R.id.titie_txt);
		debit_number=(EditText)findViewById(R.id.debit_number);
		debit_id_card=(EditText)findViewById(R.id.debit_id_card);
		debit_submit=(Button)findViewById(R.id.debit_submit);
		
		title_txt.setText("借记卡"+titleSuffix);
		from=getIntent().getStringExtra("from");
		// Any value other than "pay" reads the amount. A value that is neither "pay" nor
		// "recharge" sends no request in doInBackground, yet onPostExecute still reads whatever
		// response DataUtil already held.
		if(from.equals("pay")){
			order_id=getIntent().getStringExtra("order_id");
		}else{
			money=getIntent().getIntExtra("payMoney",0);
		}
		
		debit_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String debitNo=debit_number.getText().toString();
				String id_card=debit_id_card.getText().toString();
				// Read on every click, before validation, and passed to the task as its third
				// parameter.
				bankId=getIntent().getStringExtra("bankId");
				if(debitNo.length()>0 && id_card.length()>0){
					new AsyncPayByDebit().execute(debitNo,id_card,bankId);
				}else{
					MyToast.show(getContext(), "卡号和身份证都不能为空");
				}
			}
		});
	}
	
	private Context getContext(){
		return this;
	}
	class AsyncPayByDebit extends AsyncTask<String, Void, String> {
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
			if(from.equals("pay")){
				
				// params holds card, ID, bank id; the name and branch slots that the credit card
				// flow fills are sent as empty strings.
				ApiUtil.buyTicket(getContext(),order_id,"ivr_debit","1",params[2],params[0],params[1],"","");
				// Stored whether or not the server accepts the payment.
				DataUtil.setPayOrderId(order_id);
			}else if(from.equals("recharge")){
				ApiUtil.rechargePay(getContext(),"ivr_debit","1",DataUtil.getUserPhone(getContext()),money,params[2],params[0],params[1],"","");
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			if (DataUtil.getCurrResp() == null) {
				Toast.makeText(getContext(), "访问服务器失败", Toast.LENGTH_SHORT).show();
			} else {
				boolean success=false;
				try {
					// A missing RESCODE raises JSONException, which is ignored, so success stays
					// false and the error handler runs.
					if ("0000".equals(DataUtil.getCurrResp().getString("RESCODE"))) {
						success=true;
					}
				} catch (JSONException e) {
				}
				if(success){
					Toast.makeText(getContext(), "支付请求成功，稍后将收到银联的客服电话，请按照语音提示操作.",Toast.LENGTH_LONG).show();
					
					Intent intent = new Intent(getContext(), MainTabActivity.class);// 跳转到主界面
					// CLEAR_TOP closes the activities above an existing main tab activity, this
					// screen included.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}else{
					ExceptionUtil.dealResp(getContext(),true);
				}
			}
		}
	}
}
