/*
 * Supplies film rows for a list, each built from film_list_item. A row shows a poster loaded
 * through AsyncImageLoader plus the film name, director and main performer. A row is inflated and
 * bound only when viewMap has no entry for its position, and the ImageCache holder is stored as
 * the view's tag.
 */
package cn.com.elvaren.film.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elvaren.film.R;
import cn.com.elvaren.film.bean.Film;
import cn.com.elvaren.film.util.AsyncImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilmListAdapter extends BaseAdapter {

	private Context cxt;
	private List<Film> list;
	private AsyncImageLoader loader = new AsyncImageLoader();
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();

	public FilmListAdapter(Context cxt, List<Film> list) {
		this.cxt = cxt;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not used. The row comes from viewMap by position, and a fresh layout is
		// inflated when none is found.
		View view = viewMap.get(position);
		Film f = list.get(position);

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) cxt
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.film_list_item, null);
			final ImageCache imageCache = new ImageCache();
			imageCache.film_icon = (ImageView) view.findViewById(R.id.film_icon);
			imageCache.filmName = (TextView) view.findViewById(R.id.film_name);
			imageCache.filmLong = (TextView) view.findViewById(R.id.film_time);
			imageCache.filmTime = (TextView) view.findViewById(R.id.film_date);
			// The loading drawable is set first. It is then replaced by whatever loadDrawable
			// returns, and again by the bitmap the callback receives. Here the row position is the
			// loader's last argument.
			imageCache.film_icon.setImageDrawable(cxt.getResources().getDrawable(R.drawable.film_icon_loading));

			Bitmap imageDrawable = loader.loadDrawable(f.getWebPoster(),
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl, int arg1) {
							imageCache.film_icon.setImageBitmap(imageDrawable);
						}
					}, position);
			imageCache.film_icon.setImageBitmap(imageDrawable);

			imageCache.filmName.setText(f.getName());
			// filmLong carries the director line and filmTime the main performer line, each
			// starting with a string resource label.
			imageCache.filmLong.setText(cxt.getString(R.string.director) +f.getDirector());
			imageCache.filmTime.setText(cxt.getString(R.string.actor) +f.getMainPerformer());

			view.setTag(imageCache);
		} else {
			final ImageCache imageCache = (ImageCache) view.getTag();
		}
		return view;
	}

	static class ImageCache {
		ImageView film_icon;
		TextView filmName;
		TextView filmLong;
		TextView filmTime;
		TextView film_yc;
		Button book_btn;
	}

}
