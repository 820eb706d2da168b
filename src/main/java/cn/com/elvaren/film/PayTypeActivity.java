/*
 * Shows the payment methods for an order as a one-group expandable list and starts the chosen
 * payment. initScreen reads the order details from intent extras. AsyncGetPayTypes always fetches
 * the pay types first, keeps the supported ones and hands them to PayAdapter under a single
 * header. A child click does one of three things: it opens a payment screen with the order extras;
 * it books and launches the bestpay flow through AsyncBestBook, goToPay and onActivityResult; or
 * it runs the alipay flow, where aliPay gets an order string from the server, MobileSecurePayer
 * pays it and mHandler parses the reply. aliPay and the handler share mProgress through
 * closeProgress.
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
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elvaren.film.adpter.PayAdapter;
import cn.com.elvaren.film.bean.PayType;
import cn.com.elvaren.film.pay.BankListActivity;
import cn.com.elvaren.film.pay.RechargeableCardPay;
import cn.com.elvaren.film.pay.YiYingCardPayActivity;
import cn.com.elvaren.film.pay.YiYingPayActivity;
import cn.com.elvaren.film.pay.ali.AlixUtil;
import cn.com.elvaren.film.pay.ali.BaseHelper;
import cn.com.elvaren.film.pay.ali.MobileSecurePayHelper;
import cn.com.elvaren.film.pay.ali.MobileSecurePayer;
import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;
import cn.com.elvaren.film.util.ExceptionUtil;
import cn.com.elvaren.film.util.LogUtil;

import com.evlevio.bestpayclientlite.jar.OrderInfo;
import com.evlevio.bestpayclientlite.jar.PayAction;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTypeActivity extends BaseActivity{
	private ExpandableListView pay_list;
	private TextView title_txt;
	/**
	 * Starts empty, so initScreen always fetches; after the fetch it holds only supported types,
	 * in the order the adapter shows them.
	 */
	private ArrayList<PayType> pays=new ArrayList<PayType>();
	private String order_id=null;
	private String user_phone=null;
	private int payMoney=0;
	private String message=null;
	private ProgressDialog mProgress = null;
	private int ticketNum=0;
	/**
	 * Group titles for the adapter; onCreate adds one header, so the list has exactly one group,
	 * group 0.
	 */
	private ArrayList<String> methods=new ArrayList<String>();
	private JSONObject order=null;
	private String filmName;
	private PayAdapter mAdapter;
	private final static int REQUESTCODE= 12345;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_type_list);
		// The header must exist before initScreen runs, because initListView expands group 0.
		methods.add("请选择支付方式");
		initScreen();
	}
	
	private void initScreen() {
		title_txt=(TextView)findViewById(R.id.titie_txt);
		title_txt.setText("支付方式");
		pay_list=(ExpandableListView)findViewById(R.id.pay_list);
		Bundle b=this.getIntent().getExtras();
		order_id=b.getString("order_id");
		user_phone=b.getString("user_phone");
		payMoney=b.getInt("payMoney");
		message=b.getString("message");
		ticketNum=b.getInt("ticketNum");
		filmName=b.getString("filmName");
		// payMoney is in hundredths; dividing by 100.0 and rounding half up to two places turns
		// 2550 into 25.50.
		BigDecimal bd=new BigDecimal(payMoney/100.0).setScale(2, BigDecimal.ROUND_HALF_UP);
		((TextView)this.findViewById(R.id.vip_money)).setText(bd+"元");
		((TextView)this.findViewById(R.id.trade_no)).setText(order_id);
		title_txt=(TextView)findViewById(R.id.titie_txt);
		title_txt.setText("选择支付模式");

		// pays is still empty here, so this always takes the fetch branch.
		if(pays!=null && pays.size() >0){
			initListView();
		}else{
			new AsyncGetPayTypes().execute();
		}
	}
	public void initListView() {
		mAdapter = new PayAdapter(this, methods, pays,"1");
		pay_list.setAdapter(mAdapter);
		pay_list.setGroupIndicator(null); 
		// Only one group exists, so expanding it shows every method at once.
		pay_list.expandGroup(0);
		pay_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1, int arg2, int arg3,
					long arg4) {
				Intent intent=null;
				// arg3 is the child position, which matches pays because the adapter was given
				// this same filtered list.
				String type=pays.get(arg3).getType();
				if(type.equals("bestpay")){
					new AsyncBestBook().execute();
				}else if(type.equals("alipay")){
					//订单号 orderId, 订单名称 subject , 订单内容 body, 订单金额
					aliPay(order_id, filmName, message, payMoney, "");
				}else{
					if(type.equals("filmcard")){
						intent=new Intent(PayTypeActivity.this, YiYingCardPayActivity.class);
					}else if(type.equals("rechargecard")){
						intent=new Intent(PayTypeActivity.this, RechargeableCardPay.class);
					}else if(type.equals("ivr_debit")){
						intent=new Intent(PayTypeActivity.this, BankListActivity.class);
						intent.putExtra("title", "储蓄卡支付");
					}else if(type.equals("ivr_credit")){
						intent=new Intent(PayTypeActivity.this, BankListActivity.class);
						intent.putExtra("title", "信用卡支付");
					}else if(type.equals("yiying")){
						intent=new Intent(PayTypeActivity.this, YiYingPayActivity.class);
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
				// Returning false leaves the click unconsumed.
				return false;
			}
		});
	}
	public void aliPay(String orderId,String subject, String body, int total_fee,
			String return_url) {

		// The whole payment is skipped with no message when the helper does not detect its
		// component.
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (isMobile_spExist) {
		
			// When checkInfo fails, a dialog is shown and no request is made.
			if (!AlixUtil.checkInfo()) {
				BaseHelper.showDialog(this,
						"提示",
						"缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。",
						R.drawable.infoicon);
				return;
			}
			new AsyncTask<String, Void, String>() {
				@Override
				protected String doInBackground(String... params) {
					// Runs off the UI thread and returns the order string from the server; orderId
					// and total_fee are captured from the enclosing call.
					return ApiUtil.aliCheck(getContext(),orderId,total_fee);
				}

				@Override
				protected void onPostExecute(String temp) {
					try {
						// The reply is URL-decoded and the sign type appended. An empty reply is
						// turned into an exception, and a null reply already throws from decode,
						// so both reach the catch below.
						String info = URLDecoder.decode(
								temp, "utf-8");
						info += "&sign_type=\"RSA\"";
						if (temp.equals("")) {
							throw new Exception();
						}
						LogUtil.i("info-->"+info);
						MobileSecurePayer msp = new MobileSecurePayer();
						// The payer posts its result to mHandler with what set to 1; only when the
						// call is accepted is a progress dialog shown, after any earlier one is
						// closed.
						boolean bRet = msp.pay(info, mHandler,
								1, PayTypeActivity.this);

						if (bRet) {

							closeProgress();
							mProgress = BaseHelper.showProgress(PayTypeActivity.this,
									null,"正在支付",false,true);

						}
					} catch (Exception ex) {
						// A missing current response is reported as a connection failure;
						// otherwise ExceptionUtil handles the stored response.
						if(DataUtil.getCurrResp()==null){
							Toast.makeText(getContext(), "连接服务器失败", Toast.LENGTH_SHORT).show();
						}else{
							ExceptionUtil.dealResp(getContext(), true);
						}
					}
				}
			}.execute();

		}

	}
	
	/**
	 * Receives the result string of MobileSecurePayer.pay on the UI thread; only what 1 is
	 * handled, and any exception is logged.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				LogUtil.i("res"+" ----> " + strRet);
				switch (msg.what) {
				case 1: {
					closeProgress();

					try {
						// 解析返回参数
						String memo = "memo={";
						// The memo is the text between memo={ and };result=. If a marker is
						// missing, indexOf gives -1, so imemoStart becomes 5 and imemoEnd -1.
						// substring then throws, and the failure toast below is shown before the
						// success check is reached.
						int imemoStart = strRet.indexOf("memo={");
						imemoStart += memo.length();
						int imemoEnd = strRet.indexOf("};result=");
						memo = strRet.substring(imemoStart, imemoEnd);
						
						// A result containing {9000} counts as success: the order id is stored in
						// DataUtil, and the user returns to MainTabActivity with CLEAR_TOP
						// dropping the screens above it.
						if(strRet.indexOf("{9000}") !=-1){
							DataUtil.setPayOrderId(order_id);
							Toast.makeText(getContext(), "支付成功", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(getContext(), MainTabActivity.class);
				            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				            startActivity(intent);
						}else{
							// Any other result shows the parsed memo text as the message.
							Toast.makeText(getContext(), memo, Toast.LENGTH_SHORT).show();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getContext(), "支付失败", Toast.LENGTH_SHORT).show();
					}

					break;
				}
				}

				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Can be called repeatedly, because the field is set to null after dismissing and a second
	 * call then does nothing.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private Context getContext(){
        return this;
    }
	
	/**
	 * Needs order from a successful AsyncBestBook run. It builds the OrderInfo, with PARTNERID
	 * filling several slots, and launches the payment app; the result is handled in
	 * onActivityResult.
	 */
	private void goToPay() throws JSONException {
		OrderInfo orderInfo=new OrderInfo(order.getString("PARTNERID"), order.getString("PARTNERNAME"), order.getString("PARTNERID"), order.getString("PARTNERID"), order.getString("PARTNERID"),
				"", user_phone, order.getString("PARTNERORDERID"), order.getString("ORDERID"), order.getString("TXNAMOUNT"),
				order.getString("RATING"), order.getString("GOODSNAME"), order.getString("GOODSCOUNT"), order.getString("SIG"));
		
		PayAction pay = new PayAction();
		//产生intent，然后调用startActivityForResult(intent, requestCode)来执行
		Intent intent = pay.getIntent(orderInfo, R.raw.bestpaylite_test, PayTypeActivity.this);
		if (intent != null) {
			startActivityForResult(intent, REQUESTCODE);
		}		
	}
	
private class AsyncBestBook extends AsyncTask<String, Void, String>{
		
		ProgressDialog pd;
		
		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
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
			// The spinner appears only while no order is stored, so later bookings skip showing
			// it.
			if(order==null)
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String res="fail";
				try {
					// order is overwritten on every run; a null or non-000000 response, or any
					// exception, leaves res at fail.
					order=ApiUtil.genOrder(getContext(),user_phone,ticketNum,payMoney,message,order_id);
					if(order!=null && order.getString("RESPONSECODE").equals("000000")){
						res="succ";
					}else{
						res="fail";
					}
				} catch (Exception e) {
					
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
	
	private class AsyncGetPayTypes extends AsyncTask<String, Void, String>{
		
		private ProgressDialog pd;
		
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(PayTypeActivity.this);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(getString(R.string.loading));
			pd.show();
		}
		
		@Override
		protected String doInBackground(String... arg0) {
			boolean flag = ApiUtil.getPayTypes(getContext());
			return flag ? "true" : "false";
		}
		
		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			// A null current response is reported as a server failure without reading the list.
			if(DataUtil.getCurrResp()==null){
				Toast.makeText(PayTypeActivity.this, "访问服务器失败", Toast.LENGTH_SHORT).show();
			}else{
				ExceptionUtil.dealResp(getContext(), false);
				// Only types whose support value is not 0 are kept, so unsupported types never
				// take a list position; if none are usable, a toast says no payment method is
				// available.
				if("true".equals(result) && DataUtil.getPayTypes().size()>0){
					pays = new ArrayList<PayType>();
					for(int i=0;i<DataUtil.getPayTypes().size();i++){
						if(!"0".equals(DataUtil.getPayTypes().get(i).getSupport())){
							pays.add(DataUtil.getPayTypes().get(i));
						}
					}
					// Each call creates a fresh adapter over the filtered list.
					initListView();
				}else{
					Toast.makeText(PayTypeActivity.this, "没有可用的支付方式", Toast.LENGTH_SHORT).show();
				}
			}
		
		}
		
	}
	
}
