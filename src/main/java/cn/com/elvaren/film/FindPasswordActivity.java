/*
 * Recovers a password: the user enters a phone number, picks a security question from
 * Config.questions and types an answer. On submit the phone, the question's index as a string and
 * the answer go to ApiUtil.getPassword inside AsyncGetPassword, which shows its own progress
 * dialog. The outcome is reported from DataUtil's current response. A null response gives a
 * failure toast; any other response is passed to ExceptionUtil.dealResp.
 */
package cn.com.elvaren.film;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elvaren.film.config.Config;
import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;
import cn.com.elvaren.film.util.ExceptionUtil;
import cn.com.elvaren.film.util.MyToast;
import cn.com.elvaren.film.util.RegUtil;

public class FindPasswordActivity extends BaseActivity {
	private Button find_password_submit;
	private TextView title_txt;
	private EditText phone_findpassword;
	private EditText pass_answer;
	private Spinner spinner_question;
	private ArrayAdapter<String> spada1;
	private String[] questions = Config.questions;
	/**
	 * Stays -1 until the spinner listener reports a selection, and is sent to the server as that
	 * string.
	 */
	private int selected = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
		title_txt = (TextView) findViewById(R.id.titie_txt);
		title_txt.setText("找回密码");
		initScreen();

	}

	private void initScreen() {
		phone_findpassword = (EditText) findViewById(R.id.phone_findpassword);
		pass_answer = (EditText) findViewById(R.id.pass_answer);
		spinner_question = (Spinner) findViewById(R.id.find_question);
		find_password_submit = (Button) findViewById(R.id.find_password_submit);

		spada1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, questions);
		spada1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_question.setAdapter(spada1);
		// Selects the first question without animation.
		spinner_question.setSelection(0,false);
		spinner_question.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Stores the position in questions, so picking the second entry sends "1".
				selected = arg2;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		find_password_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String phone = phone_findpassword.getText().toString();
				String question = String.valueOf(selected);
				String answer = pass_answer.getText().toString();
				// Only the answer is checked for emptiness; the phone number is sent as typed.
				if (RegUtil.isEmpty(answer)) {
					MyToast.show(getContext(), "密保问题不能为空");
					return;
				}
				new AsyncGetPassword().execute(phone, question, answer);

			}
		});
	}

	private Context getContext() {
		return this;
	}

	class AsyncGetPassword extends AsyncTask<String, Void, String> {

		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			// A new dialog is created for each run on the UI thread and dismissed in
			// onPostExecute.
			pd = new ProgressDialog(getContext());
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(getString(R.string.loading));
			pd.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Arguments arrive in the order execute passed them: phone, question index, answer.
			boolean flag = ApiUtil.getPassword(getContext(), arg0[0], arg0[1],
					arg0[2]);
			return flag ? "succ" : "fail";
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			// The branch depends only on the response DataUtil holds after the call.
			if (DataUtil.getCurrResp() == null) {
				Toast.makeText(getContext(), "访问服务器失败", Toast.LENGTH_SHORT)
						.show();
			} else {
				ExceptionUtil.dealResp(getContext(), true);
			}
		}

	}
}
