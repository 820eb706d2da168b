/*
 * Tops up the logged-in user's account with a prepaid card, using only the code typed into one
 * field. Submit checks that the field is not empty and starts AsyncRechargePay, which calls
 * ApiUtil.rechargeByCard with type "rechargecard" and the user's phone from DataUtil. The task's
 * "true"/"false" result is never consulted; onPostExecute decides from the response DataUtil
 * holds. Unlike the bank card screens, ExceptionUtil.dealResp runs for every non-null response,
 * and a "0000" code then also returns to the main tab screen.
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
 * 充值卡
 */
public class RechargeableCardPay extends BaseActivity{
	private EditText rechargeable_card_number;//充值卡号
	private Button rechargeable_submit;
	private TextView title_txt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_rechargeable_card);
		title_txt=(TextView)findViewById(R.id.titie_txt);
		rechargeable_card_number=(EditText)findViewById(R.id.rechargeable_card_number);
		rechargeable_submit=(Button)findViewById(R.id.rechargeable_submit);
		title_txt.setText("充值卡充值");
		
		rechargeable_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String card_number=rechargeable_card_number.getText().toString();
				
				// The toast calls this value the card password; it is sent exactly as entered,
				// with no format check.
				if(card_number.length()>0){
					new AsyncRechargePay().execute(card_number);
				}else{
					MyToast.show(getContext(), "充值卡密码不能为空");
				}
			}
		});
		
	}
	
	private Context getContext(){
		return this;
	}
	private class AsyncRechargePay extends AsyncTask<String, Void, String>{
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
			if(ApiUtil.rechargeByCard(getContext(),"rechargecard",DataUtil.getUserPhone(getContext()),params[0])){
				return "true";
			}
			// Also returned when the request fails, but onPostExecute ignores the result string.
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
				// Called before the success check, so dealResp also receives successful responses
				// before the user is moved to the main screen.
				ExceptionUtil.dealResp(getContext(),true);
				if(success){
					Intent intent=new Intent(getContext(),MainTabActivity.class);
					// CLEAR_TOP closes the activities above an existing main tab activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		}
	}
}
