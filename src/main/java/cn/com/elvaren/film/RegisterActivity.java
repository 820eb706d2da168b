/*
 * One screen serves both registration and password reset, chosen by the "title" extra. When the
 * title equals "注册", the register calls are used; otherwise the reset calls are used and the
 * submit button reads "确认". The code button validates the phone and runs AsyncGetVerify to request
 * an SMS code. On success the button is disabled, and a Timer posts ticks to handler, which counts
 * recLen down on the button label and re-enables it at zero. Submit validates the input, then
 * AsyncRegister calls register or resetPassword; a successful registration marks the user logged
 * in and closes the screen, and onDestroy cancels the timer.
 */
package cn.com.elvaren.film;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elvaren.film.bean.User;
import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;
import cn.com.elvaren.film.util.ExceptionUtil;
import cn.com.elvaren.film.util.MyToast;
import cn.com.elvaren.film.util.RegUtil;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity {
	private EditText phone_no_register;
	private EditText pass_register;
	private EditText password_confirm;
	private EditText verify_code;
	private Button get_password_register, register_submit;
	private Timer timer;
	private TextView title_txt;
	private String title;
	/**
	 * Countdown value. Every successful code request sets it back to 6, so a later request
	 * restarts the count while reusing the timer that is already running.
	 */
	private int recLen = 6;
	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and can change the button even though the ticks come from the Timer's own thread.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) { // msg对象是发送过来的消息对象
			case 1: {
				// From 6, the ticks show 5 down to 0, and the following tick restores the button,
				// about seven seconds in all. The timer keeps firing afterwards until the activity
				// is destroyed, and each tick at 0 just reapplies the enabled state.
				if (recLen == 0)
				{
					get_password_register.setText("获取");
					get_password_register.setClickable(true);
					get_password_register.setBackgroundResource(R.drawable.btn_03);
					break;
				} else
					recLen--;
				get_password_register.setText(String.valueOf(recLen));
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * A single TimerTask instance; java.util.Timer rejects scheduling a task a second time, which
	 * is why it is scheduled only while timer is still null.
	 */
	TimerTask task = new TimerTask() {
		public void run() { // 在里面做定时需要改变的内容
			Message message = new Message(); // message 用来携带需要发送的消息
			message.what = 1; // 消息的标识
			handler.sendMessage(message); // 发送消息

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register);
		title_txt = (TextView) findViewById(R.id.titie_txt);

		title = getIntent().getStringExtra("title");
		title_txt.setText(title);
		initScreen();
	}

	private void initScreen() {
		phone_no_register = (EditText) findViewById(R.id.phone_register);
		pass_register = (EditText) findViewById(R.id.pass_register);
		password_confirm = (EditText) findViewById(R.id.password_confirm);
		verify_code = (EditText) findViewById(R.id.verify_code);
		get_password_register = (Button) findViewById(R.id.get_password_register);
		register_submit = (Button) findViewById(R.id.register_submit);
		// Any title other than "注册", including a missing extra, switches the screen to reset mode.
		if (!"注册".equals(title)) {
			register_submit.setText("确认");
		}

		get_password_register.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String phone = phone_no_register.getText().toString();
				// An invalid phone is stopped here and never reaches the network.
				if (!RegUtil.isPhone(phone)) {
					MyToast.show(getContext(), "手机号填写有误");
					return;
				}

				new AsyncGetVerify().execute(phone);
			}
		});

		register_submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String phone = phone_no_register.getText().toString();
				String pass = pass_register.getText().toString();
				String pass2 = password_confirm.getText().toString();
				String code = verify_code.getText().toString();
				// Checks run in order: phone, password, non-empty code, then matching passwords.
				// The first failure shows its message and stops. The confirmation field is checked
				// only through the equality test.
				if (!RegUtil.isPhone(phone)) {
					MyToast.show(getContext(), "手机号填写有误");
					return;
				}
				if (!RegUtil.isPassword(pass)) {
					MyToast.show(getContext(), "密码填写有误");
					return;
				}
				if (RegUtil.isEmpty(code)) {
					MyToast.show(getContext(), "动态密码不能为空");
					return;
				}
				if (pass.equals(pass2)) {
					new AsyncRegister().execute(phone, pass, code);
				} else {
					Toast.makeText(getContext(), "两次密码不一致，请重新输入",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private Context getContext() {
		return this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timer is null if no code was ever sent. Cancelling stops further ticks from reaching
		// handler once the views are gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 发送验证码短信
	 * 
	 */
	class AsyncGetVerify extends
			AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// The action string sent with the request, "register" or "uploginpwdbymsgcode",
			// follows the same title check as submit.
			if ("注册".equals(title)) {
				if (ApiUtil.getFirstPassword(getContext(), params[0],
						"register"))
					return "succ";
			} else {
				if (ApiUtil.getFirstPassword(getContext(), params[0],
						"uploginpwdbymsgcode"))
					return "succ";
			}
			// An empty string marks failure; onPostExecute only acts on "succ".
			return "";
		}

		@Override
		protected void onPostExecute(final String result) {
			// A null current response means the server could not be reached. Otherwise the
			// response is handled first, and only "succ" starts the countdown.
			if (DataUtil.getCurrResp() != null) {
				ExceptionUtil.dealResp(getContext(), false);
				if ("succ".equals(result)) {
					MyToast.show(getContext(), "信息已经发送，如果未收到，6秒后可重新请求");
					get_password_register.setBackgroundResource(R.drawable.button_dis);
					get_password_register.setClickable(false);
					if (timer == null) {
						timer = new Timer();
						// The first tick comes after one second, then one every second.
						timer.schedule(task, 1000, 1000); // 延时1000ms后执行，1000ms执行一次
					}
					recLen = 6;
				}
			} else {
				Toast.makeText(getContext(), "访问服务器失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * 注册
	 * 
	 */
	class AsyncRegister extends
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
			// Returns "true" for a registration, "true1" for a reset and "false" when either call
			// fails, so onPostExecute can tell the flows apart.
			if ("注册".equals(title)) {
				if (ApiUtil.register(getContext(), params[0], params[1],
						params[2]))
					return "true";
			} else {
				if (ApiUtil.resetPassword(getContext(), params[0], params[1],
						params[2]))
					return "true1";
			}
			return "false";
		}

		@Override
		protected void onPostExecute(final String result) {
			pd.dismiss();
			ExceptionUtil.dealResp(getContext(), true);
			// Only a successful registration sets the login flag and finishes; a successful reset
			// ("true1") leaves the screen open with no further action.
			if ("true".equals(result)) {
				DataUtil.setLogin(true);
				User user = DataUtil.getUser(getContext());
				// Any vip_flag other than "0", including null, shows the VIP message before the
				// screen closes.
				if (!"0".equals(user.getVip_flag())) {
					Toast.makeText(getContext(), "尊敬的VIP用户，使用电影帐户支付,享受VIP特价",
							Toast.LENGTH_SHORT).show();
				}
				RegisterActivity.this.finish();
			} else if ("true1".equals(result)) {

			}
		}
	}
}
