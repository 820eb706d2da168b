/*
 * Shows the about_pay layout under a fixed title bar text; it loads no data and handles no input.
 */
package cn.com.elvaren.film;

import android.os.Bundle;
import android.widget.TextView;

public class AboutPay extends BaseActivity {
	private TextView title_txt;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_pay);
		
		title_txt = (TextView)findViewById(R.id.titie_txt);
		title_txt.setText("支付说明");
		
	}

}
