/*
 * Shows the details of the Film passed as the serializable extra "film", three rating counts and a
 * booking button. A true "comming" extra hides the tab buttons and the booking button.
 * AsyncComment loads the counts on start; on a rating click it first posts the rating and then
 * reloads the counts. Both paths end in refreshComment on the UI thread. The list of film ids that
 * DataUtil.getComment returns blocks a second rating of the same film. The two tab buttons swap
 * between the info scroll view and the comment view, tracked by isVisible.
 */
package cn.com.elvaren.film;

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

import cn.com.elvaren.film.bean.Comment;
import cn.com.elvaren.film.bean.Film;
import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.AsyncImageLoader;
import cn.com.elvaren.film.util.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FilmDetailActivity extends BaseActivity {
	private ImageView filmChooseIcon;
	private TextView filmLong, filmArea, publishDate, filmDirector,
			filmActor, title_txt, filmInfo;
	private Button book_ticket;
	private Film film;
	/**
	 * True while the info scroll is shown and false while the comment view is shown. Each tab
	 * handler acts only when its click would change this.
	 */
	private boolean isVisible = true;
	private Button film_info_button, look_comment;
	private View film_info_scroll, comment_view;
	private AsyncImageLoader loader = new AsyncImageLoader();
	private Context context = this;
	private View chaozan, zan, yiban;
	private TextView yiban_count, good_count, verygood_count;
	/**
	 * Filled by AsyncComment's background step and read by refreshComment afterwards.
	 */
	private ArrayList<Comment> comments;
	/**
	 * Read from the intent; when true, the tab buttons and the booking button are hidden.
	 */
	private boolean comming=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.film_detail);
		// The title reads film.getName() directly, so the "film" extra must be present.
		film = (Film) getIntent().getSerializableExtra("film");
		comming=getIntent().getBooleanExtra("comming", false);
		title_txt = (TextView) findViewById(R.id.titie_txt);
		title_txt.setText(film.getName());
		look_comment = (Button) findViewById(R.id.look_comment_button);
		film_info_button = (Button) findViewById(R.id.film_info_button);
		if (comming) {
			look_comment.setVisibility(View.GONE);
			film_info_button.setVisibility(View.GONE);
		}
		filmLong = (TextView) findViewById(R.id.film_long);
		filmArea = (TextView) findViewById(R.id.film_area);
		publishDate = (TextView) findViewById(R.id.film_yc_time);
		filmDirector = (TextView) findViewById(R.id.film_director);
		filmActor = (TextView) findViewById(R.id.film_actor);
		filmInfo = (TextView) findViewById(R.id.film_info);
		film_info_scroll = findViewById(R.id.film_info_scroll);
		comment_view = findViewById(R.id.comment_view);
		// The comment view starts hidden so the info view shows first, matching isVisible being
		// true.
		comment_view.setVisibility(View.GONE);
		filmChooseIcon = (ImageView) findViewById(R.id.film_icon);
		chaozan = findViewById(R.id.verygood);
		zan = findViewById(R.id.good);
		yiban = findViewById(R.id.yiban);
		verygood_count = (TextView) findViewById(R.id.verygood_count);
		good_count = (TextView) findViewById(R.id.good_count);
		yiban_count = (TextView) findViewById(R.id.yiban_count);

		// A lone "get" argument only loads the counts; params[1] is not read on this path.
		new AsyncComment().execute("get");

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Each entry of the JSONArray is compared with this film's id, and a match stops
				// the click with a toast before any request is sent.
				JSONArray arr = DataUtil.getComment(getContext());
				for (int i = 0; i < arr.length(); i++) {
					String filmid = "";
					try {
						filmid = arr.getString(i);
					} catch (JSONException e) {
						// A failed read is printed and the loop goes on to the next entry.
						e.printStackTrace();
					}
					if (filmid.equals(film.getId())) {
						Toast.makeText(getContext(), "你已经对该影片进行了评论",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// The clicked view picks the rating code sent: yiban sends "2", zan "1" and
				// chaozan "0". These are the same codes refreshComment maps back to the three
				// count labels.
				if (view.getId() == yiban.getId()) {
					new AsyncComment().execute("update", "2");
				} else if (view.getId() == zan.getId()) {
					new AsyncComment().execute("update", "1");
				} else if (view.getId() == chaozan.getId()) {
					new AsyncComment().execute("update", "0");
				}
			}
		};
		yiban.setOnClickListener(listener);
		chaozan.setOnClickListener(listener);
		zan.setOnClickListener(listener);
		book_ticket = (Button) findViewById(R.id.ticket_book);
		if (comming) {
			book_ticket.setVisibility(View.GONE);
		}
		filmLong.setText(new StringBuilder(context.getString(R.string.duration))
				.append(film.getDuration()).append(context.getString(R.string.minute))
				.toString());
		filmArea.setText(new StringBuilder(context.getString(R.string.area))
				.append(film.getArea()).toString());
		publishDate.setText(new StringBuilder(context
				.getString(R.string.release)).append(
				film.getYc_time().replaceAll("0:00:00", "")).toString());
		filmDirector.setText(new StringBuilder(
				context.getString(R.string.director)).append(
				film.getDirector()).toString());
		filmActor.setText(new StringBuilder(context.getString(R.string.actor))
				.append(film.getMainPerformer()).toString());
		// Position -1 is passed because the image belongs to no list row. The callback sets the
		// loaded bitmap as the poster's background.
		loader.loadDrawable(film.getWebPoster(),
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageDrawable,
							String imageUrl, int position) {
						BitmapDrawable bd = new BitmapDrawable(imageDrawable);
						filmChooseIcon.setBackgroundDrawable(bd);
					}
				}, -1);
		filmInfo.setText(new StringBuilder(context
				.getString(R.string.description)).append(
				film.getDescription()).toString());
		look_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isVisible) {
					film_info_scroll.setVisibility(View.GONE);
					comment_view.setVisibility(View.VISIBLE);
					isVisible = false;
					film_info_button.setBackgroundResource(R.drawable.juqing_u);
					look_comment.setBackgroundResource(R.drawable.pinglun_s);
				}
			}
		});
		film_info_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isVisible) {
					comment_view.setVisibility(View.GONE);
					film_info_scroll.setVisibility(View.VISIBLE);
					isVisible = true;
					film_info_button.setBackgroundResource(R.drawable.juqing_s);
					look_comment.setBackgroundResource(R.drawable.pinglun_u);
				}
			}
		});
		book_ticket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context cxt = getContext();
				// During hot-film navigation, the context's class decides between ShowListActivity
				// and FilmsOnCinemaActivity. Otherwise ShowListActivity opens with from set to
				// "detail" and the film id.
				if (DataUtil.isFromHotFilm()) {
					if (cxt.getClass().equals(FilmListActivity.class)) {
						Intent intent = new Intent(cxt, ShowListActivity.class);
						intent.putExtra("from", "detail");
						intent.putExtra("filmId", film.getId());
						cxt.startActivity(intent);
					} else {
						Intent intent = new Intent(cxt, FilmsOnCinemaActivity.class);
						intent.putExtra("filmId", film.getId());
						intent.putExtra("filmName", film.getName());
						cxt.startActivity(intent);
					}
				} else {
					Intent intent = new Intent(cxt, ShowListActivity.class);
					intent.putExtra("filmId", film.getId());
					intent.putExtra("from", "detail");
					cxt.startActivity(intent);
				}
			}
		});
	}

	private Context getContext() {
		return this;
	}

	/**
	 * Comment types "0", "1" and "2" set the very good, good and average labels to the count
	 * followed by a suffix. Other types are ignored, and a label with no matching entry keeps its
	 * earlier text.
	 */
	public void refreshComment() {
		for (int i = 0; i < comments.size(); i++) {
			if (comments.get(i).getCommentType().equals("0")) {
				verygood_count.setText(comments.get(i).getComment_count() + "人");
			} else if (comments.get(i).getCommentType().equals("1")) {
				good_count.setText(comments.get(i).getComment_count() + "人");
			} else if (comments.get(i).getCommentType().equals("2")) {
				yiban_count.setText(comments.get(i).getComment_count() + "人");
			}
		}
	}

	class AsyncComment extends AsyncTask<String, Void, String> {

		@Override
		protected void onPostExecute(String result) {
			refreshComment();
		}
		@Override
		protected String doInBackground(String... params) {
			// Any first argument other than "get" counts as an update: params[1] is posted as the
			// rating code, with the user phone and film id.
			if(!params[0].equals("get"))
				ApiUtil.comment(getContext(), params[1], DataUtil
					.getUserPhone(getContext()), film.getId());
			// The reload runs on both paths, so onPostExecute shows the counts fetched after any
			// post.
			comments = ApiUtil.getComment(getContext(), film.getId());
			return null;
		}
	}

}
