/*
 * Offers the same card choice as an expandable list with up to two sections: saved cards matching
 * the payment type and other banks. onCreate reads the intent extras and starts AsyncGetBank. When
 * it finishes, initBank filters the saved cards by bank type and initListView builds the section
 * labels in methods. A child click is routed by its section label: the other-bank section opens
 * the card-pay screen, and the saved-card section runs AsyncPayByBing, which calls the ticket or
 * recharge API and goes to MainTabActivity on RESCODE "0000".
 */
package cn.com.elvaren.film.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elvaren.film.BaseActivity;
import cn.com.elvaren.film.MainTabActivity;
import cn.com.elvaren.film.R;
import cn.com.elvaren.film.adpter.BankAdapter;
import cn.com.elvaren.film.bean.Bank;
import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;
import cn.com.elvaren.film.util.ExceptionUtil;

import java.util.ArrayList;

import org.json.JSONException;

public class BankListActivity extends BaseActivity
{
	private BankAdapter mAdapter;
	private TextView title_txt;
	private String title, order_id, phone, from;
	private ExpandableListView bank_list;
	private ArrayList<Bank> myBanks;
	private ArrayList<Bank> otherBanks;
	private String bankId, bingCard = "1";
	private int money;
	/**
	 * Section labels in display order; groupPosition indexes this list, so clicks are routed by
	 * label rather than by position.
	 */
	private ArrayList<String> methods = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_list);
		bank_list = (ExpandableListView) findViewById(R.id.bank_list);
		title_txt = (TextView) findViewById(R.id.titie_txt);
		title = getIntent().getStringExtra("title");
		order_id = getIntent().getStringExtra("order_id");
		phone = getIntent().getStringExtra("user_phone");
		money = getIntent().getIntExtra("payMoney", 0);
		title_txt.setText(title);
		// Stays empty until initBank fills it with filtered saved cards.
		myBanks = new ArrayList<Bank>();
		if (title.equals("储蓄卡支付"))
		{
			otherBanks = DataUtil.getDebitBanks();
		}
		else
		{
			otherBanks = DataUtil.getCreditBanks();
		}

		new AsyncGetBank().execute();
		from = getIntent().getStringExtra("from");
		if (from.equals("pay"))
		{
			order_id = getIntent().getStringExtra("order_id");
		}
		else if (from.equals("recharge"))
		{
			money = getIntent().getIntExtra("payMoney", 0);
		}
	}

	private Context getContext()
	{
		return this;
	}

	public void initListView()
	{
		// The saved-card section comes first and only when non-empty; e.g. with no saved cards,
		// methods is just ["其他支付"] at position 0.
		methods = new ArrayList<String>();
		if (myBanks.size() > 0)
		{
			methods.add("快捷支付");
		}
		
		// A null list becomes empty after a toast, so the size check and the adapter still get a
		// list.
		if(otherBanks == null){
			Toast.makeText(getContext(), "获取其他支付银行失败", Toast.LENGTH_SHORT).show();
			otherBanks = new ArrayList<Bank>();
		}
		
		if (otherBanks.size() > 0)
		{
			methods.add("其他支付");
		}

		mAdapter = new BankAdapter(this, methods, myBanks, otherBanks);

		bank_list.setAdapter(mAdapter);
		bank_list.setGroupIndicator(null);
		// Opens whichever section is first in methods.
		bank_list.expandGroup(0);
		bank_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
			{
				Intent intent = null;
				// The label is compared because positions shift when a section is absent.
				if (methods.get(groupPosition).equals("其他支付"))
				{
					if (title.equals("储蓄卡支付"))
					{
						intent = new Intent(BankListActivity.this, DebitCardPay.class);
					}
					else
					{
						intent = new Intent(BankListActivity.this, CreditCardPay.class);
					}
					if (from.equals("pay"))
					{
						intent.putExtra("order_id", order_id);
					}
					else if (from.equals("recharge"))
					{
						intent.putExtra("payMoney", money);
					}
					intent.putExtra("bingCard", "1");
					intent.putExtra("user_phone", phone);
					intent.putExtra("from", from);
					// childPosition indexes the same list that was passed to the adapter.
					intent.putExtra("bankId", otherBanks.get(childPosition).getBankId());
					bingCard = "1";
				}
				else if (methods.get(groupPosition).equals("快捷支付"))
				{
					bingCard = "0";
					bankId = myBanks.get(childPosition).getBankId();
					new AsyncPayByBing().execute();
				}
				if (intent != null)
				{
					startActivity(intent);
				}
				// Returning false reports the click as not handled by this listener.
				return false;
			}
		});

	}

	private void initBank()
	{
		// Keeps only the saved cards whose type matches the title: "ivr_debit" for the debit title
		// "储蓄卡支付", otherwise "ivr_credit".
		myBanks = new ArrayList<Bank>();
		if (title.equals("储蓄卡支付"))
		{
			otherBanks = DataUtil.getDebitBanks();
			if (DataUtil.getMyBanks() != null)
			{
				for (int i = 0; i < DataUtil.getMyBanks().size(); i++)
				{
					if ("ivr_debit".equals(DataUtil.getMyBanks().get(i).getBankType()))
					{
						myBanks.add(DataUtil.getMyBanks().get(i));
					}
				}
			}
			else
			{
				// The list is still built after this toast, with the saved-card section left out.
				Toast.makeText(getContext(), "获取我的银行失败", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			otherBanks = DataUtil.getCreditBanks();
			if (DataUtil.getMyBanks() != null)
			{
				for (int i = 0; i < DataUtil.getMyBanks().size(); i++)
				{
					if ("ivr_credit".equals(DataUtil.getMyBanks().get(i).getBankType()))
					{
						myBanks.add(DataUtil.getMyBanks().get(i));
					}
				}
			}
			else
			{
				Toast.makeText(getContext(), "获取我的银行失败", Toast.LENGTH_SHORT).show();
			}
		}

		initListView();
	}

	class AsyncGetBank extends AsyncTask<String, Void, String>
	{
		private ProgressDialog pd;

		@Override
		protected void onPreExecute()
		{
			pd = new ProgressDialog(getContext());
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(getString(R.string.loading));
			pd.show();
		}

		@Override
		protected String doInBackground(String... params)
		{
			String phone = DataUtil.getUserPhone(getContext());
			ApiUtil.getMyBank(getContext(), phone);
			ApiUtil.getIVRBank(getContext());
			return "";
		}

		@Override
		protected void onPostExecute(String result)
		{
			pd.dismiss();
			// Runs on the UI thread after both bank calls return, so initBank can touch views.
			initBank();
		}
	}

	class AsyncPayByBing extends AsyncTask<String, Void, String>
	{
		private ProgressDialog pd;

		@Override
		protected void onPreExecute()
		{
			pd = new ProgressDialog(getContext());
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(getString(R.string.loading));
			pd.show();
		}

		@Override
		protected String doInBackground(String... params)
		{
			if (from.equals("pay"))
			{
				// The order id is stored in DataUtil both before and after buyTicket.
				DataUtil.setPayOrderId(order_id);
				if (title.equals("储蓄卡支付"))
				{
					ApiUtil.buyTicket(getContext(), order_id, "ivr_debit", bingCard, bankId, "null", "null", "null", "null");
				}
				else
				{
					ApiUtil.buyTicket(getContext(), order_id, "ivr_credit", bingCard, bankId, "null", "null", "null", "null");
				}
				DataUtil.setPayOrderId(order_id);
			}
			else if (from.equals("recharge"))
			{
				if (title.equals("储蓄卡支付"))
				{
					ApiUtil.rechargePay(getContext(), "ivr_debit", bingCard, DataUtil.getUserPhone(getContext()), money, bankId, "null", "null", "null", "null");
				}
				else
				{
					ApiUtil.rechargePay(getContext(), "ivr_credit", bingCard, DataUtil.getUserPhone(getContext()), money, bankId, "null", "null", "null", "null");
				}
			}

			return "";
		}

		@Override
		protected void onPostExecute(String result)
		{
			pd.dismiss();
			// A null current response is reported as a server failure, and nothing else happens.
			if (DataUtil.getCurrResp() == null)
			{
				Toast.makeText(getContext(), "访问服务器失败", Toast.LENGTH_SHORT).show();
			}
			else
			{

				boolean flag = false;

				try
				{
					// Only RESCODE "0000" counts as success; a missing key or bad JSON leaves flag
					// false.
					if ("0000".equals(DataUtil.getCurrResp().getString("RESCODE")))
					{
						flag = true;
					}
				}
				catch (JSONException e)
				{
				}

				// Here dealResp runs before any navigation to MainTabActivity.
				ExceptionUtil.dealResp(getContext(), true);

				if (flag)
				{
					Intent intent = new Intent(getContext(), MainTabActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}

		}
	}
}
