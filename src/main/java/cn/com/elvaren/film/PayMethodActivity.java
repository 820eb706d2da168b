/*
 * Lets the user pick a payment method for an existing order and hands the order to the matching
 * payment screen. onCreate reads the order id, phone, amount, message and ticket count from intent
 * extras. The pay types come from the DataUtil cache, or AsyncGetPayTypes fetches them first when
 * that cache is empty. initGroup turns the list into radio buttons whose ids are list indices, so
 * the selected field indexes straight into pays. The bestpay type instead books through
 * AsyncBestBook; goToPay then launches the payment intent, and onActivityResult reports its
 * outcome.
 */
package cn.com.elvaren.film;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elvaren.film.bean.PayType;
import cn.com.elvaren.film.pay.BankCardChooseActivity;
import cn.com.elvaren.film.pay.RechargeableCardPay;
import cn.com.elvaren.film.pay.YiYingCardPayActivity;
import cn.com.elvaren.film.pay.YiYingPayActivity;
import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;
import cn.com.elvaren.film.util.ExceptionUtil;

import com.evlevio.bestpayclientlite.jar.OrderInfo;
import com.evlevio.bestpayclientlite.jar.PayAction;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PayMethodActivity extends BaseActivity{
	private RadioGroup group;
	private TextView title_txt;
	private Button pay_choose_submit;
	private LinearLayout pay_method_content;
	private ProgressDialog mProgress = null;
	/**
	 * Filled from the shared DataUtil cache when the activity is constructed, and replaced after a
	 * fetch if that cache was empty.
	 */
	private ArrayList<PayType> pays;
	/**
	 * Index into pays of the checked radio button; it stays 0 until the user picks, so submitting
	 * at once uses the first entry.
	 */
	private int selected=0;
	private String order_id=null;
	private String user_phone=null;
	private int payMoney=0;
	private String message=null;
	private int ticketNum=0;
	/**
	 * Booking response written by AsyncBestBook on its worker thread and read by goToPay on the UI
	 * thread after the task finishes.
	 */
	private JSONObject order=null;
	private final static int REQUESTCODE= 12345;
	public PayMethodActivity(){
		pays =DataUtil.getPayTypes();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b=this.getIntent().getExtras();
		order_id=b.getString("order_id");
		user_phone=b.getString("user_phone");
		payMoney=b.getInt("payMoney");
		message=b.getString("message");
		ticketNum=b.getInt("ticketNum");;
		// Once the layout is set, the amount, an integer in hundredths, is shown through
		// movePointLeft(2), so 2550 becomes 25.50.
		setContentView(R.layout.pay_choose);
		 ((TextView)this.findViewById(R.id.vip_money)).setText(new BigDecimal(payMoney).movePointLeft(2)+"元");
		 ((TextView)this.findViewById(R.id.trade_no)).setText(order_id);
		 title_txt=(TextView)findViewById(R.id.titie_txt);
		 title_txt.setText("选择支付模式");
		 pay_choose_submit=(Button)findViewById(R.id.pay_choose_submit);
		 pay_method_content = (LinearLayout) findViewById(R.id.pay_method_content);
		 // With cached pay types the list is built immediately; otherwise the fetch task builds it
		 // when it finishes.
		 if(pays!=null && pays.size() >0){
			 initGroup();
		}else{
			new AsyncGetPayTypes().execute();
		}
	}
	
	private void initGroup(){
		// Each call adds a new group to pay_method_content and rebinds the submit button.
		group =new RadioGroup(getContext()); 
		for (int i = 0; i < pays.size(); i++) {
			RadioButton radio=new RadioButton(getContext());
			radio.setText(pays.get(i).getName());
			// The id equals the list position, so the checked id can be used directly as an index
			// into pays.
			radio.setId(i);
			radio.setTextColor(Color.BLACK);
			// Unsupported types are hidden but still added, which keeps every later radio id equal
			// to its list position.
			if(pays.get(i).getSupport().equals("0")){
				radio.setVisibility(View.GONE);
			}
			group.addView(radio);
		}
		pay_method_content.addView(group);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				selected=arg1;				
			}
		});
		pay_choose_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=null;
				// Each type maps to a target screen, and bestpay books first; an unknown type
				// leaves intent null, so nothing starts.
				String type=pays.get(selected).getType();
				if(type.equals("bestpay")){
					new AsyncBestBook().execute();
				}else{
					if(type.equals("filmcard")){
						intent=new Intent(PayMethodActivity.this, YiYingCardPayActivity.class);
					}else if(type.equals("rechargecard")){
						intent=new Intent(PayMethodActivity.this, RechargeableCardPay.class);
					}else if(type.equals("ivr_debit")){
						intent=new Intent(PayMethodActivity.this, BankCardChooseActivity.class);
						intent.putExtra("title", "储蓄卡支付");
					}else if(type.equals("ivr_credit")){
						intent=new Intent(PayMethodActivity.this, BankCardChooseActivity.class);
						intent.putExtra("title", "信用卡支付");
					}else if(type.equals("yiying")){
						intent=new Intent(PayMethodActivity.this, YiYingPayActivity.class);
						intent.putExtra("title", "信用卡支付");
					}
					// Every target screen gets the same order extras, with from set to pay.
					if(intent!=null){
						intent.putExtra("order_id", order_id);
						intent.putExtra("user_phone", user_phone);
						intent.putExtra("payMoney", payMoney);
						intent.putExtra("from", "pay");
					}
				}
				if(intent!=null){
					startActivity(intent);
				}
				
			}
		});
	}
	
	
private class AsyncGetPayTypes extends AsyncTask<String, Void, String>{
		
		private ProgressDialog pd;
		
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(getContext());
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(getString(R.string.loading));
			pd.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// The flag only reports whether the request worked; onPostExecute reads the list
			// itself back from DataUtil.
			boolean flag = ApiUtil.getPayTypes(getContext());
			return flag ? "true" : "false";
		}
		
		@Override
        protected void onPostExecute(String result) {
			pd.dismiss();
			ExceptionUtil.dealResp(getContext(), false);
			// The group is built only when the fetch succeeded and the refreshed cache is
			// non-empty; otherwise the screen stays without choices.
			if("true".equals(result) && DataUtil.getPayTypes().size()>0){
				pays = DataUtil.getPayTypes();
				 initGroup();
			}
        }
		
	}
	
	private Context getContext(){
        return this;
    }
	
	private void goToPay() throws JSONException {
		// Requires order to hold a successful booking, and the PARTNERID value fills several
		// OrderInfo slots; a missing key throws JSONException, which the caller only logs.
		OrderInfo orderInfo=new OrderInfo(order.getString("PARTNERID"), order.getString("PARTNERNAME"), order.getString("PARTNERID"), order.getString("PARTNERID"), 
				order.getString("PARTNERID"),
				"", user_phone, order.getString("PARTNERORDERID"), order.getString("ORDERID"), order.getString("TXNAMOUNT"),
				order.getString("RATING"), order.getString("GOODSNAME"), order.getString("GOODSCOUNT"), order.getString("SIG"));
		
		PayAction pay = new PayAction();
		//产生intent，然后调用startActivityForResult(intent, requestCode)来执行
		Intent intent = pay.getIntent(orderInfo, R.raw.bestpaylite_test, PayMethodActivity.this);
		// A null intent from PayAction means nothing is launched and no result arrives in
		// onActivityResult.
		if (intent != null) {
			startActivityForResult(intent, REQUESTCODE);
		}		
	}
	
private class AsyncBestBook extends AsyncTask<String, Void, String>{
		
		ProgressDialog pd;
		
		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			// Only a booking whose response code is 000000 goes on to payment; any other outcome
			// shows a server error toast.
			if(result.equals("succ")){
				try {
					goToPay();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				Toast.makeText(getContext(), "访问服务器失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(getContext());
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(getContext().getString(R.string.booking));
			// The spinner is shown only while no order has been stored, so later bookings skip
			// showing it.
			if(order==null)
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String res="fail";
			try {
					// Any failure, including a null response that makes getString throw, is
					// swallowed and leaves res at fail.
					order=ApiUtil.genOrder(getContext(),user_phone, ticketNum,payMoney,message,order_id);
					if(order.getString("RESPONSECODE").equals("000000")){
						res="succ";
					}else{
						res="fail";
					}
				}catch (Exception e) {
				}
			return res;
	        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the intent launched in goToPay are handled: code 0 reports a booked
		// ticket, 2 a cancellation, and 1 or any other code insufficient information.
		if (requestCode == REQUESTCODE) {
			switch (resultCode) {
			case 0:
				Toast.makeText(getContext(), "订票成功，请注意查收短信", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(getContext(), R.string.pay_info_not_enough, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getContext(), R.string.pay_canceled, Toast.LENGTH_SHORT).show();
				break;
			
			
			default:
				Toast.makeText(getContext(), R.string.pay_info_not_enough, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
	
	
	
}
