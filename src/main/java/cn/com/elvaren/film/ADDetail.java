/*
 * Shows the ad_detail layout and puts a fixed title in the title bar view; no data is loaded and
 * no input handled.
 */
package cn.com.elvaren.film;

import android.os.Bundle;
import android.widget.TextView;

public class ADDetail extends BaseActivity {
    private TextView title_txt;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.ad_detail);
    	title_txt = (TextView)findViewById(R.id.titie_txt);
    	title_txt.setText("特惠详情");
    	
    	
    }
}
