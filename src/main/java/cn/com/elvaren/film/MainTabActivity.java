/*
 * Hosts five tabs, each running its own activity inside the TabHost, and switches among them by
 * tag from a bottom RadioGroup. Each tag constant is both the tab's lookup key and its indicator
 * label, so changing a constant changes both.
 */
package cn.com.elvaren.film;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;

/**
 * 主菜单
 * 
 */
public class MainTabActivity extends TabActivity {
	public static final String TAB_HOME = "热映";
	public static final String TAB_COMING = "即将上映";
	public static final String TAB_MSG = "影院";
	public static final String TAB_ZHUYE = "主页";
	public static final String TAB_MORE = "更多";
	public RadioGroup radioGroup;
	public TabHost mth;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_1);
		mth=getTabHost();
		
		// The home tab is added first, so it is the tab shown before any radio button is checked.
		TabHost.TabSpec ts4=mth.newTabSpec(TAB_ZHUYE).setIndicator(TAB_ZHUYE);	
		ts4.setContent(new Intent(this, Gallery3DActivity.class));
		mth.addTab(ts4);
		
		TabHost.TabSpec ts1=mth.newTabSpec(TAB_HOME).setIndicator(TAB_HOME);	
		ts1.setContent(new Intent(this, HotFilmListActivity.class));
		mth.addTab(ts1);
		
		TabHost.TabSpec ts2=mth.newTabSpec(TAB_MSG).setIndicator(TAB_MSG);	
		ts2.setContent(new Intent(this,CinemaListActivity.class));
		mth.addTab(ts2);
		
		TabHost.TabSpec ts3=mth.newTabSpec(TAB_COMING).setIndicator(TAB_COMING);	
		// The tab tagged TAB_COMING hosts MyInfo, and radio_button2 selects it.
		ts3.setContent(new Intent(this, MyInfo.class));
		mth.addTab(ts3);
		
		TabHost.TabSpec ts5=mth.newTabSpec(TAB_MORE).setIndicator(TAB_MORE);	
		ts5.setContent(new Intent(this, MoreActivity.class));
		mth.addTab(ts5);
		
		
		radioGroup=(RadioGroup) findViewById(R.id.main_radio);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Button ids do not follow the order in which tabs were added: button0 selects the
				// second tab added and button3 the first. Ids not listed leave the current tab
				// unchanged.
				switch (checkedId) {
				case R.id.radio_button0:
					mth.setCurrentTabByTag(MainTabActivity.TAB_HOME);
					break;
				case R.id.radio_button1:
					mth.setCurrentTabByTag(MainTabActivity.TAB_MSG);
					break;
				case R.id.radio_button2:
					mth.setCurrentTabByTag(MainTabActivity.TAB_COMING);
					break;
				case R.id.radio_button3:
					mth.setCurrentTabByTag(MainTabActivity.TAB_ZHUYE);
					break;
				case R.id.radio_button4:
					mth.setCurrentTabByTag(MainTabActivity.TAB_MORE);
					break;
				default:
					break;
				}
			}
		});
		}
	}
