/*
 * Shows a security-settings screen with three collapsible panels: change the login password,
 * change the payment password, and set a security question. A fourth button opens the
 * password-recovery screen. onCreate sets the layout and title, initScreen looks up the views and
 * binds the question spinner, and initButtonClick wires the toggle and submit buttons. Each submit
 * checks its input on the UI thread, records its name in task, and starts an AsyncSafe with that
 * name, the stored phone number and two values. doInBackground sends the request through ApiUtil,
 * and onPostExecute reports the response and, on success, collapses the matching panel.
 */
package cn.com.elvaren.film;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

public class SafeActivity extends BaseActivity {
    private TextView title_txt;
    // 修改密码按钮
    private Button change_login_button;
    // 修改密码确定按钮
    private Button change_login_submit;
    // 修改密码视图
    private View change_login_view;
    // 原登录密码
    private EditText old_login_pass;
    // 新登录密码
    private EditText new_login_pass;
    // 确认新登录密码
    private EditText confirm_login_pass;
    // 支付密码按钮
    private Button change_pay_button;
    // 支付密码修改确定按钮
    private Button change_pay_submit;
    // 支付密码视图
    private View change_pay_view;
    // 原支付密码
    private EditText old_pay_pass;
    // 新支付密码
    private EditText new_pay_pass;
    // 确认新支付密码
    private EditText confirm_pay_pass;
    // 密保问题按钮
    private Button pass_question;
    // 密保问题确定按钮
    private Button change_question_submit;
    // 密保问题视图
    private View pass_question_view;
    // 密保问题答案
    private EditText spinner_answer;
    // 密保问题下拉框
    private Spinner spinner_question;
    /**
     * Adapter that feeds the questions array into spinner_question, so a spinner position is also
     * an index into questions.
     */
    private ArrayAdapter<String> spada1;
    private String[] questions = Config.questions;
    /**
     * Spinner position last reported by the listener; it stays -1 until onItemSelected runs. The
     * question submit sends it as a string, so an unreported choice goes out as "-1".
     */
    private int selected = -1;
    // 找回密码
    private Button find_pay_pass;

    /**
     * Names the last submitted action and is set by each submit handler before it starts
     * AsyncSafe. Each AsyncSafe takes it when created, and its onPostExecute uses that to decide
     * which panel to collapse.
     */
    private String task = "change_login";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safe);

        title_txt = (TextView) findViewById(R.id.titie_txt);
        title_txt.setText("安全设置");
        // Views must be looked up before listeners are attached, because initButtonClick
        // dereferences the button and panel fields that initScreen fills.
        initScreen();
        initButtonClick();
    }

    private void initScreen() {
        change_login_button = (Button) findViewById(R.id.change_login_pass);
        change_pay_button = (Button) findViewById(R.id.change_pay_pass);
        pass_question = (Button) findViewById(R.id.pass_question);
        change_question_submit = (Button) findViewById(R.id.change_question_submit);
        change_login_submit = (Button) findViewById(R.id.change_login_submit);
        change_pay_submit = (Button) findViewById(R.id.change_pay_submit);
        find_pay_pass = (Button) findViewById(R.id.find_pay_pass);

        pass_question_view = findViewById(R.id.login_pass_protected);
        change_login_view = findViewById(R.id.login_pass_view);
        change_pay_view = findViewById(R.id.pay_pass_view);

        old_login_pass = (EditText) findViewById(R.id.old_login_pass);
        new_login_pass = (EditText) findViewById(R.id.new_login_pass);
        confirm_login_pass = (EditText) findViewById(R.id.confirm_login_pass);

        old_pay_pass = (EditText) findViewById(R.id.old_pay_pass);
        new_pay_pass = (EditText) findViewById(R.id.new_pay_pass);
        spinner_answer = (EditText) findViewById(R.id.spinner_answer);
        confirm_pay_pass = (EditText) findViewById(R.id.confirm_pay_pass);

        spinner_answer = (EditText) findViewById(R.id.spinner_answer);

        spinner_question = (Spinner) findViewById(R.id.spinner_question);
        // Simple string adapter over the question texts, with the platform's single-line item
        // layout for the closed spinner and the dropdown layout for the open list.
        spada1 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, questions);
        spada1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_question.setAdapter(spada1);
        // Passing false means no animation. The question submit and the post-success reset both
        // treat position 0 as the starting question.
        spinner_question.setSelection(0, false);
        spinner_question
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> adapterView,
                                               View view, int position, long id) {
                        // Only records the index; nothing is sent until the question submit button
                        // is pressed.
                        selected = position;
                    }

                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
    }

    private void initButtonClick() {
        // Each of the three toggle handlers flips its own panel between VISIBLE and GONE and
        // forces the other two to GONE, so after any toggle click at most one panel is open.
        change_login_button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (change_login_view.getVisibility() != View.VISIBLE) {
                    change_login_view.setVisibility(View.VISIBLE);
                } else {
                    change_login_view.setVisibility(View.GONE);
                }
                change_pay_view.setVisibility(View.GONE);
                pass_question_view.setVisibility(View.GONE);
            }
        });
        change_pay_button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (change_pay_view.getVisibility() != View.VISIBLE) {
                    change_pay_view.setVisibility(View.VISIBLE);
                } else {
                    change_pay_view.setVisibility(View.GONE);
                }
                change_login_view.setVisibility(View.GONE);
                pass_question_view.setVisibility(View.GONE);
            }
        });
        pass_question.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (pass_question_view.getVisibility() != View.VISIBLE) {
                    pass_question_view.setVisibility(View.VISIBLE);
                } else {
                    pass_question_view.setVisibility(View.GONE);
                }
                change_pay_view.setVisibility(View.GONE);
                change_login_view.setVisibility(View.GONE);
            }
        });

        change_question_submit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Set before validation, so a rejected submit still changes task; an AsyncSafe
                // already running keeps its own copy.
                task = "change_question";
                // The phone number from local user data identifies the account in every request
                // this screen sends.
                String telphone = DataUtil.getUserPhone(getContext());
                String answer = spinner_answer.getText().toString();
                if (RegUtil.isEmpty(answer)) {
                    MyToast.show(getContext(), "密保问题不能为空");
                } else {
                    // Argument order is task, phone, selected index as text, answer, which
                    // doInBackground reads as params[0] to params[3].
                    new AsyncSafe().execute(task, telphone,
                            String.valueOf(selected), answer);
                }

            }
        });

        change_login_submit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                task = "change_login";
                String telphone = DataUtil.getUserPhone(getContext());
                String oldPassword = old_login_pass.getText().toString();
                String newPassword = new_login_pass.getText().toString();
                String confirmPassword = confirm_login_pass.getText().toString();
                // Checks run in order (old password format, new password format, confirmation
                // match), and only the first failure is toasted. For example, a bad old password
                // hides any mismatch between the new fields.
                if (!RegUtil.isPassword(oldPassword)) {
                    MyToast.show(getContext(), "密码填写有误，密码为6到8位");
                } else {
                    if (!RegUtil.isPassword(newPassword)) {
                        MyToast.show(getContext(), "新密码填写有误，密码为6到8位");
                    } else {
                        // Only the new password must match its confirmation; the old one is sent
                        // as typed. Equality is case-sensitive String.equals.
                        if (newPassword.equals(confirmPassword)) {
                            new AsyncSafe().execute(task, telphone,
                                    oldPassword, newPassword);
                        } else {
                            MyToast.show(getContext(), "两次密码输入不一");
                        }
                    }
                }
            }
        });

        change_pay_submit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Same flow as the login-password submit but with the payment fields;
                // doInBackground tells the two apart only by this task name.
                task = "change_pay";
                String telphone = DataUtil.getUserPhone(getContext());
                String oldPassword = old_pay_pass.getText().toString();
                String newPassword = new_pay_pass.getText().toString();
                String confirmPassword = confirm_pay_pass.getText().toString();
                if (!RegUtil.isPassword(oldPassword)) {
                    MyToast.show(getContext(), "密码填写有误，密码为6到8位");
                } else {
                    if (!RegUtil.isPassword(newPassword)) {
                        MyToast.show(getContext(), "新密码填写有误，密码为6到8位");
                    } else {
                        if (newPassword.equals(confirmPassword)) {
                            new AsyncSafe().execute(task, telphone,
                                    oldPassword, newPassword);
                        } else {
                            MyToast.show(getContext(), "两次密码输入不一");
                        }
                    }
                }
            }
        });
        // Starts FindPasswordActivity on top of this screen without finishing it, so going back
        // returns here.
        find_pay_pass.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent it = new Intent(SafeActivity.this,
                        FindPasswordActivity.class);
                startActivity(it);
            }
        });
    }

    /**
     * Returns the activity itself, so the anonymous listeners and AsyncSafe can pass a Context
     * without writing SafeActivity.this.
     */
    private Context getContext() {
        return this;
    }


    /**
     * Runs one security request off the UI thread. Its parameters are task name, phone, and two
     * task-specific strings, and the String result is "succ" or "fail".
     */
    class AsyncSafe extends AsyncTask<String, Void, String> {
        private ProgressDialog pd;
        /**
         * The task this request was started for, taken when it is created; a later submit changes
         * only the activity's field.
         */
        private final String task = SafeActivity.this.task;

        @Override
        protected void onPreExecute() {
            // The dialog is created and shown on the UI thread before the request, and
            // onPostExecute dismisses this same instance.
            pd = new ProgressDialog(getContext());
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage(getString(R.string.loading));
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Defaults to "fail", so an unknown task name or a false return from ApiUtil both
            // yield "fail".
            String res = "fail";
            // The last argument picks the password kind: "0" for login and "1" for payment. For
            // example, execute("change_pay", phone, old, new) calls changePassword(ctx, phone,
            // old, new, "1").
            if (params[0].equals("change_login")) {
                boolean flag = ApiUtil.changePassword(getContext(),
                        params[1], params[2], params[3], "0");
                if (flag) {
                    res = "succ";
                }
            } else if (params[0].equals("change_pay")) {
                boolean flag = ApiUtil.changePassword(getContext(),
                        params[1], params[2], params[3], "1");
                if (flag) {
                    res = "succ";
                }
            } else if (params[0].equals("change_question")) {
                // Here params[2] is the spinner index as text and params[3] is the answer typed by
                // the user.
                boolean flag = ApiUtil.changeQuestion(getContext(),
                        params[1], params[2], params[3]);
                if (flag) {
                    res = "succ";
                }
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first so the dialog closes on every path, whatever the response.
            pd.dismiss();
            // A null current response is treated as no reply from the server and produces only a
            // generic toast; the result string is not examined in that case.
            if (DataUtil.getCurrResp() == null) {
                Toast.makeText(getContext(), "访问服务器失败", Toast.LENGTH_SHORT).show();
            } else {
                // The stored response is passed to ExceptionUtil before the success check, so it
                // is handled on both "succ" and "fail".
                ExceptionUtil.dealResp(getContext(), true);
                // Only a "succ" result changes the UI. On "fail" the panel and its fields are left
                // as they were so the user can edit and retry.
                if (result.equals("succ")) {
                    // This reads the task this request was started for, so a submit pressed
                    // while it ran does not change which panel collapses.
                    if (task.equals("change_login")) {
                        change_login_view.setVisibility(View.GONE);
                    } else if (task.equals("change_pay")) {
                        change_pay_view.setVisibility(View.GONE);
                    } else if (task.equals("change_question")) {
                        pass_question_view.setVisibility(View.GONE);
                        // After a successful question change, the spinner is reset to the first
                        // question and the answer is cleared. Both password panels keep their text
                        // when they collapse.
                        spinner_question.setSelection(0, false);
                        spinner_answer.setText("");
                    }
                }
            }

        }

    }
}
