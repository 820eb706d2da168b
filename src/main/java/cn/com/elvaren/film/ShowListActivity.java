/*
 * Lists the showings of one film, reached either from a film detail screen or from a cinema
 * screen, as chosen by the "from" intent extra. onCreate calls initTitle, which binds the views
 * and wires the today/tomorrow tabs, and then initScreen, which picks where the data comes from.
 * When that data is not loaded yet, initScreen starts AsycnGetFilms, whose onPostExecute calls
 * initScreen again so the second pass finds the data and fills the list through initAdapter. The
 * type field tracks the visible day tab so that tapping the current tab does nothing.
 */
package cn.com.elvaren.film;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.elvaren.film.adpter.ShowListAdapter;
import cn.com.elvaren.film.bean.Film;
import cn.com.elvaren.film.bean.Show;
import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;
import cn.com.elvaren.film.util.DateUtil;
import cn.com.elvaren.film.util.FilmUtil;

import java.util.ArrayList;

public class ShowListActivity extends BaseActivity
{
	private String filmId;
	private String cinemaId;
	private String from;
	private TextView title_txt;
	private TextView film_name;
	private ListView show_list;
	
	/**
	 * Null until AsycnGetFilms fetches the cinema's showings; initScreen treats null todayShow as
	 * "not loaded yet".
	 */
	private ArrayList<Show> todayShow = null;
	private ArrayList<Show> tomorrowShow  = null;
	private ArrayList<Show> filmShow;
	private View table_title;
	/**
	 * 0 while today's showings are listed, 1 for tomorrow's; the tab handlers compare against it
	 * to skip rebuilding an unchanged list.
	 */
	private int type = 0;
	private Film film;
	private View no_content_txt;
	private Button tomorrow_btn;
	private Button today_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_list);
		initTitle();
		initScreen();
	}
	
	public void initTitle()
	{
		title_txt = (TextView) findViewById(R.id.titie_txt);
		filmId = getIntent().getStringExtra("filmId");
		title_txt.setText(DataUtil.getCinemaName());
		from = getIntent().getStringExtra("from");
		
		no_content_txt =  findViewById(R.id.no_content_txt);
		table_title = findViewById(R.id.table_title);
		today_btn = (Button) findViewById(R.id.today_btn);
		tomorrow_btn = (Button) findViewById(R.id.tomorrow_btn);
		show_list = (ListView) findViewById(R.id.show_list);
		// The today tab starts highlighted, matching the initial type of 0.
		today_btn.setBackgroundResource(R.drawable.today_s1);
		tomorrow_btn.setBackgroundResource(R.drawable.tomorrow_u1);
		today_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Rebuilds only when switching from tomorrow: with type 1, todayShow is filtered
				// to filmId, the list is redrawn and the tab images swap.
				if(type != 0)
				{
					filmShow = FilmUtil.getAllShowsByFilms(filmId, todayShow);
					initAdapter();
					today_btn.setBackgroundResource(R.drawable.today_s1);
					tomorrow_btn.setBackgroundResource(R.drawable.tomorrow_u1);
				}
				type = 0;
			}
		});
		tomorrow_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(type != 1)
				{
					filmShow = FilmUtil.getAllShowsByFilms(filmId, tomorrowShow);
					tomorrow_btn.setBackgroundResource(R.drawable.tomorrow_s1);
					today_btn.setBackgroundResource(R.drawable.today_u1);
					initAdapter();
				}
				type = 1;
			}
		});
		// Hidden until initAdapter finds the filtered list empty.
		no_content_txt.setVisibility(View.GONE);
	}
	
	public void initScreen()
	{
		if(from.equals("detail"))
		{
			// On the detail path the day tabs are hidden and showings come from
			// FilmUtil.getAllShowsByFilm, which relies on the film list cached in DataUtil; with
			// no cache the films are fetched first and this method runs again.
			if (DataUtil.getAllFilms()!=null)
			{
				today_btn.setVisibility(View.GONE);
				tomorrow_btn.setVisibility(View.GONE);
				film = DataUtil.getFilmById(filmId);
				filmShow = FilmUtil.getAllShowsByFilm(filmId);
				initTitle2();
				initAdapter();
			} else
			{
				new AsycnGetFilms().execute("getFilm");
			}
		} 
		else if(from.equals("cinema"))
		{
			// On the cinema path today's and tomorrow's showings for cinemaId are fetched together
			// once, then filtered to this film, with today shown first.
			cinemaId = getIntent().getStringExtra("cinemaId");
			film = DataUtil.getFilmById(filmId);
			today_btn.setVisibility(View.VISIBLE);
			tomorrow_btn.setVisibility(View.VISIBLE);
			initTitle2();
			// The first pass finds todayShow null and starts the fetch; the pass run from
			// onPostExecute takes the else branch.
			if(todayShow == null)
			{
				new AsycnGetFilms().execute("getShow");
			}else
			{
				filmShow = FilmUtil.getAllShowsByFilms(filmId, todayShow);
				initAdapter();
				type = 0;
			}
		}
	}
	
	/**
	 * Requires film to be set already, so each caller assigns it through DataUtil.getFilmById
	 * beforehand.
	 */
	public void initTitle2()
	{
		film_name = (TextView) findViewById(R.id.film_name);
		film_name.setText(film.getName());
	}
	
	/**
	 * A non-empty filmShow gets a fresh adapter; an empty one hides the list and shows the
	 * empty-state text, while the table header stays visible in both cases.
	 */
	public void initAdapter()
	{
		if(filmShow.size() > 0)
		{
			no_content_txt.setVisibility(View.GONE);
			show_list.setVisibility(View.VISIBLE);
			table_title.setVisibility(View.VISIBLE);
			ShowListAdapter adapter = new ShowListAdapter(ShowListActivity.this, filmShow);
			show_list.setAdapter(adapter);
		} else
		{
			show_list.setVisibility(View.GONE);
			no_content_txt.setVisibility(View.VISIBLE);
			table_title.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * "getFilm" loads the film list into DataUtil and computes filmShow; any other argument loads
	 * today's and tomorrow's showings for cinemaId. The spinner covers the load, and onPostExecute
	 * re-enters initScreen, which then takes its loaded branch.
	 */
	class AsycnGetFilms extends AsyncTask<String, Void, String>
	{
		ProgressDialog pd = null;
		@Override
		protected void onPostExecute(String result)
		{
			pd.dismiss();
			initScreen();
		}
		@Override
		protected void onPreExecute()
		{
			pd = new ProgressDialog(getContext());
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
			pd.setMessage(getString(R.string.loading));
			pd.show();
		}
		
		@Override
		protected String doInBackground(String... params)
		{
			if(params[0].equals("getFilm"))
			{
				ArrayList<Film> films = ApiUtil.getAllFilms(getContext());
				DataUtil.setAllFilms(films);
				film = DataUtil.getFilmById(filmId);
				filmShow = FilmUtil.getAllShowsByFilm(filmId);
			}else
			{
				todayShow = ApiUtil.getShows(getContext(), cinemaId, DateUtil.getToday());
				tomorrowShow = ApiUtil.getShows(getContext(), cinemaId, DateUtil.getTomorrow());
			}
			// The returned string is ignored by onPostExecute.
			return "";
		}
	}
	
	/**
	 * Lets the inner task classes pass the activity where a Context is needed.
	 */
	public Context getContext()
	{
		return this;
	}
}
