/*
 * Shows the pay-password security-question screen with its title; submit opens MyInfo and finishes
 * this screen.
 */
package cn.com.elvaren.film;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

public class SetQuestionActivity extends BaseActivity{
	
	private TextView title_txt;
	private Button set_question_submit;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_password_question);
		
		title_txt = (TextView)findViewById(R.id.titie_txt);
		title_txt.setText("设置支付密保");
		initScreen();
	}
	
	private void initScreen(){
		set_question_submit = (Button)findViewById(R.id.set_question_submit);
		set_question_submit.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(SetQuestionActivity.this,MyInfo.class);
				startActivity(intent);
				// Finishing here means back from MyInfo skips this screen, so the setup chain from
				// SetPasswordActivity leaves neither screen on the stack.
				finish();
			}
		});
	}
}
