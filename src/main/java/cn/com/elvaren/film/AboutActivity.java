/*
 * Shows the about layout, titled from the menu2 string resource; it loads no data and handles no
 * input.
 */
package cn.com.elvaren.film;

import android.os.Bundle;
import android.widget.TextView;

public class AboutActivity extends BaseActivity {
	private TextView title_txt;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		title_txt = (TextView)findViewById(R.id.titie_txt);
		title_txt.setText(R.string.menu2);
		
	}

}
