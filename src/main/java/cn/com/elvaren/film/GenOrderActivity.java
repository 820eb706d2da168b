/*
 * Confirms a ticket order before payment: shows the film, cinema, hall, seats and total price
 * passed in the intent, locks the seats on the server at the first confirm, then opens the
 * payment-type screen. my_order holds the lock response; while it is null, confirm starts
 * AsyncBook, and afterwards confirm goes straight to choosePayType. Back with a locked order and
 * no pay order id asks whether to keep paying or abandon the order.
 */
package cn.com.elvaren.film;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class GenOrderActivity extends Activity  {
	private String phoneNo;
	private TextView phone,film_book_name, film_book_time,film_money,vipPrice,film_choose_name; 
	private String message;
	private ImageView vip_logo;
	private Button confirm;
	private JSONObject my_order = null;
	private int ticketNum;
	private String orderId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.book_dia);
		initScreen();
	}
	
	private void initScreen() {
		Intent intent = getIntent();
		confirm = (Button)findViewById(R.id.ticket_book);
		film_book_name = (TextView)findViewById(R.id.film_book_name);
		vipPrice = (TextView)findViewById(R.id.vipPrice);//会员价
		film_book_time = (TextView)findViewById(R.id.film_book_time);
		film_money = (TextView) findViewById(R.id.film_money);
		film_choose_name=(TextView)findViewById(R.id.titie_txt);
		vip_logo = (ImageView)findViewById(R.id.vip_logo);
		
		String filmName = intent.getStringExtra("filmName");
		film_choose_name.setText(filmName);
		String filmTime = intent.getStringExtra("filmTime");
		final String seatList = intent.getStringExtra("seatList");
		String selectedSeats = intent.getStringExtra("selectSeats");
		final String hallName=intent.getStringExtra("hallName");
		film_book_name.setText(DataUtil.getCinemaName()+" "+hallName+" "+selectedSeats);
		film_book_time.setText(filmTime);
		
		final String userphone = DataUtil.getUserPhone(getContext());
		this.phone = (TextView)findViewById(R.id.phone_no);
		// phoneNo is set only when a phone is stored; otherwise it stays null and is passed to
		// lockTicket as is.
		if(!"".equals(userphone)) {
			phoneNo = userphone;
			phone.setText(userphone);
		} 
		message = intent.getStringExtra("message")+selectedSeats;
		final String showSeqNo=intent.getStringExtra("showSeqNo");
		String price=intent.getStringExtra("price");
		final String vip=intent.getStringExtra("vipPrice");
		// Defaults to -1 when the intent has no ticket count.
		ticketNum = intent.getIntExtra("selectNum", -1);
		// Prices arrive as strings and are multiplied by the ticket count, divided by 100 to give
		// yuan and rounded half-up to two places. Example: "3500" for 2 tickets gives 7000/100 =
		// 70.00元.
		BigDecimal bd = new BigDecimal((Float.parseFloat(price)*ticketNum) / 100);
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		film_money.setText(String.valueOf(bd)+"元");
		
		// The member price is computed the same way; its own field stays hidden.
		float f=Float.parseFloat(vip)*ticketNum;
		BigDecimal	bd1 = new BigDecimal(f/100);
		bd1 = bd1.setScale(2, BigDecimal.ROUND_HALF_UP);
		vipPrice.setText(String.valueOf(bd1));
		vipPrice.setVisibility(View.GONE);
		//是不是vip
		if (!DataUtil.getUser(getContext()).getVip_flag().equals("0")) {
			film_money.setText(String.valueOf(bd1)+"元");
			vip_logo.setVisibility(View.VISIBLE);
		}
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Once an order exists, the seats are not locked again.
				if(my_order == null){
					new AsyncBook().execute("book",seatList,showSeqNo,phoneNo);
				}else{
					choosePayType();
				}
			}
		});
	}

	private Context getContext() {
		return this;
	}
	
	private void choosePayType() {
		// Passes the order id, phone, message and payMoney (parsed as an int) to the payment
		// screen. The "filmName" key carries the cinema, hall and seats text. A JSONException
		// means the screen is not opened.
		Intent intent = new Intent(this, PayTypeActivity.class);
		Bundle b = new Bundle();
		try {
			b.putString("order_id", my_order.getString("orderId"));
			b.putString("user_phone", this.phoneNo);
			b.putString("message", this.message);
			b.putString("filmName", film_book_name.getText().toString());
			b.putInt("payMoney", Integer.parseInt(my_order.getString("payMoney")));
			b.putInt("ticketNum", this.ticketNum);
			intent.putExtras(b);
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
	private class AsyncBook extends AsyncTask<String, Void, String> {
		ProgressDialog pd;

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			// "fail1" clears the order so that the next click tries to lock again. A plain "fail"
			// (no response or an exception) shows that the server failed.
			if(result.equals("succ")){
				choosePayType();
			} else if("fail1".equals(result)) {
				my_order=null;
				Toast.makeText(getContext(),"锁定座位失败,请返回重新选座，座位锁定15分钟不能再选", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getContext(),"访问服务器失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			// The spinner is shown only while no order exists; onPostExecute dismisses it either
			// way.
			pd= new ProgressDialog(GenOrderActivity.this.getContext());
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(GenOrderActivity.this.getContext().getString(R.string.booking));
			if(my_order == null)
				pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Only the "book" command is handled. A null response or any exception leaves "fail".
			// A result of "0" stores orderId and gives "succ"; any other result gives "fail1".
			String result = "fail";
			try {
				if(params[0].equals("book")){
					my_order = ApiUtil.lockTicket(GenOrderActivity.this.getContext(),params[1],params[2],params[3]);
					if(my_order != null){
						if(my_order.getString("result").equals("0")){
							orderId=my_order.getString("orderId");
							result = "succ";
						} else{
							result = "fail1";
						}
					}
				}
			} catch (Exception e) {
			}

			return result;
		}

	}
	

	public void showDialog() {
		// "是" reopens the payment screen. "否" clears the pay order id and returns to
		// MainTabActivity, clearing the screens above it.
		AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle("提示")
				.setIcon(R.drawable.tele_icon)
				.setMessage("您尚未支付成功，退出则取消订单，继续支付请点击“是”")
				.setPositiveButton("是", 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int i) {
								choosePayType();
							}
						}
				).setNegativeButton("否", new DialogInterface.OnClickListener() {
		
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						DataUtil.setPayOrderId(null);
						Intent intent = new Intent(getContext(), MainTabActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				});
		b.show();
	}
	
	@Override
    public void onBackPressed() {
    	// With a locked order and no pay order id, back asks first. If a pay order id is set, it
    	// is cleared and back proceeds. With no order, back proceeds normally.
    	if(my_order != null) {
    		if(DataUtil.getPayOrderId() == null) {
    			showDialog();
    			return;
    		} else {
    			DataUtil.setPayOrderId(null);
    		}
    	}
    	super.onBackPressed();
    }
}
