/*
 * A "more" page showing a list of four fixed entries, each opening its own activity, plus an exit
 * confirmation on Back. Confirming the exit saves the current city, calls DataUtil.clearActivity
 * and ends the process.
 */
package cn.com.elvaren.film;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.elvaren.film.adpter.MoreAdapter;
import cn.com.elvaren.film.bean.City;
import cn.com.elvaren.film.util.DataUtil;

public class MoreActivity extends BaseActivity {
	private ListView moreList;
	private TextView title_txt;

	/**
	 * Entry order must match the positions in the click switch: 0 feedback, 1 about, 2 payment
	 * notes, 3 help.
	 */
	private String[] arr = { "用户反馈", "关于", "支付说明", "帮助" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		this.initScreen();
	}

	private void initScreen() {
		moreList = (ListView) findViewById(R.id.more);
		title_txt = (TextView) findViewById(R.id.titie_txt);
		title_txt.setText("更多");

		MoreAdapter adapter = new MoreAdapter(getContext(), arr);
		moreList.setAdapter(adapter);
		moreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions outside 0 to 3 fall to default and do nothing.
				switch (position) {
				case 0:
					// 用户反馈
					Intent feedbackIntent = new Intent(MoreActivity.this,
							FeedBack.class);
					startActivity(feedbackIntent);
					break;
				case 1: {
					// 关于
					Intent aboutIntent = new Intent(MoreActivity.this,
							AboutActivity.class);
					startActivity(aboutIntent);
				}
					break;
				case 2: {
					// PayIntro
					Intent payIntent = new Intent(MoreActivity.this,
							AboutPay.class);
					startActivity(payIntent);
				}
					break;
				case 3: {
					// 帮助
					Intent helpIntent = new Intent(MoreActivity.this,
							HelpActivity.class);
					startActivity(helpIntent);
				}
					break;
				default:
					break;
				}
			}
		});

	}

	private Context getContext() {
		return this;
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void showDialog() {
		new AlertDialog.Builder(this)
				.setTitle("退出提示").setIcon(R.drawable.tele_icon)
				.setMessage("确定退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// With no current city, a fixed fallback City is saved in its place, so a
						// city is saved either way.
						DataUtil.saveCity(DataUtil.getCurrCity() == null ? new City(
								"110000", "北京") : DataUtil.getCurrCity(), getContext());
						// The city is saved before clearActivity and the process kill, since
						// nothing runs after the kill.
						DataUtil.clearActivity(getContext());
						 android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

	}

	/**
	 * Back on this tab asks for exit confirmation instead of leaving the tab.
	 */
	public void onBackPressed () {
	  this.showDialog();
	}
}
