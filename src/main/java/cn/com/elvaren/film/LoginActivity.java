/*
 * Checks the phone and password format locally, then logs in on a background thread and continues
 * to the flow that sent the user here. If the stored user chose to keep the password, the phone,
 * the password and the checkbox are filled in. After a login that gets a reply, ExceptionUtil
 * handles the response and the login flag is set. For "seat" and "cert" callers, their extras are
 * forwarded to the order or voucher screen before this screen closes. Register and forgot-password
 * both open RegisterActivity with different titles, and only register closes this screen.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elvaren.film.bean.User;
import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;
import cn.com.elvaren.film.util.ExceptionUtil;
import cn.com.elvaren.film.util.LogUtil;
import cn.com.elvaren.film.util.MyToast;
import cn.com.elvaren.film.util.RegUtil;

/**
 * 	登录界面
 */
public class LoginActivity extends BaseActivity{

	private EditText phone,
					 password;
	private Button login_btn,
				   register_btn;
	private View forget_pass;
	private CheckBox hold_password;
	
	private TextView title_txt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		title_txt = (TextView) findViewById(R.id.titie_txt);
		title_txt.setText("登录");
		login_btn = (Button) findViewById(R.id.login_submit);
		forget_pass = findViewById(R.id.forget_password);
		hold_password = (CheckBox) findViewById(R.id.hold_password);
		register_btn = (Button)findViewById(R.id.btn_register);
		phone = (EditText) findViewById(R.id.login_phone);
		password = (EditText) findViewById(R.id.pass_code);
		// Null when no user is stored; the fields are then left empty.
		User user = DataUtil.getUser(getContext());
		if(user!=null&&user.isHoldpassword()){
			hold_password.setChecked(true);
			phone.setText(user.getPhone());
			password.setText(user.getPassword());
		}
		login_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone_no = phone.getText().toString(),
					pass = LoginActivity.this.password.getText().toString();
				// The phone is checked first, so only one error toast appears even when both
				// fields are wrong.
				if(!RegUtil.isPhone(phone_no)){
					MyToast.show(getContext(), "手机号填写有误");
				}else if(!RegUtil.isPassword(pass)){
					MyToast.show(getContext(), "密码填写有误");
				}else{
					new AsyncLogin().execute(phone_no,pass);
				}
			}
		});
		//注册初始化
		register_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
				intent.putExtra("title", "注册");
				startActivity(intent);
				LoginActivity.this.finish();
			}
		});
		forget_pass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
				intent.putExtra("title", "重置密码");
				startActivity(intent);
			}
		});
	}
	
	private Context getContext(){
		return this;
	}
	
	class AsyncLogin extends AsyncTask<String, Void, String>{

		private ProgressDialog pd; 
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(getContext());
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(LoginActivity.this.getString(R.string.loading));
			pd.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			// The checkbox state at the moment the task runs is passed to ApiUtil.login together
			// with phone and password.
			return ApiUtil.login(getContext(),params[0], params[1],hold_password.isChecked())?"true":"false";
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			// A null current response is treated as a failure to reach the server.
			if(DataUtil.getCurrResp() == null){
				Toast.makeText(getContext(), "访问服务器失败", Toast.LENGTH_SHORT).show();
			}else{
				// The reply goes to dealResp with false before the login result is looked at,
				// whether or not login succeeded.
				ExceptionUtil.dealResp(getContext(), false);
				if("true".equals(result)){
					DataUtil.setLogin(true);
					// Any vip flag other than "0" shows the VIP toast.
					if(!"0".equals(DataUtil.getUser(getContext()).getVip_flag()))
						Toast.makeText(getContext(), "尊敬的VIP用户，使用电影帐户支付,享受VIP特价", Toast.LENGTH_SHORT).show();
					// fromactivity selects where to continue. "seat" resumes ordering and "cert"
					// resumes buying the chosen voucher, while "myinfo" or any other value just
					// closes this screen.
					String from = LoginActivity.this.getIntent().getStringExtra("fromactivity");
					if("myinfo".equals(from))
					{
						
					}else if("seat".equals(from)){
						//跳到创建订单
						Intent i = LoginActivity.this.getIntent();
						String showSeqNo = i.getStringExtra("showSeqNo");
						String seatList = i.getStringExtra("seatList");
						String message = i.getStringExtra("message");
						String price = i.getStringExtra("price");
						String filmName = i.getStringExtra("filmName");
						String filmTime = i.getStringExtra("filmTime");
						String selectSeats = i.getStringExtra("selectSeats");
						// -1 when the caller passed no selectNum.
						int selectNum = i.getIntExtra("selectNum", -1);
						String hallName = i.getStringExtra("hallName");
						String vipPrice =i.getStringExtra("vipPrice");
						
						Intent intent = new Intent(getContext(),GenOrderActivity.class);
						// The phone comes from the login field, not from the seat intent, so the
						// order uses the number just logged in with.
						intent.putExtra("phone", phone.getText().toString());
						intent.putExtra("showSeqNo",showSeqNo);
						intent.putExtra("seatList", seatList);
						intent.putExtra("message", message);
						intent.putExtra("price", price);
						intent.putExtra("vipPrice", vipPrice);
						intent.putExtra("filmName", filmName);
						intent.putExtra("filmTime",filmTime);
						intent.putExtra("selectSeats", selectSeats);
						intent.putExtra("selectNum", selectNum);
						intent.putExtra("hallName", hallName);
						
						startActivity(intent);
					}else if("cert".equals(from)){
						//购买兑换券
						Intent i = LoginActivity.this.getIntent();
						String cinemaId = i.getStringExtra("cinemaId");
						String cerId = i.getStringExtra("cerId");
						String price = i.getStringExtra("price");
						String cerInfo = i.getStringExtra("cerInfo");
						
						Intent intent = new Intent(getContext(),BuyThroughTicket.class);
						intent.putExtra("cinemaId", cinemaId);
						intent.putExtra("cerId", cerId);
						LogUtil.i("cerid -->"+cerId);
						intent.putExtra("price", price);
						intent.putExtra("cerInfo", cerInfo);
						startActivity(intent);
					}
					// Reached after every successful login, so this screen closes and back from
					// the next screen skips it.
					finish();
				}else{
					Toast.makeText(getContext(), result, Toast.LENGTH_SHORT);
				}
			}
		}
		
	}

	
}
