/*
 * Shows the booked screening for an event and lets the user request the code again through
 * ApiUtil.reSendCode. onCreate fills film, cinema, hall, address and time from the activity JSON
 * in DataUtil, and picks the seat source by the "from" extra. The button runs AsyncGetFreeCinema,
 * whose reply is read from DataUtil's current response. That reply either locks the button or
 * starts a countdown. The countdown is driven by a Timer whose task posts to a Handler on the UI
 * thread.
 */
package cn.com.elvaren.film;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;
import cn.com.elvaren.film.util.ExceptionUtil;
import cn.com.elvaren.film.util.JSONUtil;
import cn.com.elvaren.film.util.MyToast;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ActivityResultActivity extends BaseActivity {
	private TextView title_txt;

	private TextView free_film_name;

	private TextView free_cinema_name;

	private TextView free_hall_name;

	private TextView free_seats;

	private TextView free_film_time;

	private TextView free_address;

	private TextView send_message;
	

	private Button get_cinema_code;
	
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		title_txt = (TextView) findViewById(R.id.titie_txt);
		

		free_film_name = (TextView) findViewById(R.id.free_film_name);
		free_cinema_name = (TextView) findViewById(R.id.free_cinema_name);
		free_hall_name = (TextView) findViewById(R.id.free_hall_name);
		free_seats = (TextView) findViewById(R.id.free_seats);
		free_film_time = (TextView) findViewById(R.id.free_film_time);
		free_address = (TextView) findViewById(R.id.free_address);
		send_message = (TextView) findViewById(R.id.send_message);

		get_cinema_code = (Button) findViewById(R.id.get_cinema_code);

		title_txt.setText("包场之夜");

		from = getIntent().getStringExtra("from");

		JSONObject bookAct = DataUtil.getActivity();
		free_film_name.setText("影片:"
				+ JSONUtil.getProperty(bookAct, "FILM_NAME"));
		// "getFreeCode" takes the seat name from the activity user in DataUtil, and "seatSelect"
		// takes it from the "seats" extra; any other value leaves the seat view unset.
		if(from.equals("getFreeCode")){
			free_seats.setText("座位:"+ JSONUtil.getProperty(DataUtil.getActivityUser(),"SEATNAME"));
		}else if(from.equals("seatSelect")){
			free_seats.setText("座位:"+getIntent().getStringExtra("seats"));
		}
		
		free_cinema_name.setText("影院:"
				+ JSONUtil.getProperty(bookAct, "CINEMA_NAME"));
		free_hall_name.setText("影厅:"
				+ JSONUtil.getProperty(bookAct, "HALL_NAME"));
		free_address.setText("地址:"
				+ JSONUtil.getProperty(bookAct, "CINEMA_ADDRESS"));
		free_film_time.setText("时间:"
				+ JSONUtil.getProperty(bookAct, "SHOW_FILMTIME"));
		
		get_cinema_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String phone = JSONUtil.getProperty(
						DataUtil.getActivityUser(), "USERPHONE");
				String actId = JSONUtil.getProperty(DataUtil.getActivity(),
						"ACT_ID");
				// Parameters go as phone then activity id; the task passes them to reSendCode in
				// the reverse order.
				new AsyncGetFreeCinema().execute(phone,actId);
			}
		});
		
	}

	private Context getContext() {

		return ActivityResultActivity.this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks once the screen is gone; otherwise the timer thread would keep
		// posting to the handler.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Seconds left before the resend button is enabled again; reset to 6 on each successful send.
	 */
	private int recLen =6;
	private Timer timer;
	// Counts down the resend button once per second
	final Handler handler = new Handler() {  
	@Override  
	public void handleMessage(Message msg) {  
	    switch (msg.what) {  
	        case 1:  
	        	// Worked through: after a send with recLen 6, ticks show 5 down to 0 over six
	        	// seconds. The seventh tick finds 0, restores the label and makes the button
	        	// clickable again. Later ticks leave it at 0.
	        	if(recLen == 0){
	        		get_cinema_code.setText("重发入场邀请码");
	        		get_cinema_code.setClickable(true);
	        	}else{
	        		recLen--;  
	        		get_cinema_code.setText(recLen+"秒");
	        	}
	            break;  
	        }  
	    super.handleMessage(msg);  
	  }  
	};
	/**
	 * Runs on the Timer's own thread, so it only posts a message and leaves view changes to the
	 * handler, which was created on the main thread.
	 */
	TimerTask task = new TimerTask() {  
		
	    public void run() {  
	        Message message = new Message();  
	        message.what = 1;  
	        handler.sendMessage(message);  
	    }  
	};  
	
	private class AsyncGetFreeCinema extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			ApiUtil.reSendCode(getContext(), params[1], params[0]);
			return "";
		}

		@Override
		protected void onPostExecute(String result) {

			if (DataUtil.getCurrResp() == null) {
				Toast.makeText(getContext(), "访问服务器失败", Toast.LENGTH_SHORT)
						.show();
			} else if ("0000".equals((JSONUtil.getProperty(
					DataUtil.getCurrResp(), "RESCODE")))) {
				String canResend = JSONUtil.getProperty(
						DataUtil.getCurrResp(), "CANRESEND");
				
				// CANRESEND "0" disables the button and stops the countdown's timer, so no later
				// tick makes it clickable again.
				if ("0".equals(canResend)) {
					get_cinema_code.setClickable(false);
					if(timer !=null){
						timer.cancel();
					}
					send_message.setText("您已经超出发送最大次数。");
				}else {
					MyToast.show(getContext(), "信息已经发送，如未收到短信请重发");
					get_cinema_code.setClickable(false);
					// The timer and its single task are created once; later successful sends only
					// reset recLen, restarting the same countdown.
					if(timer ==null){
				    	timer = new Timer();
				    	timer.schedule(task, 1000, 1000);
				    }
					recLen = 6;
				}
			} else {
				ExceptionUtil.dealResp(getContext(), false);
			}
		}
	}
}
