/*
 * Shows cinemas grouped by district in an ExpandableListView. It uses the cinema map cached in
 * DataUtil when there is one and otherwise fetches it with GetCinemaTask. onResume refetches when
 * DataUtil flags a city change and sets the navigation flags that other screens read. Pressing
 * back opens an exit confirmation that saves the current city, clears activities and ends the
 * process.
 */
package cn.com.elvaren.film;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elvaren.film.adpter.DistrictListAdapter;
import cn.com.elvaren.film.bean.Cinema;
import cn.com.elvaren.film.bean.City;
import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CinemaListActivity extends BaseActivity {
	private ExpandableListView district_list;
	private DistrictListAdapter mAdapter;
	private TextView title_txt;
	private HashMap<String, ArrayList<Cinema>> cinemaMap = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.district_list);
		initScreen();
	}
	@Override
	protected void onResume() {
		// The flag is cleared before the fetch starts, so later resumes do not refetch unless the
		// city changes again.
		if (DataUtil.isChangeCity()) {
			DataUtil.setChangeCity(false);
			new GetCinemaTask().execute();
		}
		// Records that navigation came from the cinema list rather than the hot film list.
		// FilmDetailActivity reads isFromHotFilm to choose where booking leads.
		DataUtil.setFromHotFilm(false);
		DataUtil.isFromCinema=true;
		super.onResume();
	}
	private void initScreen() {
		title_txt = (TextView) findViewById(R.id.titie_txt);
		title_txt.setText("影院");
		district_list = (ExpandableListView) findViewById(R.id.district_list);
		cinemaMap = DataUtil.getCinemaMap();
		DataUtil.setFromHotFilm(false);
		// A null map and an empty map both lead to a network fetch.
		if (cinemaMap != null && cinemaMap.size() > 0)
			initListView();
		else
			new GetCinemaTask().execute();
	}
	public Context getContext() {
		return this;
	}
	/**
	 * The adapter is built from DataUtil's district names and map, not from the local cinemaMap
	 * field, and "-1" is passed as is. With no district names a toast is shown and the list gets
	 * no adapter.
	 */
	public void initListView() {
		if (DataUtil.getDisctNames().size() > 0) {
			mAdapter = new DistrictListAdapter(this, DataUtil.getDisctNames(),
					DataUtil.getCinemaMap(), "-1");
			district_list.setAdapter(mAdapter);
			district_list.setGroupIndicator(null);
		} else
			Toast.makeText(getContext(), "获取影院失败", Toast.LENGTH_SHORT).show();
	}
	public void showDialog(){
		  new AlertDialog.Builder(this)
          .setTitle("退出提示")
          .setIcon(R.drawable.tele_icon)
          .setMessage("确定退出吗？")
          .setPositiveButton("确定", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
            	  // When no current city is set, a fixed default City is saved in its place.
            	  DataUtil.saveCity(DataUtil.getCurrCity()==null?new City("110000","北京"):DataUtil.getCurrCity(), getContext());
            	  DataUtil.clearActivity(getContext());
            	  // The process is killed right after the save and clear, so nothing after these
            	  // calls runs.
            	  android.os.Process.killProcess(android.os.Process.myPid());
            	  System.exit(0);
              }
          })
          .setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	@Override
	public void onBackPressed() {
		showDialog();
	}
	class GetCinemaTask extends AsyncTask<String, Void, String> {
		ProgressDialog pd;

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread and reads the id of DataUtil.getCurrCity() directly, so a
			// current city must already be set. Afterwards initListView reads DataUtil's names and
			// map.
			cinemaMap = ApiUtil.getCinemaList2(getContext(), true,
					DataUtil.getCurrCity().getId());
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			initListView();
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(getContext());
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(getString(R.string.loading));
			pd.show();
		}
	}
}
