/*
 * Loads one event by the "actId" extra and shows its description, film, times and cinema, with
 * buttons to claim a code or open the film's details. onCreate starts AsyncGetActivity, which
 * fetches the event JSON into bookAct in the background. Once the reply is checked, drawScreen
 * fills the text views and loads the poster asynchronously. getFilm copies film fields from the
 * same JSON into a Film for FilmDetailActivity. Both the screen and the detail button therefore
 * depend on bookAct having been loaded.
 */
package cn.com.elvaren.film;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elvaren.film.bean.Film;
import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.AsyncImageLoader;
import cn.com.elvaren.film.util.DataUtil;
import cn.com.elvaren.film.util.ExceptionUtil;
import cn.com.elvaren.film.util.JSONUtil;

import org.json.JSONObject;

public class BookCinemaActivity extends BaseActivity {
	private TextView title_txt;

	private JSONObject bookAct;

	private AsyncImageLoader loader = new AsyncImageLoader();
	/**
	 * Replaced in onCreate by the "actId" extra before any request is made.
	 */
	private String actId = "8050";

	private Button action_info_button;
	private Button film_info_button;
	private Button action_submit;

	private ImageView film_icon;
	
	private TextView short_content;
	
	private TextView act_film;
	private TextView act_film_time;
	private TextView act_time;
	private TextView act_cinema;
	private TextView act_hall;
	private TextView act_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_cinema);
		title_txt = (TextView) findViewById(R.id.titie_txt);
		title_txt.setText("包场之夜");
		actId = this.getIntent().getStringExtra("actId");
		// execute runs onPreExecute on this thread at once, but onPostExecute is queued to the
		// main thread and cannot run until onCreate returns. So initScreen has found every view
		// before drawScreen uses them.
		new AsyncGetActivity().execute();
		initScreen();
	}

	private void initScreen() {
		short_content = (TextView)findViewById(R.id.short_content);
		act_film = (TextView)findViewById(R.id.act_film);
		act_film_time = (TextView)findViewById(R.id.act_film_time);
		act_time = (TextView)findViewById(R.id.act_time);
		act_cinema = (TextView)findViewById(R.id.act_cinema);
		act_hall = (TextView)findViewById(R.id.act_hall);
		act_address = (TextView)findViewById(R.id.act_address);
		
		film_icon = (ImageView) findViewById(R.id.film_icon_activity);
		action_submit = (Button) findViewById(R.id.action_submit);
		action_info_button = (Button) findViewById(R.id.action_info_button);
		film_info_button = (Button) findViewById(R.id.film_info_button);

		action_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes on the same activity id, so the code screen works on the event shown
				// here.
				Intent intent = new Intent(BookCinemaActivity.this,GetFreeCode.class);
				intent.putExtra("actId", actId);
				startActivity(intent);
			}
		});
		
		action_info_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});

		film_info_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BookCinemaActivity.this,FilmDetailActivity.class);
				// The Film is built at click time from whatever bookAct holds then.
				Film f =getFilm() ;

				intent.putExtra("film", f);
				intent.putExtra("comming", true);
				startActivity(intent);
			}
		});
	}

	private Context getContext() {
		return BookCinemaActivity.this;
	}
	
	private void drawScreen(){
		short_content.setText(JSONUtil.getProperty(bookAct,"ACT_DESCRIBE"));
		act_film.setText("影片:"+JSONUtil.getProperty(bookAct,"FILM_NAME"));
		act_time.setText("活动时间:"+JSONUtil.getProperty(bookAct,"ACT_STARTTIME") + "到"+JSONUtil.getProperty(bookAct,"ACT_LOSETIME"));
		act_cinema.setText("影院:"+JSONUtil.getProperty(bookAct,"CINEMA_NAME"));
		act_hall.setText("影厅:"+JSONUtil.getProperty(bookAct,"HALL_NAME"));
		act_address.setText("地址:"+JSONUtil.getProperty(bookAct,"CINEMA_ADDRESS"));
		act_film_time.setText("时间:"+JSONUtil.getProperty(bookAct,"SHOW_FILMTIME"));

		// The poster URL comes from FILM_WEBPOSTER; when the loader calls back, the bitmap is
		// wrapped in a BitmapDrawable and set as the view's background.
		loader.loadDrawable(JSONUtil.getProperty(bookAct, "FILM_WEBPOSTER"),new AsyncImageLoader.ImageCallback() {
			
						@Override
						public void imageLoaded(Bitmap imageDrawable,String imageUrl, int position) {
							BitmapDrawable bd = new BitmapDrawable(imageDrawable);
							film_icon.setBackgroundDrawable(bd);
						}
					},-1);
		
	}
	
	private Film getFilm(){
		// Each setter takes the JSON key with a FILM_ prefix; for example, FILM_YCTIME goes to
		// setYc_time.
		Film f = new Film();
		f.setArea(JSONUtil.getProperty(bookAct, "FILM_AREA"));
		f.setDescription(JSONUtil.getProperty(bookAct, "FILM_DESCRIPTION"));
		f.setDirector(JSONUtil.getProperty(bookAct, "FILM_DIRECTOR"));
		f.setDuration(JSONUtil.getProperty(bookAct, "FILM_DURATION"));
		f.setFilmClass(JSONUtil.getProperty(bookAct, "FILM_FILMCLASS"));
		f.setWebPoster(JSONUtil.getProperty(bookAct, "FILM_WEBPOSTER"));
		f.setYc_time(JSONUtil.getProperty(bookAct, "FILM_YCTIME"));
		f.setMainPerformer(JSONUtil.getProperty(bookAct, "FILM_MAINPERFORMER"));
		f.setName(JSONUtil.getProperty(bookAct, "FILM_NAME"));
		return f;
	}
	
	class AsyncGetActivity extends AsyncTask<String, Void, String> {
        private ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			
			pd = new ProgressDialog(getContext());
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(getString(R.string.loading));
			pd.show();
		}


		@Override
		protected String doInBackground(String... params) {
			// Writes the outer field from the worker thread; drawScreen reads it after
			// onPostExecute is called.
			bookAct = ApiUtil.getAct(getContext(),actId);
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			if (DataUtil.getCurrResp() == null) {
				Toast.makeText(getContext(), "访问服务器失败", Toast.LENGTH_SHORT)
						.show();
			} else {
				// The reply is first handed to ExceptionUtil.dealResp, and the screen is then
				// drawn whenever getAct returned an object, whatever that handling did.
				ExceptionUtil.dealResp(getContext(), false);
				if(bookAct !=null){
					drawScreen();
				}
				
			}
		}
	}

}
