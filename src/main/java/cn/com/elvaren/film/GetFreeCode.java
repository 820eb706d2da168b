/*
 * Lets a user claim a free seat at the activity whose id arrives as the "actId" extra. The user
 * first asks for a verification code for a valid phone number, which greys out the request button
 * while a shared Timer posts a tick each second to a Handler that counts recLen down and restores
 * the button at zero. Submitting the code runs the same AsyncGetVerify task with a "getSeat"
 * marker. The server reply is read back from DataUtil and leads to seat selection, to the activity
 * result screen, or to an error toast.
 */
package cn.com.elvaren.film;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;
import cn.com.elvaren.film.util.ExceptionUtil;
import cn.com.elvaren.film.util.MyToast;
import cn.com.elvaren.film.util.RegUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	包场之夜获取
 */
public class GetFreeCode extends BaseActivity{
	
	private TextView title_txt;
	
	private EditText phone_no_act,verify_code_act;
	private Button get_password_act,act_submit;
	/**
	 * actId is set once in onCreate, while history is filled from the server reply after a submit
	 * and decides which screen opens next.
	 */
	private String actId,history;
	private JSONObject user;
	/**
	 * Seconds left before the code button can be used again; the Handler lowers it once per tick
	 * and stops at -1, so it reaches zero only once per click.
	 */
	private int recLen=6;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getfreecode);
		title_txt = (TextView) findViewById(R.id.titie_txt);
		title_txt.setText("包场之夜");
		// Null if the launching intent has no "actId"; the value is then passed on unchanged to
		// both server calls.
		actId = getIntent().getStringExtra("actId");
		this.initScreen();
	}
	
	/**
	 * 初始化全部组件
	 */
	private void initScreen(){
		phone_no_act = (EditText) findViewById(R.id.phone_act);
		verify_code_act = (EditText) findViewById(R.id.verify_code_act);
		get_password_act = (Button) findViewById(R.id.get_password_act);
		act_submit = (Button) findViewById(R.id.act_submit);
		get_password_act.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = phone_no_act.getText().toString();
				if(RegUtil.isPhone(phone)){
					new AsyncGetVerify().execute(phone);
					get_password_act.setBackgroundResource(R.drawable.btn_gray);
					get_password_act.setClickable(false);
					// The timer is created and scheduled only on the first click and keeps ticking
					// until onDestroy; later clicks only reset recLen, so a second click 10 s
					// later restarts the 6-tick countdown on the same timer.
					if (timer ==null) {
						timer = new Timer();
						 timer.schedule(task, 1000, 1000); 
					}
					recLen = 6; //6秒后恢复获取按钮
				}else{
					 MyToast.show(getContext(), "手机号有误");
				}
			}
		});
		
		act_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String code = verify_code_act.getText().toString();
				String phone = phone_no_act.getText().toString();
				if(RegUtil.isPhone(phone)){
					// Parameters go in as marker, activity id, code, phone; doInBackground passes
					// them to the API in the order phone, activity id, code.
					new AsyncGetVerify().execute("getSeat",actId,code,phone);
				}else{
					MyToast.show(getContext(), "手机号有误");
				}
			}
		});
	}
	
	private Timer timer;  
    
    /**
     * Created on the main thread, so handleMessage runs on the UI thread and may change views,
     * while the TimerTask runs on the timer thread and only posts messages here.
     */
    final Handler handler = new Handler()  
    {  
        @Override  
        public void handleMessage(Message msg)  
        {  
            switch (msg.what)  
            {  
                case 1:  
                    // Starting from 6, the ticks give 5, 4, 3, 2, 1 and then 0, which restores the
                    // button; the next tick gives -1, and the value stays there until the next
                    // click.
                    if (recLen != -1)  
                    {  
                        recLen--;  
                    }  
                     
                    if (recLen == 0)  
                    {  
                    	get_password_act.setText("获取");
						get_password_act.setClickable(true);
						get_password_act.setBackgroundResource(R.drawable.btn_notext);
                    }  
                    break;  
            }  
            super.handleMessage(msg);  
        }  
    };  
  
    /**
     * A single TimerTask instance can be scheduled only once, which is why the schedule call above
     * is guarded by timer == null.
     */
    TimerTask task = new TimerTask()  
    {  
        @Override  
        public void run()  
        {  
            Message message = new Message();  
            message.what = 1;  
            handler.sendMessage(message);  
        }  
    }; 
	
	private Context getContext(){
		return this;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the ticks, so no more messages reach the handler after the screen is
		// gone.
		if (timer != null) {
			timer.cancel();
		}
	}
	
	/**
	 * Serves both requests: a first parameter of "getSeat" means submit, and anything else is
	 * taken as the phone number to send a code to; the returned string only tells onPostExecute
	 * which request ran.
	 */
	private class AsyncGetVerify extends AsyncTask<String, Void, String>{

		ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(getContext());
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(GetFreeCode.this.getString(R.string.loading));
			pd.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			if("getSeat".equals(params[0])){
				ApiUtil.getActivityUser(getContext(),params[3], params[1], params[2]);
				result = "succ";
			}else{
				ApiUtil.getFreeCode(getContext(),params[0], actId);
				result = "succ1";
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			// A null current response is treated as a failure to reach the server, whichever
			// request ran.
			if(DataUtil.getCurrResp() == null){
				Toast.makeText(getContext(), "访问服务器失败", Toast.LENGTH_SHORT).show();
			}else{
				if("succ".equals(result)){
					boolean retu = false;
					user = DataUtil.getActivityUser();
					Intent intent = null;
					String count = null;
					// If a key is missing, the exception is printed and the following reads are
					// skipped, so retu stays false and history keeps its earlier value.
					try {
						count = user.getString("SEATCOUNT");
						if(DataUtil.getCurrResp().getString("RESCODE").equals("0000")){
							retu = true;
						}
						history = user.getString("HISTORY");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// History "0" with code "0000" goes to seat selection with the seat count;
					// "0000" with any other history opens the result screen; any other code shows
					// the wrong-code toast and stays here.
					if("0".equals(history)&&retu){
						//去选座
						intent = new Intent(GetFreeCode.this,SeatSelectActivity.class);
						intent.putExtra("from", "activity");
						intent.putExtra("actId",actId);
						intent.putExtra("count", count);
					}else if(retu){
						//跳到活动报名详情界面
						intent = new Intent(GetFreeCode.this,ActivityResultActivity.class);
						intent.putExtra("from", "getFreeCode");
					}else{
						Toast.makeText(getContext(), "验证码有误", Toast.LENGTH_SHORT).show();
					}
					if(intent!=null){
						startActivity(intent);
					}
				}else if("succ1".equals(result)){
					try {
						if(DataUtil.getCurrResp().getString("RESCODE").equals("0000")){
							//提示已经发送成功
							Toast.makeText(getContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
						}else{
							ExceptionUtil.dealResp(getContext(), true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}
}
