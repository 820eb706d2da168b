/*
 * Lists upcoming films from the server and opens a film's detail screen on tap, while also loading
 * the current city's cinema list in the background. onCreate starts two AsyncGetMovie tasks, one
 * per mode chosen by the first parameter; only the film task fills movieList and builds the list.
 * Pressing back asks for confirmation, then saves the current city (北京 when none is set), clears
 * activity data and ends the process.
 */
package cn.com.elvaren.film;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elvaren.film.adpter.FilmListAdapter;
import cn.com.elvaren.film.bean.City;
import cn.com.elvaren.film.bean.Film;
import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;

import java.util.ArrayList;

public class HotFilmListActivity extends BaseActivity{

	private ListView listview;
	
	private TextView title_txt;
	
	private ArrayList<Film> movieList = null;
	/**
	 * Mode marker shared with AsyncGetMovie; onPreExecute reads this field rather than the task's
	 * own parameter to decide whether to show the spinner.
	 */
	private String task ="film";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotfilm_list);
		
		initScreen();
		
	}
	
	public void initScreen(){
		listview = (ListView) findViewById(R.id.hotfilms);
		title_txt = (TextView) findViewById(R.id.titie_txt);
		title_txt.setText("即将上映");
		
		// execute() runs onPreExecute right away on the UI thread, so the first task sees "film"
		// and shows the spinner, and the second sees "cinema" and does not.
		task ="film";
		new AsyncGetMovie().execute(task);
		task ="cinema";
		new AsyncGetMovie().execute(task);
	}
	
	@Override
	protected void onResume() {
		// Sets the hot-film flag in DataUtil each time this screen comes back to the front, not
		// only on creation.
		DataUtil.setFromHotFilm(true);
		super.onResume();
	}
	
	public void initListView(){
		// movieList stays null when the film fetch never filled it.
		if(movieList != null){
			listview.setAdapter(new FilmListAdapter(getContext(), movieList));
			listview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getContext(),FilmDetailActivity.class);
					// The Film at the tapped row goes to the detail screen along with "comming"
					// set to true.
					intent.putExtra("film", movieList.get(position));
					intent.putExtra("comming", true);
					startActivity(intent);
				}
			});
		}else{
			Toast.makeText(getContext(), "访问服务器失败", Toast.LENGTH_SHORT).show();
		}
	}

	public Context getContext(){
		return this;
	}
	
	class AsyncGetMovie extends AsyncTask<String, Void, String>{
		
		private ProgressDialog pd; 
		
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(getContext());
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(HotFilmListActivity.this.getString(R.string.loading));
			if(task.equals("film")){
				pd.show();
			}
		}
		
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			// Cinema mode always returns the empty string; only film mode can return "ok", and
			// only when at least one film came back.
			if(params[0].equals("cinema")){
				// Needs a current city in DataUtil.
				String cityId = DataUtil.getCurrCity().getId();
				ApiUtil.getCinemaList2(getContext(),true,cityId);
			}else{
				movieList = ApiUtil.getComingFilms(getContext());
				result = movieList.size()>0?"ok":"";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The cinema task never shows its dialog, so dismiss is called only when the dialog is
			// showing.
			if(pd.isShowing())
				pd.dismiss();
			if(result.equals("ok"))
				initListView();
			else
				Toast.makeText(getContext(), R.string.nodata, Toast.LENGTH_SHORT);
		};
		
	}
	
	public void showDialog(){
		new AlertDialog.Builder(this).setTitle("退出提示").setIcon(R.drawable.tele_icon).setMessage("确定退出吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				City city = DataUtil.getCurrCity();
				if(city == null){
					city = new City("110000", "北京");
				}
				// The city is saved before the process is killed, so it is stored at the next
				// launch.
				DataUtil.saveCity(city, getContext());
				DataUtil.clearActivity(getContext());
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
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
	
}
