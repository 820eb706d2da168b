/*
 * Shows the static help layout, titled with the menu4 string resource.
 */
package cn.com.elvaren.film;

import android.os.Bundle;
import android.widget.TextView;

public class HelpActivity extends BaseActivity{
	

	private TextView title_txt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		
		title_txt = (TextView) findViewById(R.id.titie_txt);
		title_txt.setText(R.string.menu4);
	}
}
