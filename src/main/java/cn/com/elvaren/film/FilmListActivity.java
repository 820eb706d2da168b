/*
 * Shows the films a cinema screens today and tomorrow, with two tab buttons that switch between
 * the days. The launch intent supplies the cinema name and id and a film id, and initScreen starts
 * AsycnGetFilms. That task loads both days' shows off the UI thread and turns each day's shows
 * into a film list with getFilmByShow. Its onPostExecute then wires the list and buttons once and
 * shows today's films. The active tab is kept in currIndex, and that day's shows are stored in
 * DataUtil as the current cinema shows. Tapping a film calls gotoPage, whose target depends on
 * DataUtil's hot-film flag.
 */
package cn.com.elvaren.film;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.elvaren.film.adpter.FilmListAdapter;
import cn.com.elvaren.film.bean.Film;
import cn.com.elvaren.film.bean.Show;
import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;
import cn.com.elvaren.film.util.DateUtil;

import java.util.ArrayList;

public class FilmListActivity extends BaseActivity {
	
	/**
	 * Static, so the value is shared by every instance; initTitle sets it from the intent and
	 * onPostExecute copies it into DataUtil.
	 */
	public static String cinemaName;
	public Button today_btn, tomorrow_btn;
	private TextView title_txt;
	private View no_content_txt;
	private TextView no_content_text;
	private String filmId;
	private ArrayList<Show> todayShowList = null;
	private ArrayList<Show> tomorrowShowList = null;

	private ArrayList<Film> todayFilmList = null;
	private ArrayList<Film> tomorrowFilmList = null;

	/**
	 * 0 means the today tab and 1 the tomorrow tab; the touch listeners compare against it so the
	 * list is rebuilt only when the tab actually changes.
	 */
	private int currIndex = 0; // 当前Tab索引

	private ListView filmListView = null;

	private ProgressDialog pd = null;

	/**
	 * Keeps onPostExecute from looking up views and attaching listeners more than once per
	 * activity instance.
	 */
	private boolean isFirstInitView = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.film_list);
		// Only configured here; the task's onPreExecute shows it and onPostExecute dismisses it.
		pd = new ProgressDialog(getContext());
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(this.getString(R.string.loading));
		initTitle();
		initScreen();

	}

	public void initTitle() {
		title_txt = (TextView) findViewById(R.id.titie_txt);
		cinemaName = getIntent().getStringExtra("cinemaName");
		no_content_txt = findViewById(R.id.no_content_txt);
		no_content_text = (TextView) findViewById(R.id.no_content_text);
		title_txt.setText(cinemaName);
	}

	private void initScreen() {
		String cinemaId = getIntent().getStringExtra("cinemaId");
		filmId = getIntent().getStringExtra("filmId");
		// The cinema id is the task's only argument and is read back as params[0].
		new AsycnGetFilms().execute(cinemaId);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initTodayList() {
		// The branch is chosen by the show count, but the adapter gets the film list, which can be
		// shorter after the lookup and filtering in getFilmByShow.
		if (todayShowList.size() > 0) {
			no_content_txt.setVisibility(View.GONE);
			filmListView.setAdapter(new FilmListAdapter(getContext(),
					todayFilmList));
			// The listener reads todayFilmList when clicked, so position indexes the same list the
			// adapter shows.
			filmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					gotoPage(todayFilmList.get(position));
				}
			});
		} else {
			no_content_txt.setVisibility(View.VISIBLE);
			no_content_text.setText("影院未公布今天的放映计划或影院已停止售票");
			// An empty adapter clears any rows left from the other tab.
			filmListView.setAdapter(new FilmListAdapter(getContext(),
					new ArrayList<Film>()));
		}

	}

	public void initTomorrowList() {
		if (tomorrowShowList.size() > 0) {
			no_content_txt.setVisibility(View.GONE);
			filmListView.setAdapter(new FilmListAdapter(getContext(),
					tomorrowFilmList));
			filmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					gotoPage(tomorrowFilmList.get(position));
				}
			});
		} else {
			no_content_txt.setVisibility(View.VISIBLE);
			no_content_text.setText("影院未公布明天的放映计划");
			filmListView.setAdapter(new FilmListAdapter(getContext(),
					new ArrayList<Film>()));
		}
	}

	public void gotoPage(Film f) {
		// In the hot-film flow only the film id is passed on to the show list, with from set to
		// detail; otherwise the whole Film object goes to the detail screen as an extra.
		if (DataUtil.isFromHotFilm()) {
			Intent intent = new Intent(FilmListActivity.this,
					ShowListActivity.class);
			intent.putExtra("from", "detail");
			intent.putExtra("filmId", f.getId());
			startActivity(intent);
		} else {
			Intent intent = new Intent(getContext(), FilmDetailActivity.class);
			intent.putExtra("film", f);
			startActivity(intent);
		}
	}

	public Context getContext() {
		return this;
	}

	/**
	 * Keeps one film per id in show order, using DataUtil's Film object, and drops shows whose
	 * film DataUtil cannot find. For example, shows for A, A and B with B unknown give [A].
	 */
	public ArrayList<Film> getFilmByShow(ArrayList<Show> showList) {
		ArrayList<Film> filmList = new ArrayList<Film>();
		for (int i = 0; i < showList.size(); i++) {
			Film film = showList.get(i).getFilm();
			if (!containsFilm(filmList, film)
					&& DataUtil.getFilmById(film.getId()) != null) {
				filmList.add(DataUtil.getFilmById(film.getId()));
			}
		}
		// A film id of "-1" means no single film; otherwise, in the hot-film flow, only matching
		// films remain, so [A] filtered by B's id becomes empty.
		if (DataUtil.isFromHotFilm() && !filmId.equals("-1")) {
			ArrayList<Film> temp = new ArrayList<Film>();
			for (int i = 0; i < filmList.size(); i++) {
				if (filmList.get(i).getId().equals(filmId)) {
					temp.add(filmList.get(i));
				}
			}
			filmList = temp;
		}
		return filmList;
	}

	/**
	 * Linear scan by id, so getFilmByShow is quadratic in the number of shows.
	 */
	private static boolean containsFilm(ArrayList<Film> filmList, Film film) {
		boolean flag = false;
		for (int i = 0; i < filmList.size(); i++) {
			if (filmList.get(i).getId().equals(film.getId())) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	class AsycnGetFilms extends AsyncTask<String, Void, String> {

		/**
		 * Both dates are fixed when the task object is created in initScreen, not when it runs.
		 */
		String today = DateUtil.getToday();
		String tomorrow = DateUtil.getTomorrow();

		@Override
		protected String doInBackground(String... params) {

			// These assignments run on the background thread; the fields are read later on the UI
			// thread in onPostExecute. Each film list stays null when its show list is null or
			// empty.
			todayShowList = ApiUtil.getShows(getContext(),
					params[0], today);
			tomorrowShowList = ApiUtil.getShows(getContext(),
					params[0], tomorrow);
			if (todayShowList != null && todayShowList.size() > 0) {
				todayFilmList = getFilmByShow(todayShowList);
			}
			if (tomorrowShowList != null && tomorrowShowList.size() > 0) {
				tomorrowFilmList = getFilmByShow(tomorrowShowList);
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
			if (isFirstInitView) {
				filmListView = (ListView) findViewById(R.id.films);
				today_btn = (Button) findViewById(R.id.today_btn);
				tomorrow_btn = (Button) findViewById(R.id.tomorrow_btn);
				DataUtil.setCinemaName(cinemaName);
				// Today is the starting tab, so today's shows become the current cinema shows
				// first.
				DataUtil.setCurrCinemaShow(todayShowList);

				today_btn.setBackgroundResource(R.drawable.today_s1);
				tomorrow_btn.setBackgroundResource(R.drawable.tomorrow_u1);
				// A touch listener fires for each touch event of a press. Returning false lets the
				// button handle the touch normally, and the currIndex check stops the list from
				// being rebuilt on every event.
				today_btn.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						today_btn.setBackgroundResource(R.drawable.today_s1);
						tomorrow_btn
								.setBackgroundResource(R.drawable.tomorrow_u1);
						if (currIndex != 0) {
							initTodayList();
						}
						DataUtil.setCurrCinemaShow(todayShowList);
						currIndex = 0;
						return false;
					}
				});
				if (tomorrowShowList.size() <= 0) {
					tomorrow_btn.setBackgroundResource(R.drawable.tomorrow_u1);
				}
				tomorrow_btn.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						tomorrow_btn.setBackgroundResource(R.drawable.tomorrow_s1);
						today_btn.setBackgroundResource(R.drawable.today_u1);
						if (currIndex != 1) {
							initTomorrowList();
						}
						currIndex = 1;
						DataUtil.setCurrCinemaShow(tomorrowShowList);
						return false;
					}
				});

				isFirstInitView = false;
				
				// Runs after the listeners are set and the flag is cleared, so today's list
				// appears on first load.
				initTodayList();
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
