/*
 * Lets the user choose a bank card for a debit or credit IVR payment, either one of their saved
 * cards or a bank from the wider list, and then pays or hands off. onCreate reads the intent
 * extras and starts AsyncGetBank, which calls the bank APIs in the background. Its onPostExecute
 * runs initBank, which rereads the lists from DataUtil and builds one radio group per non-empty
 * list. The two groups share the selected and groups fields, and each listener clears the other
 * group so only one choice stands. Submit either opens DebitCardPay or CreditCardPay for a listed
 * bank, or runs AsyncPayByBing for a saved card and goes to MainTabActivity when RESCODE is
 * "0000".
 */
package cn.com.elvaren.film.pay;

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

import cn.com.elvaren.film.BaseActivity;
import cn.com.elvaren.film.MainTabActivity;
import cn.com.elvaren.film.R;
import cn.com.elvaren.film.bean.Bank;
import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;
import cn.com.elvaren.film.util.ExceptionUtil;

import java.util.ArrayList;

import org.json.JSONException;

public class BankCardChooseActivity extends BaseActivity
{
	private TextView title_txt;
	private String title, order_id, phone;
	private Button card_choose_submit;
	private RadioGroup myGroup, otherGroup;
	private LinearLayout my_bank, other_bank;
	private ArrayList<Bank> myBanks;
	private ArrayList<Bank> otherBanks;
	/**
	 * Checked radio id, which encodes both group and index: 10000+i for myBanks and 20000+i for
	 * otherBanks; -1 until the user picks.
	 */
	private int selected = -1;
	/**
	 * 0 means nothing chosen, 1 a saved card, 2 a listed bank; set by the group listeners and read
	 * on submit.
	 */
	private int groups = 0;
	private String bankId;
	/**
	 * "1" marks a card handed to the card-pay screen, "0" a saved card paid directly;
	 * AsyncPayByBing sends it to the API.
	 */
	private String bingCard = "1";
	private String from;
	private int money;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_bank_card_choose);
		title_txt = (TextView) findViewById(R.id.titie_txt);
		title = getIntent().getStringExtra("title");
		order_id = getIntent().getStringExtra("order_id");
		phone = getIntent().getStringExtra("user_phone");
		money = getIntent().getIntExtra("payMoney", 0);
		title_txt.setText(title);

		my_bank = (LinearLayout) findViewById(R.id.my_bank);
		other_bank = (LinearLayout) findViewById(R.id.other_bank);
		// These lists are read before the fetch completes; initBank reads them again afterward,
		// and only then are the groups built.
		myBanks = DataUtil.getMyBanks();
		if (title.equals("储蓄卡支付"))
		{
			otherBanks = DataUtil.getDebitBanks();
		}
		else
		{
			otherBanks = DataUtil.getCreditBanks();
		}

		// The bank calls run off the UI thread; onPostExecute, back on the UI thread, builds the
		// radio groups.
		new AsyncGetBank().execute();
		from = getIntent().getStringExtra("from");
		// "pay" carries an order id and "recharge" an amount; any other value sets neither.
		if (from.equals("pay"))
		{
			order_id = getIntent().getStringExtra("order_id");
		}
		else if (from.equals("recharge"))
		{
			money = getIntent().getIntExtra("payMoney", 0);
		}

		initButton();

	}

	private void initButton()
	{
		card_choose_submit = (Button) findViewById(R.id.card_choose_submit);
		card_choose_submit.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = null;
				// With groups still 0, nothing was chosen, so the click does nothing.
				if (groups == 2)
				{
					if (title.equals("储蓄卡支付"))
					{
						intent = new Intent(BankCardChooseActivity.this, DebitCardPay.class);
					}
					else
					{
						intent = new Intent(BankCardChooseActivity.this, CreditCardPay.class);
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
					// The id offset is undone here, e.g. id 20003 selects otherBanks index 3.
					intent.putExtra("bankId", otherBanks.get(selected - 20000).getBankId());
					bingCard = "1";
				}
				else if (groups == 1)
				{
					bingCard = "0";
					// E.g. id 10002 selects myBanks index 2; the payment runs asynchronously and
					// intent stays null, so no screen opens here.
					bankId = myBanks.get(selected - 10000).getBankId();
					new AsyncPayByBing().execute();
				}
				if (intent != null)
				{
					startActivity(intent);
				}
			}
		});
	}

	private void initOtherGroup()
	{
		otherGroup = new RadioGroup(getContext());
		for (int i = 0; i < otherBanks.size(); i++)
		{
			RadioButton radio = new RadioButton(getContext());
			radio.setText(otherBanks.get(i).getBankName());
			// The 20000 offset keeps these ids apart from the saved-card ids in myGroup.
			radio.setId(i + 20000);
			radio.setTextColor(Color.BLACK);
			otherGroup.addView(radio);
		}
		other_bank.addView(otherGroup);
		otherGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// The other group's clearCheck reports its unchecked button, then -1: only a checked
				// button is the user's choice.
				if (checkedId == -1 || !((RadioButton) group.findViewById(checkedId)).isChecked())
				{
					return;
				}
				selected = checkedId;
				groups = 2;
				// myGroup exists only when saved cards were loaded, hence the size check; the
				// clearCheck it triggers is ignored by myGroup's guard, so selected keeps this
				// choice.
				if (myBanks != null && myBanks.size() > 0 && myGroup.getCheckedRadioButtonId() != -1)
				{
					myGroup.clearCheck();
				}
			}
		});
	}

	private Context getContext()
	{
		return this;
	}

	private void initMyGroup()
	{
		myGroup = new RadioGroup(getContext());
		for (int i = 0; i < myBanks.size(); i++)
		{
			RadioButton radio = new RadioButton(getContext());
			int length = myBanks.get(i).getBankCard().length();
			// Shows only the last four digits and expects each card number to have at least four
			// characters.
			String card = myBanks.get(i).getBankCard().substring(length - 4);
			radio.setText(myBanks.get(i).getBankName() + "****" + card);
			radio.setId(i + 10000);
			radio.setTextColor(Color.BLACK);
			// In debit mode, cards of bank type "ivr_credit" are hidden; otherwise cards of type
			// "ivr_debit" are hidden. Hidden buttons still take index i, so id minus 10000 still
			// indexes myBanks.
			if (title.equals("储蓄卡支付"))
			{

				if ("ivr_credit".equals(myBanks.get(i).getBankType()))
				{
					radio.setVisibility(View.GONE);
				}
			}
			else
			{
				if ("ivr_debit".equals(myBanks.get(i).getBankType()))
				{
					radio.setVisibility(View.GONE);
				}
			}
			myGroup.addView(radio);
		}
		my_bank.addView(myGroup);
		myGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// The other group's clearCheck reports its unchecked button, then -1: only a checked
				// button is the user's choice.
				if (checkedId == -1 || !((RadioButton) group.findViewById(checkedId)).isChecked())
				{
					return;
				}
				selected = checkedId;
				groups = 1;
				if (otherBanks != null && otherBanks.size() > 0 && otherGroup.getCheckedRadioButtonId() != -1)
				{
					otherGroup.clearCheck();
				}
			}
		});
	}

	class AsyncGetBank extends AsyncTask<String, Void, String>
	{
		private ProgressDialog pd;

		@Override
		protected void onPreExecute()
		{
			// getContext returns this activity, so the dialog belongs to it.
			pd = new ProgressDialog(getContext());
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(getString(R.string.loading));
			pd.show();
		}

		@Override
		protected String doInBackground(String... params)
		{
			String phone = DataUtil.getUserPhone(getContext());
			// Return values are ignored; initBank reads the resulting lists back through DataUtil.
			ApiUtil.getMyBank(getContext(), phone);
			ApiUtil.getIVRBank(getContext());
			return "";
		}

		@Override
		protected void onPostExecute(String result)
		{
			pd.dismiss();
			initBank();
		}
	}

	/**
	 * Chooses debit or credit banks by the title "储蓄卡支付" and builds each group only when its list
	 * is non-empty.
	 */
	private void initBank()
	{
		myBanks = DataUtil.getMyBanks();
		if (title.equals("储蓄卡支付"))
		{
			otherBanks = DataUtil.getDebitBanks();
		}
		else
		{
			otherBanks = DataUtil.getCreditBanks();
		}
		if (myBanks != null && myBanks.size() > 0)
		{
			initMyGroup();
		}
		if (otherBanks != null && otherBanks.size() > 0)
		{
			initOtherGroup();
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
			// The call depends on from and on the title; the four trailing arguments are the
			// literal string "null".
			if (from.equals("pay"))
			{
				if (title.equals("储蓄卡支付"))
				{
					ApiUtil.buyTicket(getContext(), order_id, "ivr_debit", bingCard, bankId, "null", "null", "null", "null");
				}
				else
				{
					ApiUtil.buyTicket(getContext(), order_id, "ivr_credit", bingCard, bankId, "null", "null", "null", "null");
				}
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

				if (flag)
				{
					Intent intent = new Intent(getContext(), MainTabActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
					// MainTabActivity in the task.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				// Runs for success and failure alike, after any navigation.
				ExceptionUtil.dealResp(getContext(), true);

			}

		}
	}

}
