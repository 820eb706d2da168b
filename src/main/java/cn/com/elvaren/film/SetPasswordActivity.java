/*
 * Shows the pay-password screen with its title; the submit button opens SetQuestionActivity and
 * finishes this screen.
 */
package cn.com.elvaren.film;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

public class SetPasswordActivity extends BaseActivity{
	
	private TextView title_txt;
	private Button set_pay_submit;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_pay_password);
		title_txt = (TextView)findViewById(R.id.titie_txt);
		title_txt.setText("设置支付密码");
		initScreen();
	}
	
	private void initScreen(){
		set_pay_submit = (Button)findViewById(R.id.set_pay_submit);
		set_pay_submit.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(SetPasswordActivity.this,SetQuestionActivity.class);
				startActivity(intent);
				// Finishing here removes this screen from the back stack, so pressing back on the
				// question screen does not return to it.
				finish();
			}
		});
	}
}
