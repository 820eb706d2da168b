/*
 * Confirms a ticket order and takes payment for it. onCreate starts AsyncGetPayType to load
 * payment types, unless DataUtil already had them, and fills the summary from intent extras. The
 * first confirm tap runs AsyncBook with "book", which locks the seats and keeps the reply in
 * my_order; on success choosePayType lets the user pick a payment type. A "bestpay" type requests
 * a payment order (AsyncBook with "epay", kept in order) and hands it to the PayAction SDK through
 * startActivityForResult; any other type opens IVRPay with my_order's id and amount. Once
 * obtained, my_order and order are reused by later taps instead of being requested again, and
 * onActivityResult sets the screen's final state from the SDK's result code.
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
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elvaren.film.bean.PayType;
import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;

import com.evlevio.bestpayclientlite.jar.OrderInfo;
import com.evlevio.bestpayclientlite.jar.PayAction;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketBookActivity extends Activity
{
	private Button confirm;
	private String phoneNo;
	private Button use_code;
	private TextView film_book_name;
	private TextView film_book_time;
	private TextView film_money;
	private TextView phone;
	private String message;
	private int ticketNum;
	private TextView film_choose_name;
	private TextView pay_confirm_txt;
	/**
	 * Passed to startActivityForResult in goToPay and matched in onActivityResult to recognise the
	 * payment SDK's reply.
	 */
	private static final int REQUESTCODE = 12345;
	/**
	 * Starts from DataUtil's cached list; if that is null, AsyncGetPayType fetches it. choosePay
	 * indexes it with the position chosen from DataUtil.getAllPayName().
	 */
	private ArrayList<PayType> pays = DataUtil.getPayTypes();
	/**
	 * Read only when the pay types finish loading, to decide whether youhui_view is shown.
	 */
	private boolean youhui = false;
	private View youhui_view;
	/**
	 * Payment-order reply from genOrder; left non-null only when its RESPONSECODE was "000000".
	 */
	private JSONObject order = null;
	/**
	 * Seat-lock reply; left non-null only when its result was "0". Its orderId and payMoney feed
	 * both genOrder and gotoIVR.
	 */
	private JSONObject my_order = null;
	/**
	 * Selected row of the pay-type dialog, kept across openings so the last choice is preselected.
	 */
	private int index = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.book_dia);
		// Runs alongside the rest of onCreate; its result only affects pays and the visibility of
		// youhui_view.
		new AsyncGetPayType().execute();
		initScreen();
	}
	
	private void initScreen()
	{
		Intent intent = getIntent();
		confirm = (Button) findViewById(R.id.ticket_book);
		use_code = (Button) findViewById(R.id.use_code);
		film_book_name = (TextView) findViewById(R.id.film_book_name);
		pay_confirm_txt = (TextView) findViewById(R.id.pay_confirm_txt);
		film_book_time = (TextView) findViewById(R.id.film_book_time);
		film_money = (TextView) findViewById(R.id.film_money);
		film_choose_name = (TextView) findViewById(R.id.titie_txt);
		String filmName = intent.getStringExtra("filmName");
		film_choose_name.setText(filmName);
		String filmTime = intent.getStringExtra("filmTime");
		final String seatList = intent.getStringExtra("seatList");
		String selectedSeats = intent.getStringExtra("selectSeats");
		String hallName = intent.getStringExtra("hallName");
		film_book_name.setText(DataUtil.getCinemaName()  + " " + hallName  +" " + selectedSeats);
		film_book_time.setText(filmTime);
		String userphone = DataUtil.getUserPhone(getContext());
		phone = (TextView) findViewById(R.id.phone_no);
		// With no stored number, phoneNo stays null and is passed on as it is.
		if(!"".equals(userphone))
		{
			phoneNo = userphone;
			phone.setText(userphone);
		}
		
		youhui_view = findViewById(R.id.youhui_view);
		message = intent.getStringExtra("message")+selectedSeats;
		final String showSeqNo = intent.getStringExtra("showSeqNo");
		String price = intent.getStringExtra("price");
		// A missing selectNum extra yields -1.
		ticketNum = intent.getIntExtra("selectNum", -1);
		// price is an integer in hundredths: for example price "3500" with 2 tickets gives 7000,
		// which moving the point two places turns into 70.00. A null or non-numeric price makes
		// parseInt throw.
		BigDecimal bd = new BigDecimal(Integer.parseInt(price) * ticketNum).movePointLeft(2);
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP); 
		film_money.setText(String.valueOf(bd));
		confirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Once the seats are locked, confirm goes straight to choosing a payment type
				// instead of locking again.
				if(my_order != null)
				{
					choosePayType();
				}else
				{
					new AsyncBook().execute("book", seatList, showSeqNo, phoneNo);
				}
				
			}
		});
		use_code.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
	}
	
	private Context getContext()
	{
		return this;
	}
	
	/**
	 * Requires order to be set; a missing key throws JSONException, which callers catch and print.
	 * PARTNERID fills several OrderInfo arguments. If PayAction returns no intent, nothing
	 * happens.
	 */
	private void goToPay() throws JSONException
	{
		OrderInfo orderInfo = new OrderInfo(order.getString("PARTNERID"), order.getString("PARTNERNAME"), order.getString("PARTNERID"),
				order.getString("PARTNERID"), order.getString("PARTNERID"), "", 
				phoneNo, order.getString("PARTNERORDERID"), order.getString("ORDERID"), order.getString("TXNAMOUNT"), order.getString("RATING"), order.getString("GOODSNAME"), 
				order.getString("GOODSCOUNT"), order.getString("SIG"));
		// 生成PayAction的实例
		PayAction pay = new PayAction();
		// 启动SDK插件钱包主界面，将程序requestCode值设置为REQUESTCODE
		Intent intent = pay.getIntent(orderInfo,R.raw.bestpaylite_test,this);
		if (intent != null)
		{
		    startActivityForResult(intent, REQUESTCODE);
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Result 0 turns the page into a confirmation; 1, 2 and any other code hide the confirm
        // button, so payment cannot be retried from this screen.
        if (requestCode == REQUESTCODE)
        {// 调用插件回调
            switch (resultCode)
            {
                case 0:
                	film_choose_name.setText("订票成功");
                    film_book_name.setText(R.string.pay_success);
                    film_book_time.setVisibility(View.GONE);
                    film_money.setVisibility(View.GONE);
                    phone.setEnabled(false);
                    pay_confirm_txt.setText("祝您观影愉快！");
                    confirm.setVisibility(View.GONE);
                    break;
                case 1:
                    Toast.makeText(getContext(), R.string.pay_info_not_enough, Toast.LENGTH_SHORT).show();
                    film_choose_name.setText("订票失败");
                    confirm.setClickable(false);
                    confirm.setFocusable(false);
                    confirm.setVisibility(View.GONE);
                    pay_confirm_txt.setVisibility(View.GONE);
                    break;
                case 2:
                	Toast.makeText(getContext(), R.string.pay_canceled, Toast.LENGTH_SHORT).show();
                	film_choose_name.setText("订票未完成");
                	 confirm.setClickable(false);
                     confirm.setFocusable(false);
                    confirm.setVisibility(View.GONE);
                    pay_confirm_txt.setVisibility(View.GONE);
                	break;
                default:
                	Toast.makeText(getContext(), R.string.pay_info_not_enough, Toast.LENGTH_SHORT).show();
                	film_choose_name.setText("订票失败");
                	 confirm.setClickable(false);
                     confirm.setFocusable(false);
                     confirm.setVisibility(View.GONE);
                    pay_confirm_txt.setVisibility(View.GONE);
                    break;
            }
        }
    }
	
	public void choosePayType()
	{
		// More than one type opens a single-choice dialog, exactly one is used directly, and none
		// shows a message.
		int size = DataUtil.getAllPayName().size();
		final String[] nameArr = DataUtil.getAllPayName().toArray(new String[size]);
		if(size > 1)
		{
			new AlertDialog.Builder(getContext())
			.setTitle("支付方式")
			.setIcon(R.drawable.tele_icon)
			.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Uses index, the last radio selection, rather than which, the positive
					// button's id.
					choosePay(index);
				}
			})
			// 单选框
			.setSingleChoiceItems(nameArr, index,
					new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int which) {
		            index = which;
		          }
		        }
		    ).create().show();
		}else if(size == 0)
		{
			Toast.makeText(getContext(), "对不起，没有可选得支付方式", Toast.LENGTH_SHORT).show();
		} else if(size == 1)
		{
			choosePay(0);
		}

	}
	
	private void choosePay(int index)
	{
		if("bestpay".equals(pays.get(index).getType()))
		{
			// A payment order made earlier is reused; otherwise one is requested first and goToPay
			// runs from AsyncBook's "succ1" result.
			if(order != null)
			{
				try
				{
					goToPay();
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}else
			{
				new AsyncBook().execute("epay");
			}
		} else
		{
			gotoIVR();
		}
	}
	
	/**
	 * Needs my_order from a successful lock; hands its orderId and payMoney, plus phoneNo, to
	 * IVRPay.
	 */
	private void gotoIVR()
	{
		String orderId;
		try
		{
			orderId = my_order.getString("orderId");
			String payMoney = my_order.getString("payMoney");
			Intent intent = new Intent(getContext(), IVRPay.class);
			intent.putExtra("orderId", orderId);
			intent.putExtra("payMoney", payMoney);
			intent.putExtra("phone", phoneNo);
			startActivity(intent);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * "book", with seatList, showSeqNo and phoneNo, locks seats; any other first argument creates
	 * a payment order from my_order. It returns "succ", "succ1" or "fail", and any exception
	 * inside yields "fail" and a toast.
	 */
	private class AsyncBook extends AsyncTask<String, Void, String>
	{
		ProgressDialog pd;
		@Override
		protected void onPostExecute(String result)
		{
			pd.dismiss();
			if(result.equals("succ"))
			{
				choosePayType();
			}
			else if(result.equals("succ1"))
			{
				try
				{
					goToPay();
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			} else
			{
				Toast.makeText(getContext(), "访问服务器失败", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		protected void onPreExecute()
		{
			pd = new ProgressDialog(getContext());
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
			pd.setMessage(getContext().getString(R.string.booking));
			// The spinner is shown only for the seat lock; during the payment-order step it is
			// created but left hidden.
			if(my_order == null)
			{
				pd.show();
			}
		}
		
		@Override
		protected String doInBackground(String... params)
		{
			String result = "fail";
			try
			{
				if(params[0].equals("book"))
				{
					my_order = ApiUtil.lockTicket(getContext(), params[1], params[2], params[3]);
					// Only a "result" of "0" counts as a successful lock. Any other answer is
					// dropped, so the next confirm locks again.
					if(my_order != null && my_order.getString("result").equals("0"))
					{
						return "succ";
					}
					my_order = null;
				} else
				{
					// payMoney must parse as an integer; otherwise the exception is swallowed and
					// the result is "fail".
					order = ApiUtil.genOrder(getContext(), phoneNo, ticketNum, Integer.parseInt(my_order.getString("payMoney")), message, my_order.getString("orderId"));
					// Only a RESPONSECODE of "000000" counts as success. Any other answer is
					// dropped, so the next bestpay choice requests a new order.
					if(order != null && order.getString("RESPONSECODE").equals("000000"))
					{
						return "succ1";
					}
					order = null;
				}
			} catch (Exception e)
			{
			}
			return result;
		}
	}
	
	/**
	 * Fetches the payment types only when none were cached; a thrown exception leaves "fail",
	 * which shows a toast.
	 */
	private class AsyncGetPayType extends AsyncTask<String, Void, String>
	{
		ProgressDialog pd;
		@Override
		protected void onPreExecute()
		{
			pd = new ProgressDialog(getContext());
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
			pd.setMessage("支付初始化...");
			pd.show();
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			pd.dismiss();
			if("succ".equals(result))
			{
				if(youhui)
				{
					youhui_view.setVisibility(View.VISIBLE);
				}else
				{
					youhui_view.setVisibility(View.GONE);
				}
			} else
			{
				Toast.makeText(getContext(), "初始化失败", Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		protected String doInBackground(String... params)
		{
			if(pays != null)
			{
				return "succ";
			} else
			{
				String result = "fail";
				try
				{
					pays = ApiUtil.getPayType(getContext());
					result = "succ";
				} catch (Exception e)
				{
				}
				return result;
			}

		}
	}
}
