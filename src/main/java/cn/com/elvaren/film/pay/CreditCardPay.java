/*
 * Collects credit card details for a payment confirmed later by phone. The "from" intent extra
 * decides whether the payment covers a ticket order or tops up the account. onCreate reads the
 * order id or the amount once. The submit handler checks the four fields, reads the bank id and
 * starts AsyncPayByCredit, which shows a spinner and sends the request with method "ivr_credit" on
 * a worker thread. Its outcome is judged from DataUtil.getCurrResp(), not from the task's return
 * value, and a "0000" code sends the user back to the main tab screen.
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
 * 信用卡支付界面
 */

public class CreditCardPay extends BaseActivity {
	private EditText credit_number,credit_username,credit_id_card,credit_address; //信用卡号,姓名，身份证号，开户行
	private Button credit_submit;
	private TextView title_txt;
	private String order_id;
	private String from; //判断是购票还是充值
	/**
	 * Recharge amount from the "payMoney" extra; stays 0 when the extra is absent or when an order
	 * is being paid.
	 */
	private int money;
	private String bankId;
	private String titleSuffix="支付";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_credit_card);
		
		title_txt=(TextView)findViewById(R.id.titie_txt);
		credit_number=(EditText)findViewById(R.id.credit_number);
		credit_username=(EditText)findViewById(R.id.credit_username);
		credit_id_card=(EditText)findViewById(R.id.credit_id_card);
		credit_address=(EditText)findViewById(R.id.credit_address);
		credit_submit=(Button)findViewById(R.id.credit_submit);
		from=getIntent().getStringExtra("from");
		// Any value other than "pay", including "recharge", takes the amount branch and leaves
		// order_id null.
		if(from.equals("pay")){
			order_id=getIntent().getStringExtra("order_id");
		}else{
			money=getIntent().getIntExtra("payMoney",0);
		}
		title_txt=(TextView)findViewById(R.id.titie_txt);
		title_txt.setText("信用卡"+titleSuffix);
		
		credit_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String creditNo=credit_number.getText().toString();
				String username=credit_username.getText().toString();
				String id_card=credit_id_card.getText().toString();
				String address=credit_address.getText().toString();
				
				// Card number and ID number are checked together first, so with every field empty
				// the user sees only this combined message, not the name or branch ones.
				if(creditNo.length()>0 && id_card.length()>0){
					if(username.length()==0){
						MyToast.show(getContext(),"姓名不能为空");
					}else if(address.length()==0){
						MyToast.show(getContext(),"开户行不能为空");
					}else{
						// Stored in the field because doInBackground reads the field, not the
						// fifth task parameter.
						bankId=getIntent().getStringExtra("bankId");
						new AsyncPayByCredit().execute(creditNo,username,id_card,address,bankId);
					}
					
				}else{
					MyToast.show(getContext(), "卡号和身份证都不能为空");
				}
			}
		});
	}
	
	private Context getContext(){
		return this;
	}
	class AsyncPayByCredit extends AsyncTask<String, Void, String> {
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
				
				// params holds card, name, ID, branch, and this call passes them as card, ID,
				// name, branch; keep both orders in step when changing either.
				ApiUtil.buyTicket(getContext(),order_id,"ivr_credit","1",bankId,params[0],params[2],params[1],params[3]);
				// Recorded before the response is inspected, so it is stored even when the server
				// rejects the payment.
				DataUtil.setPayOrderId(order_id);
			}else if(from.equals("recharge")){
				ApiUtil.rechargePay(getContext(),"ivr_credit","1",DataUtil.getUserPhone(getContext()),money,bankId,params[0],params[2],params[1],params[3]);
			}
			// The return value is unused; success is decided from the shared response in
			// onPostExecute.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			if (DataUtil.getCurrResp() == null) {
				Toast.makeText(getContext(), "访问服务器失败", Toast.LENGTH_SHORT).show();
			} else {
				boolean success=false;
				// A missing or non-string RESCODE throws JSONException, which is swallowed,
				// leaving success false so ExceptionUtil.dealResp runs.
				try {
					if ("0000".equals(DataUtil.getCurrResp().getString("RESCODE"))) {
						success=true;
					}
				} catch (JSONException e) {
				}
				if(success){
					Toast.makeText(getContext(), "支付请求成功，稍后将收到银联的客服电话，请按照语音提示操作.",Toast.LENGTH_LONG).show();
					
					Intent intent = new Intent(getContext(), MainTabActivity.class);// 跳转到主界面
					// With CLEAR_TOP, if the main tab activity is already in the task, the
					// activities above it, this one included, are closed.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}else{
					ExceptionUtil.dealResp(getContext(),true);
				}
			}
		}
	}
}
