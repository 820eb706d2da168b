/*
 * Pays a ticket order from the user's film account balance with a payment password. onCreate shows
 * the account number and balance of the stored user and reads order_id. It then wires submit to
 * AsyncYiyingPay and the add button to RechargeActivity. The task calls ApiUtil.yiYingPay with
 * type "yiying", and onPostExecute reads the result code from DataUtil.getCurrResp(). Code "0000"
 * records the paid order id and returns to the main tab screen; code "0032" counts toward a limit
 * of three, after which the user is also sent there with a hint to recover the password.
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
import cn.com.elvaren.film.RechargeActivity;
import cn.com.elvaren.film.bean.User;
import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;
import cn.com.elvaren.film.util.ExceptionUtil;
import cn.com.elvaren.film.util.MyToast;
import cn.com.elvaren.film.util.RegUtil;

import org.json.JSONException;

/**
 * 电影账户支付
 */

public class YiYingPayActivity extends BaseActivity {

	private TextView title_txt, yiying_account, yiying_money; // 标题，电影账户,账户金额
	private EditText yiying_pass; // 密码
	private Button  yiying_add, yiying_submit; //充值,提交
	private String orderId;
	/**
	 * Counts "0032" responses for this activity instance; nothing in the shown code resets it, so
	 * the third such response across several submits triggers the redirect.
	 */
	private int num=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_yiying);

		title_txt = (TextView) findViewById(R.id.titie_txt);
		yiying_account = (TextView) findViewById(R.id.yiying_account);
		yiying_money = (TextView) findViewById(R.id.yiying_money);
		yiying_pass = (EditText) findViewById(R.id.yiying_pass);
		yiying_submit = (Button) findViewById(R.id.yiying_submit);
		yiying_add = (Button) findViewById(R.id.yiying_add);
		title_txt.setText("电影帐户支付");
		User user = DataUtil.getUser(this);
		// With no stored user the account text keeps its layout value, which the submit check may
		// then find empty.
		if (user != null) {
			yiying_account.setText(user.getAccount_no());
			yiying_money.setText(user.getAccount_money() + "元");
		}
		orderId = getIntent().getStringExtra("order_id");
		
		yiying_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The account is taken from the displayed TextView, not from an input field.
				String yiyingCount = yiying_account.getText().toString();
				String pass = yiying_pass.getText().toString();
				if (RegUtil.isEmpty(yiyingCount)) {
					MyToast.show(getContext(), "请输入帐号");
				} else if (RegUtil.isEmpty(pass)) {
					MyToast.show(getContext(), "请输入密码");
				} else {
					new AsyncYiyingPay().execute(yiyingCount, pass);
				}
			}
		});
		
		yiying_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getContext(),RechargeActivity.class);
				// Opens the recharge screen without finishing this one, so the user can come back
				// and retry the payment.
				startActivity(intent);
			}
		});
	}

	private Context getContext() {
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
			// The boolean becomes a string that onPostExecute ignores.
			if(ApiUtil.yiYingPay(getContext(), orderId, params[0],params[1],"yiying")){
				return "true";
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
						// Here the order id is recorded only after the server's "0000" code, not
						// in the background step.
						DataUtil.setPayOrderId(orderId);
						success=true;
					}else if("0032".equals(DataUtil.getCurrResp().getString("RESCODE"))){
						// 支付密码错误次数
						num++;
					}
				} catch (JSONException e) {
				}
				// Runs for every non-null response, including success and "0032", before any
				// redirect.
				ExceptionUtil.dealResp(getContext(),true);
				// Redirects on success or exactly on the third "0032"; for example, counts 1 and 2
				// leave the user here to retry.
				if(success || num==3){
					if(num==3)
						Toast.makeText(getContext(),"您输入的支付密码有误，请到安全设置中找回支付密码", Toast.LENGTH_SHORT).show();
					Intent intent=new Intent(getContext(),MainTabActivity.class);// 跳转到主界面
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		}
	}

}
