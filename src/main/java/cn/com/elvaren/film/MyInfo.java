/*
 * Account page that shows either a login/register panel or, once the user is logged in, a
 * four-entry account menu. onResume chooses between them with DataUtil.isLogin. The first time a
 * logged-out user reaches the page, it opens LoginActivity directly; on later logged-out resumes
 * it shows the panel; a logged-in user gets the menu. Menu entries open recharge, trade history,
 * account and security activities by position, and Back asks to confirm exiting the app.
 */
package cn.com.elvaren.film;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.elvaren.film.bean.City;
import cn.com.elvaren.film.util.DataUtil;
import cn.com.elvaren.film.view.CustomerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyInfo extends BaseActivity {
	private View user_login;
	private TextView title_txt;
	private Button login_btn;
	private Button register_btn;

	private String[] arr = { "账户充值", "交易查询", "账户信息", "安全设置" };
	/**
	 * Held per instance, so the automatic jump to login happens once for each MyInfo created, not
	 * once per app run.
	 */
	private boolean isfirst = true;

	private CustomerListView moreList = null;

	private List<Map<String, String>> listData = null;
	private SimpleAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo);
		this.initScreen();
	}

	private void initScreen() {
		moreList = (CustomerListView) findViewById(R.id.myInfo);
		// Both the menu and the login panel start hidden, and onResume, which runs after onCreate,
		// makes one of them visible.
		moreList.setVisibility(View.GONE);
		title_txt = (TextView) findViewById(R.id.titie_txt);
		title_txt.setText("我的账户");
		user_login = findViewById(R.id.user_login);

		login_btn = (Button) findViewById(R.id.login_btn);
		register_btn = (Button) findViewById(R.id.register_btn);

		user_login.setVisibility(View.GONE);

		login_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MyInfo.this, LoginActivity.class);
				MyInfo.this.startActivity(intent);
			}
		});
		register_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// register
				Intent intent1 = new Intent(MyInfo.this,
						RegisterActivity.class);
				intent1.putExtra("title", "注册");
				MyInfo.this.startActivity(intent1);

			}
		});

		// listData must be filled before the adapter is built over it. SimpleAdapter binds each
		// map's "text" value to the moreName view of more_item.
		setListData();
		adapter = new SimpleAdapter(getApplicationContext(), listData,
				R.layout.more_item, new String[] { "text" },
				new int[] { R.id.moreName });

		moreList.setAdapter(adapter);
		moreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow arr: 0 recharge, 1 trade history, 2 account info, 3 security.
				// Any other position matches no case and does nothing.
				switch (position) {
				case 0: {
					// 充值
					Intent rechargeIntent = new Intent(MyInfo.this,
							RechargeActivity.class);
					startActivity(rechargeIntent);
					break;
				}
				case 1: {
					// 交易查询
					Intent orderIntent = new Intent(MyInfo.this,
							OrderHistory.class);
					startActivity(orderIntent);
					break;
				}
				case 2: {
					// 账户信息
					Intent accountIntent = new Intent(MyInfo.this,
							AccountActivity.class);
					startActivity(accountIntent);
				}
					break;
				case 3: {
					// 安全设置
					Intent safeIntent = new Intent(MyInfo.this,
							SafeActivity.class);
					startActivity(safeIntent);

				}
					break;
				}
			}
		});
	}

	@Override
	protected void onResume() {
		Boolean islogin = DataUtil.isLogin();
		if (!islogin) {
			// Returning from LoginActivity without logging in lands here again with isfirst false,
			// so the panel appears instead of another jump.
			if (isfirst) {
				// 第一次进入直接跳转至登录界面
				isfirst = false;
				Intent intent = new Intent(MyInfo.this, LoginActivity.class);
				MyInfo.this.startActivity(intent);
			} else {
				// 未登录下未点击注册／登录按钮
				user_login.setVisibility(View.VISIBLE);
				moreList.setVisibility(View.GONE);
			}
		} else {
			// 登录后
			user_login.setVisibility(View.GONE);
			moreList.setVisibility(View.VISIBLE);
		}
		super.onResume();

	}

	private Context getContext() {
		return this;
	}

	public void showDialog() {
		new AlertDialog.Builder(this)
				.setTitle("退出提示").setIcon(R.drawable.tele_icon)
				.setMessage("确定退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// As on the More tab, a missing current city is replaced by a fixed
						// fallback City before saving, and the process is then ended.
						DataUtil.saveCity(DataUtil.getCurrCity() == null ? new City(
								"110000", "北京") : DataUtil.getCurrCity(), getContext());
						DataUtil.clearActivity(getContext());
						android.os.Process
								.killProcess(android.os.Process.myPid());
						System.exit(0);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

	}

	public void onBackPressed() {
		this.showDialog();
	}

	private void setListData() {
		// Builds one map per arr entry under the key "text", which is the key the adapter reads.
		listData = new ArrayList<Map<String, String>>();

		for (int i = 0; i < arr.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("text", arr[i]);
			listData.add(map);

		}
	}
}
