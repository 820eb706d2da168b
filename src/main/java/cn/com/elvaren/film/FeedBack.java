/*
 * Sends the text typed into the feedback box to ApiUtil.feedback, together with the user phone
 * stored by DataUtil. Each click of the submit button starts a new AsyncFeedBack. It shows a
 * spinner while the call runs, then reports success or failure with a toast.
 */
package cn.com.elvaren.film;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;

public class FeedBack extends BaseActivity {
	private Button feedback_btn;
	private EditText fb_content;
	private TextView title_txt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		title_txt = (TextView) findViewById(R.id.titie_txt);
		title_txt.setText("意见反馈");
		feedback_btn = (Button) findViewById(R.id.feedback_submit);
		fb_content = (EditText) findViewById(R.id.fb_content);
		feedback_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The EditText is read in the task's background step, so the text present at that
				// moment is what gets sent.
				new AsyncFeedBack().execute();
			}
		});
	}
	private Context getContext() {
		return FeedBack.this;
	}
	class AsyncFeedBack extends AsyncTask<String, Void, String> {
		private ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(getContext());
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("问题反馈中");
			pd.show();
		}
		@Override
		protected String doInBackground(String... params) {
			boolean flag=ApiUtil.feedback(getContext(), fb_content.getText().toString(), DataUtil.getUserPhone(getContext()));
			// The boolean reaches onPostExecute as the string "true" or "false", which is compared
			// there with equals.
			return flag?"true":"false";
		}
		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			if (result.equals("true")) {
				Toast.makeText(getContext(), "感谢您的反馈",Toast.LENGTH_SHORT)
				.show();
				// The input is cleared only on success, so after a failure the typed text stays
				// for another try.
				fb_content.setText("");
			}else {
				Toast.makeText(getContext(), "反馈失败",Toast.LENGTH_SHORT)
				.show();
			}
		}
	}

}
