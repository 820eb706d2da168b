/*
 * Orders a quantity of the item whose name, price and ids arrive as intent extras. The click
 * handler checks the inputs and starts AsyncGenCertOrder, which calls ApiUtil.genCerOrder with the
 * item and cinema ids and stores the reply in order. On a successful reply, the order id, amount
 * and count are bundled and passed to PayTypeActivity.
 */
package cn.com.elvaren.film;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;
import cn.com.elvaren.film.util.MyToast;
import cn.com.elvaren.film.util.RegUtil;

import java.math.BigDecimal;

import org.json.JSONObject;

public class BuyThroughTicket extends BaseActivity {

	private TextView title_txt;

	private String cer_name;
	private String cer_num;
	private String cer_phone;
	private String cer_price;

	private TextView detail_cer_name;
	
	private TextView detail_cer_price;

	private Button cer_btn;

	private EditText cer_num_text;
	private EditText cer_phone_text;

	private String certId;
	private String cinemaId;
	
	private JSONObject order;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_seat_ticket);
		title_txt = (TextView) findViewById(R.id.titie_txt);
		title_txt.setText("购买电子兑换券");
		cer_name = this.getIntent().getStringExtra("cerInfo");
		cer_price = this.getIntent().getStringExtra("price");
		detail_cer_name = (TextView) findViewById(R.id.detail_cer_name);
		detail_cer_name.setText(cer_name);
		detail_cer_price = (TextView) findViewById(R.id.detail_cer_price);		
		  // The price extra is in hundredths: "1250" gives 12.5, which setScale(2, HALF_UP) shows
		  // as "12.50元".
		  double  price =Double.parseDouble(cer_price)/100;
		BigDecimal   bd1   = new BigDecimal(price).setScale(2,  BigDecimal.ROUND_HALF_UP);
		detail_cer_price.setText(bd1+"元");

		cer_num_text = (EditText) findViewById(R.id.cer_num);
		cer_phone_text = (EditText) findViewById(R.id.cer_phone);
		String phone = DataUtil.getUserPhone(this);
		cer_phone_text.setText(phone);

		certId = this.getIntent().getStringExtra("cerId");
		cinemaId = this.getIntent().getStringExtra("cinemaId");
		cer_btn = (Button) findViewById(R.id.cer_btn);
		cer_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cer_num = cer_num_text.getText().toString();
				// Only emptiness is checked here; a quantity that Integer.parseInt cannot read
				// later lands in onPostExecute's parse-failure toast.
				if (cer_num == null || "".equals(cer_num)) {
					MyToast.show(getContext(), "请输入数量");
				}else{
					cer_phone = cer_phone_text.getText().toString();
					if (!RegUtil.isPhone(cer_phone)) {
						MyToast.show(getContext(), "手机号填写有误");
					}else{
						// Parameters go as phone then quantity, matching genCerOrder's argument
						// order after the context.
						new AsyncGenCertOrder().execute(cer_phone,cer_num);
					}
				}
				
			}
		});
		
	}
	
	private Context getContext() {		
		return BuyThroughTicket.this;
	}
	
	private class AsyncGenCertOrder extends AsyncTask<String, Void, String> {
        private ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			
			pd = new ProgressDialog(getContext());
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("数据查询中");
			pd.show();
		}


		@Override
		protected String doInBackground(String... params) {
			
			// Sets the outer order field from the worker thread; onPostExecute reads it back on
			// the main thread.
			order = ApiUtil.genCerOrder(getContext(), params[0], params[1],certId,cinemaId);
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			if (DataUtil.getCurrResp() == null) {
				Toast.makeText(getContext(), "访问服务器失败", Toast.LENGTH_SHORT)
						.show();
			} else {			
				// A reply with no order object shows nothing further.
				if(order !=null){
					try {
						// A result of "0" means the order was created; otherwise the server's msg
						// is shown. A missing key or a non-numeric payMoney or quantity throws and
						// ends in the parse-failure toast.
						if("0".equals(order.getString("result"))){
							Intent intent = new Intent(BuyThroughTicket.this,PayTypeActivity.class);
							Bundle b = new Bundle();
							b.putString("order_id", order.getString("orderId"));
							b.putInt("payMoney",Integer.parseInt(order.getString("payMoney")));
							b.putString("user_phone", DataUtil.getUserPhone(getContext()));
							b.putString("message", cer_name);
							b.putString("filmName", "电子兑换券");
							// The count is read again from the input field at this moment rather
							// than from cer_num.
							b.putInt("ticketNum",Integer.parseInt(cer_num_text.getText().toString()));
							intent.putExtras(b);
							startActivity(intent);
						}else{
							MyToast.show(getContext(), order.getString("msg"));
						}
					} catch (Exception e) {
						MyToast.show(getContext(), "数据解析失败");
					}
				
				}
				
			}
		}
	}

}
