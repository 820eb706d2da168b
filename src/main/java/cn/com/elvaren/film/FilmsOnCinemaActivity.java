/*
 * Lists cinemas in the current city that show a given film today, grouped by district in an
 * expandable list. The intent supplies the film id and name. GetCinemasTask fetches a map of
 * cinemas off the UI thread into cinemaMap. Its onPostExecute then builds a DistrictListAdapter
 * from DataUtil's district names and that map. onResume sets DataUtil's hot-film flag on every
 * resume.
 */
package cn.com.elvaren.film;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.com.elvaren.film.adpter.DistrictListAdapter;
import cn.com.elvaren.film.bean.Cinema;
import cn.com.elvaren.film.bean.City;
import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;
import cn.com.elvaren.film.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class FilmsOnCinemaActivity extends BaseActivity {

	private TextView title_txt;
	private ExpandableListView district_list;
	private DistrictListAdapter mAdapter;
	private ProgressDialog pd;
	private View no_content_txt;
	private String filmId;
	private HashMap<String, ArrayList<Cinema>> cinemaMap = null;
	/**
	 * Cleared by initListView so that later task completions do not rebuild the adapter.
	 */
	private boolean firstInitView = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.film_cinema);
		pd = new ProgressDialog(getContext());
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(this.getString(R.string.loading));
		initScreen();
	}

	private void initScreen() {
		district_list = (ExpandableListView) findViewById(R.id.film_district_list);
		title_txt = (TextView) findViewById(R.id.titie_txt);
		no_content_txt = findViewById(R.id.no_content_txt);
		filmId = this.getIntent().getStringExtra("filmId");
		String filmName = this.getIntent().getStringExtra("filmName");
		title_txt.setText(filmName);
		new GetCinemasTask().execute();
	}

	@Override
	protected void onResume() {
		DataUtil.setFromHotFilm(true);
		// cinemaMap is set only when a GetCinemasTask's background call returns, so the load is
		// started again while it is still null.
		if (cinemaMap == null) {
			initScreen();
		}
		super.onResume();
	}

	public Context getContext() {
		return this;
	}

	public void initListView() {
		firstInitView = false;
		// Group names come from DataUtil rather than from cinemaMap; if there are none, only the
		// empty-state view is shown.
		if (DataUtil.getFilmDisctNames().size() == 0) {
			no_content_txt.setVisibility(View.VISIBLE);
		} else {
			mAdapter = new DistrictListAdapter(this,
					DataUtil.getFilmDisctNames(), cinemaMap, filmId);
			district_list.setAdapter(mAdapter);
			// A null indicator removes the default expand arrow from the groups.
			district_list.setGroupIndicator(null);
		}
	}

	class GetCinemasTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			City c = DataUtil.getCurrCity();
			System.out.println(c.getName());
			// Queried with the film id, the current city's id and today's date.
			cinemaMap = ApiUtil.getCinemaListByFilm(getContext(), filmId, c.getId(), DateUtil.getToday());
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
			if (firstInitView) {
				initListView();
			}
		}

		@Override
		protected void onPreExecute() {
			if (!pd.isShowing()) {
				pd.show();
			}
		}
	}

}
